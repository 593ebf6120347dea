/*
 * Shows a themed confirmation dialog and reports the user's leave-or-stay choice through
 * ExitListener. onCreate inflates the layout, gets the application object, opens the database
 * helper and reads the stored theme, then calls initView. initView sizes the panel and icon,
 * applies a font chosen by language and the theme colors, and wires the two buttons. Confirm
 * reports true, while cancel and the back key report false, and each path dismisses the dialog
 * first. The listener and context are set only by the three-argument constructor.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * 离开提醒Dialog
 */
public class C_10312_Exit_Dialog extends Dialog {

    private RelativeLayout mDialogRl;
    private TextView mCancelTv;
    private TextView mSureTv;
    private ImageView mIconIv;
    private TextView mTitleTv;
    private Context context;
    private ExitListener exitListener;
    /**
     * Created in onCreate and read for both the theme and the language, so it must exist before
     * initView runs setFonts and updateTheme.
     */
    private C_9511_PSMD_DBHelper mDbHelper = null;//数据库帮助类
    private C_9999_OtmApplication mOTMApp;
    /**
     * Default theme code, replaced in onCreate by the stored value before any view reads it.
     */
    private int mAppTheme = 8;

    public C_10312_Exit_Dialog(Context context) {
        super(context);
    }

    /**
     * Constructor used to show the dialog; it keeps the context that onCreate needs for the
     * application object, the database helper and the font assets.
     */
    public C_10312_Exit_Dialog(Context context, int themeResId, ExitListener exitListener) {
        super(context, themeResId);
        this.context = context;
        this.exitListener = exitListener;
    }

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     */
    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // Panel width is 80% of the screen width held by the application object, e.g. 1080 px
        // gives 864. The existing params object is edited in place before the first layout pass
        // reads it.
        lp.width = (int) (mOTMApp.getmScreenWidth() * 0.8);
        mCancelTv = (TextView) findViewById(R.id.cancel_iv);
        mSureTv = (TextView) findViewById(R.id.sure_iv);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mIconIv.setBackgroundResource(android.R.drawable.ic_dialog_alert);
        ViewGroup.LayoutParams params = mIconIv.getLayoutParams();
        // Forces the icon to a 30 dp square, converted to pixels by C_8010_DensityUtil.dip2px.
        params.width = C_8010_DensityUtil.dip2px(context, 30);
        params.height = C_8010_DensityUtil.dip2px(context, 30);
        setFonts(context);
        updateTheme();
        // 设置取消按钮被点击后，向外界提供监听
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener reacts.
                dismiss();
                exitListener.exit(false);
            }
        });
        // 设置确定按钮被点击后，向外界提供监听
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitListener.exit(true);
            }
        });
    }

    /**
     * 接口方式，提供给调用此dialog时带回值返回
     */
    public interface ExitListener {
        /**
         * Receives true only from the confirm button; cancel and back both pass false.
         */
        public void exit(boolean blExit);
    }

    @Override
    public void onBackPressed() {
        // Back is treated like cancel: the listener hears false, then the default Dialog back
        // handling runs.
        dismiss();
        exitListener.exit(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, and the application object, helper and theme are
        // loaded first because initView's width, font and color steps read them.
        this.setContentView(R.layout.c_10312_exit_dialog);
        mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
        mDbHelper = new C_9511_PSMD_DBHelper(context);//创建数据库操作对象
        mAppTheme = mDbHelper.getOneTouchMoreTheme();//主题色
        initView();
    }

    /**
     * 设置字体
     */
    private void setFonts(Context mContext) {
        // The font path is chosen from the stored language; when it comes back empty, all three
        // text views keep the layout's default typeface.
        String fontPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), fontPath);
            mCancelTv.setTypeface(face);
            mSureTv.setTypeface(face);
            mTitleTv.setTypeface(face);
        }
    }

    /**
     * 皮肤主题更新
     */
    private void updateTheme() {
        // Only theme codes 1 and 8 recolor the panel, buttons and title; any other value leaves
        // the layout's own colors.
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCancelTv.setTextColor(Color.parseColor("#f2b185"));
                mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSureTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCancelTv.setTextColor(Color.parseColor("#111112"));
                mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSureTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                break;
        }
    }
}
