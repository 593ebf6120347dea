/*
 * Asks the user to confirm a deletion: sure closes the dialog and then calls deleteEvent on the
 * supplied listener, while cancel only closes it. onCreate inflates the layout, takes the
 * application object and a database helper, reads the stored theme and then runs initView.
 * initView sizes the panel to 80% of the application's screen width. It then applies the language
 * font to all four text views and colours them for theme 1 or 8.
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

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 描   述：    删除对话框
 */
public class C_1051_Delete_Dialog extends Dialog
{

    private TextView mCancelTv;
    private TextView mSureTv;
    private RelativeLayout mDialogRl;
    private TextView mTitleTv;
    private TextView mWarningTv;
    private Context context;
    /**
     * Set only by the three-argument constructor and called by the sure button, so that
     * constructor is the one that yields a working dialog.
     */
    private DeleteListener deleteListener = null;

    private C_9511_PSMD_DBHelper mDbHelper = null;		//数据库工具类
    /**
     * Source of the screen width in initView. It is assigned in onCreate from the context's
     * application object, which must be a C_9999_OtmApplication or the cast throws.
     */
    private C_9999_OtmApplication mOTMApp;
    private int mAppTheme = 8; //主题对应的值

    /**
     * 监听器
     */
    public interface DeleteListener
    {
        public void deleteEvent();
    }

    public C_1051_Delete_Dialog(Context context)
    {
        super(context);
    }

    public C_1051_Delete_Dialog(Context context, int theme, DeleteListener deleteListener)
    {
        super(context, theme);
        this.context = context;
        this.deleteListener = deleteListener;
    }

    /**
     * 初始化对话框Activity里各种组件
     */
    private void initView()
    {
        // Runs only from onCreate after setContentView, so these lookups find the inflated layout
        // and mOTMApp is already set.
        mDialogRl= (RelativeLayout) findViewById(R.id.dialog_rl);

        //拿到RelativeLayout的属性
        ViewGroup.LayoutParams params = mDialogRl.getLayoutParams();

        //为属性设置值
        params.width = (int) (mOTMApp.getmScreenWidth() * 0.8);
        mCancelTv = (TextView) this.findViewById(R.id.cancel_iv);
        mSureTv = (TextView) this.findViewById(R.id.sure_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mWarningTv = (TextView) this.findViewById(R.id.warning_tv);

        //窗口字体
        setFonts(context);
        //设置主题
        updateTheme();

        mCancelTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
            }
        });

        // The dialog is dismissed before deleteEvent runs, so the listener's work happens with the
        // dialog already closed.
        mSureTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
                //删除事件
                deleteListener.deleteEvent();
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
            mWarningTv.setTypeface(typeface);
        }
    }

    /**
     * 设置主题和色系
     */
    private void updateTheme(){
        // Only the panel, both buttons and the title are coloured. mWarningTv keeps its layout
        // colours under either theme, though setFonts does give it the language typeface.
        switch(mAppTheme){
            case  1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCancelTv.setTextColor(Color.parseColor("#f2b185"));
                mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSureTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                break;
            case  8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCancelTv.setTextColor(Color.parseColor("#111112"));
                mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSureTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_1051_delete_dialog);
        // The application object and helper must exist before initView, which reads the width from
        // one and language and theme from the other.
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }
}
