/*
 * Shows an incoming text message and offers three actions: reply, call back, or close. The sender
 * appears by contact name when the contacts lookup finds one, otherwise by the raw number.
 * onCreate applies the stored language to the context before initView, so strings resolved later,
 * such as the empty-reply toast, follow it. A reply is handed to the SendSmsListener. A call goes
 * either to the connection service or to the local call helper, depending on the application's
 * role and connection state.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

public class C_7020_ReceiveSms_Dialog extends Dialog
{
    private EditText mInputEt;
    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mTitleTv;
    private TextView mMesTv;
    private TextView mCallTv;
    private RelativeLayout mDialogRl;
    private Context context;
    private SendSmsListener sendSmsListener;
    private String smsNumber;
    private String smsBody;
    /**
     * Supplied by the caller rather than read from the database. The panel uses 80% and the
     * message and input fields 70% of it; for example, 720 gives 576 and 504.
     */
    private int screenWidth;

    private C_9511_PSMD_DBHelper mDbHelper = null;

    public C_7020_ReceiveSms_Dialog(Context context)
    {
        super(context);
    }

    public C_7020_ReceiveSms_Dialog(Context context, int theme, SendSmsListener sendSmsListener, String smsNumber, String smsBody, int screenWidth)
    {
        super(context, theme);
        this.context = context;
        this.sendSmsListener = sendSmsListener;
        this.smsNumber = smsNumber;
        this.smsBody = smsBody;
        this.screenWidth = screenWidth;
    }

    /**
     * 初始化对话框Activity里各种组件
     */
    private void initView()
    {
        mDialogRl= (RelativeLayout) findViewById(R.id.dialog_rl);

        //拿到RelativeLayout的属性
        ViewGroup.LayoutParams params = mDialogRl.getLayoutParams();

        //为属性设置值
        params.width = (int) (screenWidth * 0.8);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mMesTv = (TextView) findViewById(R.id.mes_tv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mCallTv = (TextView) findViewById(R.id.call_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mSureTv = (TextView) findViewById(R.id.sure_tv);

        // numberToName returns an empty string when no contact matches, so the title falls back to
        // the number itself.
        String display_name = numberToName(context, smsNumber);
        if(display_name.equals("")){
            display_name = smsNumber;
        }
        mTitleTv.setText(display_name);
        mMesTv.setWidth((int) (screenWidth * 0.7));
        mInputEt.setWidth((int) (screenWidth * 0.7));
        mMesTv.setText(smsBody);
        setFonts(context);

        mCancelTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
            }
        });

        mCallTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
                // Role and connection state are read at click time, so the branch follows the
                // state when the button is pressed, not when the dialog was built.
                C_9999_OtmApplication mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
                // On a connected tablet the phone dials the number
                if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
                    // The number's bytes, in the platform default charset, are sent as the payload
                    // with message type 8.
                    C_1010_ConService.sendMessageHandle(smsNumber.getBytes(), (byte) 8);
                }else{
                    C_8030_CallSmsUtil.sendCall(context, smsNumber);
                }
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty: it shows the error toast,
                // keeps the dialog open, and sendSms is not called.
                String content = mInputEt.getText().toString().trim();
                if(content.equals("")){
                    Toast.makeText(context, context.getText(R.string.error_no_data), Toast.LENGTH_SHORT).show();
                }else{
                    dismiss();
                    sendSmsListener.sendSms(content);
                }
            }
        });
    }

    /**
     * 设置窗口字体
     */
    private void setFonts(Context context){
        Typeface typeface = null;
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if(!fontsPath.equals("")){
            typeface = Typeface.createFromAsset(context.getAssets(),fontsPath);
            mMesTv.setTypeface(typeface);
            mCancelTv.setTypeface(typeface);
            mSureTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);
            mCallTv.setTypeface(typeface);
            mInputEt.setTypeface(typeface);
        }
    }

    /**
     * 获取联系人姓名
     */
    public String numberToName(Context ctx,String phoneNum){
        String name = "";
        String projection[]={ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID};
        // PhoneLookup matches the URI-encoded number against stored contact numbers, and only the
        // display name from the first row is kept.
        Uri matchUri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));     //根据电话号码查显示名称
        Cursor c= ctx.getContentResolver().query(matchUri,projection,null,null,null);
        if(c.moveToFirst()){
            name=c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        c.close();
        return name;
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // Closes the dialog explicitly before the default back handling runs.
        dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_7020_receivesms_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        // The stored language is applied to the context before the views are set up, and setFonts
        // reads it again to pick the typeface.
        String lang = mDbHelper.getLanguage();
        C_8020_LanguageUtil.setLanguage(context,lang);
        initView();
    }

    /**
     * 监听器
     */
    public interface SendSmsListener
    {
        /**
         * Receives the trimmed, non-empty reply after the dialog has been dismissed.
         */
        public void sendSms(String smsBody);
    }
}
