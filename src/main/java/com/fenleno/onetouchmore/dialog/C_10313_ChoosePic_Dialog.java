/*
 * Shows a themed dialog that asks whether a picture should come from the gallery or the camera,
 * and reports the answer through SaveChoosePicListener. onCreate inflates the layout, opens the
 * database helper and loads the stored theme, then calls initView. initView sizes the panel from
 * the helper's screen width, applies the language font and theme colors, and wires the two
 * choices. Each choice dismisses the dialog before calling the listener, while the back key uses
 * Dialog's default cancel and calls no listener.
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

/**
 * 选择图片来源Dialog
 */
public class C_10313_ChoosePic_Dialog extends Dialog {

    private RelativeLayout mDialogRl;
    private TextView mGalleryTv;
    private TextView mCameraTv;
    private TextView mTitleTv;
    private Context context;
    private SaveChoosePicListener saveChoosePicListener;
    /**
     * Default theme code, replaced in onCreate before updateTheme reads it.
     */
    private int mAppTheme = 8;
    /**
     * Created in onCreate; initView reads screen width, language and theme through it, so it must
     * be set first.
     */
    private C_9511_PSMD_DBHelper mDbHelper = null;//数据库帮助类

    public C_10313_ChoosePic_Dialog(Context context) {
        super(context);
    }

    /**
     * Constructor used to show the dialog; it keeps the context needed later for the helper and
     * font assets.
     */
    public C_10313_ChoosePic_Dialog(Context context, int themeResId, SaveChoosePicListener saveChoosePicListener) {
        super(context, themeResId);
        this.context = context;
        this.saveChoosePicListener = saveChoosePicListener;
    }

    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // Width is 80% of the screen width stored by the database helper, e.g. 720 px gives 576.
        lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
        mGalleryTv = (TextView) findViewById(R.id.gallery_iv);
        mCameraTv = (TextView) findViewById(R.id.camera_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        setFonts(context);
        updateTheme();
        // 设置选择本地相册按钮被点击后，向外界提供监听
        mGalleryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // false tells the listener the gallery was chosen.
                saveChoosePicListener.saveChoosePic(false);
            }
        });
        // 设置打开相机按钮被点击后，向外界提供监听
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // true tells the listener the camera was chosen.
                saveChoosePicListener.saveChoosePic(true);
            }
        });
    }

    /**
     * 接口方式，提供给调用此dialog时带回值返回
     */
    public interface SaveChoosePicListener {
        /**
         * blCamera is true only from the camera button and false only from the gallery button.
         */
        public void saveChoosePic(boolean blCamera);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate first, then load helper and theme, because initView finds views and reads both.
        this.setContentView(R.layout.c_10313_choosepic_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);//创建数据库操作对象
        mAppTheme = mDbHelper.getOneTouchMoreTheme();//主题色
        initView();
    }

    /**
     * 设置字体
     */
    private void setFonts(Context mContext) {
        // The font comes from the stored language; an empty result keeps the default typeface on
        // the title and both choices.
        String fontPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), fontPath);
            mGalleryTv.setTypeface(face);
            mCameraTv.setTypeface(face);
            mTitleTv.setTypeface(face);
        }
    }

    /**
     * 皮肤主题更新
     */
    private void updateTheme() {
        // Theme codes 1 and 8 set panel, button and title colors; other codes keep the layout's
        // colors.
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mGalleryTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mGalleryTv.setTextColor(Color.parseColor("#f2b185"));
                mCameraTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCameraTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mGalleryTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mGalleryTv.setTextColor(Color.parseColor("#111112"));
                mCameraTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCameraTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                break;
        }
    }
}
