/*
 * Asks the user to confirm a phone call. The themed dialog shows the text passed in as dis and, on
 * confirm, dismisses itself and calls CallListener.call. Unlike the sibling dialogs, its width
 * comes from the constructor's screenWidth argument rather than the database helper. Here the
 * helper supplies only the theme and the language for the font. onCreate loads the layout, creates
 * the helper and reads the theme before initView wires the views. Cancel and back both close the
 * dialog without calling the listener.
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

public class C_1013_Phone_Dialog extends Dialog {
	private Context context;
    private CallListener callListener;
    private String dis;// 显示电话号码
    /**
     * The caller supplies this width. The dialog takes 80% of it and the number view 70%, so 1080
     * gives 864 and 756 after truncation.
     */
    private int screenWidth;

    private C_9511_PSMD_DBHelper mDbHelper = null;
    private int mAppTheme = 8;

    private RelativeLayout mDialogRl;
    private TextView mCancelTv, mSureTv, mTitleTv, mCallTv;

    public C_1013_Phone_Dialog(Context context) {
        super(context);
    }

    public C_1013_Phone_Dialog(Context context, int theme, CallListener callListener, String dis, int screenWidth) {
        super(context, theme);
        this.context = context;
        this.callListener = callListener;
        this.dis = dis;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_1013_phone_dialog);

        // Must be created before initView, because setFonts reads the language through it.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();

    }

    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // 设置自定义Dialog宽度为屏幕宽度的80%
        lp.width = (int) (screenWidth * 0.8);
        mCallTv = (TextView) findViewById(R.id.call_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_iv);
        mSureTv = (TextView) findViewById(R.id.sure_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mCallTv.setWidth((int) (screenWidth * 0.7));
        // The text is shown exactly as passed in, with no formatting applied.
        mCallTv.setText(dis);

        setFonts(context);
        updateTheme();

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                C_1013_Phone_Dialog.this.dismiss();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                C_1013_Phone_Dialog.this.dismiss();
                // Called only after the dismiss above. Nothing is passed, so the caller must keep
                // the number it means to dial.
                callListener.call();
            }
        });
    }

    public interface CallListener {
        public void call();
    }

    private void setFonts(Context context) {
        String fontStr = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        // If the language has no font path, the default typefaces remain.
        if (!fontStr.equals("")) {
            Typeface mFace = Typeface.createFromAsset(context.getAssets(), fontStr);
            mCancelTv.setTypeface(mFace);
            mSureTv.setTypeface(mFace);
            mTitleTv.setTypeface(mFace);
            mCallTv.setTypeface(mFace);
        }

    }

    private void updateTheme() {
        // Only the two handled theme values change the colours; any other value keeps the layout's
        // own colours.
        switch (mAppTheme) {
            case 8: // brown theme
                mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
                mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mCancelTv.setTextColor(Color.parseColor("#111112"));
                mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
                mSureTv.setTextColor(Color.parseColor("#111112"));
                mTitleTv.setTextColor(Color.parseColor("#fddac1"));
                mCallTv.setBackgroundColor(Color.parseColor("#c2835a"));
                mCallTv.setTextColor(Color.parseColor("#fddac1"));
                break;
            case 1: // dark theme
                mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
                mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mCancelTv.setTextColor(Color.parseColor("#f2b185"));
                mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
                mSureTv.setTextColor(Color.parseColor("#f2b185"));
                mTitleTv.setTextColor(Color.parseColor("#f2b185"));
                mCallTv.setBackgroundColor(Color.parseColor("#4f4f4f"));
                mCallTv.setTextColor(Color.parseColor("#f2b185"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the dialog without invoking callListener, then the default Dialog back handling
        // runs.
        dismiss();
        super.onBackPressed();
    }
}
