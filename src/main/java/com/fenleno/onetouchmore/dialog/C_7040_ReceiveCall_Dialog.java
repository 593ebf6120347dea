/*
 * Shows an incoming call by caller name with two buttons and reports the choice through the
 * connection service rather than a listener. Each button dismisses the dialog and sends an empty
 * payload, cancel with message type 12 and sure with type 11. onCreate inflates the layout and
 * opens the database helper only for the language font lookup, then builds the views.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_7040_ReceiveCall_Dialog extends Dialog
{
    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mTitleTv;
    private RelativeLayout mDialogRl;
    private Context context;
    private String callNumber;
    private String callName;
    /**
     * Supplied by the caller; the panel is set to 80% of it.
     */
    private int screenWidth;

    private C_9511_PSMD_DBHelper mDbHelper = null;

    public C_7040_ReceiveCall_Dialog(Context context)
    {
        super(context);
    }

    /**
     * Stores the values only; views are created in onCreate.
     */
    public C_7040_ReceiveCall_Dialog(Context context, int theme, String callNumber, String callName, int screenWidth)
    {
        super(context, theme);
        this.context = context;
        this.callNumber = callNumber;
        this.callName = callName;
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
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mSureTv = (TextView) findViewById(R.id.sure_tv);

        // The title shows callName as given, with no contacts lookup and no fallback to the
        // number.
        mTitleTv.setText(callName);
        setFonts(context);

        mCancelTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
                // Dismiss comes before the send, so the message goes out after the dialog has been
                // closed.
                C_1010_ConService.sendMessageHandle(new byte[0], (byte) 12);
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
                C_1010_ConService.sendMessageHandle(new byte[0], (byte) 11);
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
            mCancelTv.setTypeface(typeface);
            mSureTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // Back only closes the dialog and sends nothing to the connection service, unlike either
        // button.
        dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_7040_receivecall_dialog);
        // Needed before initView, because setFonts reads the language through it.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        initView();
    }
}
