/*
 * Shows a themed confirmation dialog around one message, and the user either keeps it with cancel,
 * which calls saveData, or sends it with sure, which calls sendMes. The message text is rendered
 * through the icon-merging helper. onCreate inflates the layout, opens the database helper and
 * reads the stored theme, then calls initView. initView sizes the panel from the stored screen
 * width, applies the language font and theme colours, and wires both buttons. The helper and theme
 * must be set before initView, because initView, setFonts and updateTheme all read them.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;

/**
 * 描   述：    发送信息对话框
 */
public class C_1050_SendMes_Dialog extends Dialog
{

    private TextView mCancelTv;
    private TextView mSureTv;
    private RelativeLayout mDialogRl;
    private TextView mMesTv;
    private TextView mTitleTv;
    private Context context;
    /**
     * Set only by the four-argument constructor, and both button handlers call it, so the dialog
     * must be built through that constructor.
     */
    private SendMesListener sendMesListener = null;
    private String mes;
    private C_9511_PSMD_DBHelper mDbHelper = null;		//数据库工具类
    /**
     * Starts at 8 but is replaced in onCreate by the stored theme before any view is coloured.
     * updateTheme colours only values 1 and 8; any other value keeps the layout's own colours.
     */
    private int mAppTheme = 8; //主题对应的值

    /**
     * 监听器
     */
    public interface SendMesListener
    {	    	
        public void saveData();
        public void sendMes();	    	
    }

    public C_1050_SendMes_Dialog(Context context)
    {
        super(context);
    }

    /**
     * Only stores its arguments; no view exists until onCreate runs.
     */
    public C_1050_SendMes_Dialog(Context context, int theme, SendMesListener sendMesListener, String mes)
    {
        super(context, theme);
        this.context = context;
        this.sendMesListener = sendMesListener;
        this.mes = mes;
    }

    /**
     * 初始化对话框Activity里各种组件
     */
    private void initView()
    {
        mDialogRl= (RelativeLayout) findViewById(R.id.dialog_rl);

        //拿到RelativeLayout的属性
        ViewGroup.LayoutParams params = mDialogRl.getLayoutParams();

        // The panel takes 80% and the message text 70% of this width, truncated by the int casts:
        // a width of 1080 gives 864 and 756.
        int screenWidth = mDbHelper.getScreenWidth();

        //为属性设置值
        params.width = (int) (screenWidth* 0.8);
        mMesTv = (TextView) findViewById(R.id.mes_tv);
        mCancelTv = (TextView) this.findViewById(R.id.cancel_iv);
        mSureTv = (TextView) this.findViewById(R.id.sure_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);

        mMesTv.setWidth((int) (screenWidth * 0.7));
        // The merged text depends on mAppTheme, which is why onCreate reads the theme before
        // calling initView.
        mMesTv.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(context, mes, mAppTheme));

        //窗口字体
        setFonts(context);
        //设置主题
        updateTheme();

        // Cancel still keeps the message through saveData before closing, so closing by this
        // button does not drop it.
        mCancelTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                sendMesListener.saveData();
                dismiss();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
                //发送短信
                sendMesListener.sendMes();
            }
        });
    }

    /**
     * 设置窗口字体
     */
    private void setFonts(Context context){
        Typeface typeface = null;
        String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        // An empty path from the language lookup leaves every view on the layout's default
        // typeface.
        if(!fontsPath.equals("")){
            typeface = Typeface.createFromAsset(context.getAssets(),fontsPath);
            mCancelTv.setTypeface(typeface);
            mSureTv.setTypeface(typeface);
            mTitleTv.setTypeface(typeface);
            mMesTv.setTypeface(typeface);
        }
    }

    /**
     * 设置主题和色系
     */
    private void updateTheme(){
        switch(mAppTheme){
            case  1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCancelTv.setTextColor(Color.parseColor("#f2b185"));
                mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSureTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                mMesTv.setBackgroundColor(Color.parseColor("#4f4f4f"));
                mMesTv.setTextColor(Color.parseColor("#f2b185"));
                break;
            case  8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCancelTv.setTextColor(Color.parseColor("#111112"));
                mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSureTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                mMesTv.setBackgroundColor(Color.parseColor("#c2835a"));
                mMesTv.setTextColor(Color.parseColor("#fddac1"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_1012_sendmes_dialog);
        // Must come before initView, which reads screen width, language and theme through this
        // helper.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }
}
