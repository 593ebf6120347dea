/*
 * Shows a full-screen dialog for editing one description text and reports the result through
 * SaveDescriptionListener. onCreate sets the layout, asks for the soft keyboard, creates the DB
 * helper, reads the theme, and then calls initView, which sizes the dialog, fills the text, and
 * applies fonts, colors and button handlers. Cancel, confirm and back each report the trimmed
 * text, and only confirm passes fromEdit true. Nothing is validated here, so an empty description
 * is reported like any other.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_1035_Description_Dialog extends Dialog {

    private RelativeLayout mDialogRl, mTitleRl;
    private EditText mInputEt;
    private TextView mCancelTv, mSureTv,mTitleTv;
    private String mDescriptionDisStr;
    private Context context;
    private SaveDescriptionListener saveDescriptionListener;
    private C_9511_PSMD_DBHelper mDbHelper = null;
    /**
     * Defaults to 8 until onCreate reads the stored theme. Only themes 1 and 8 change colors.
     */
    private int mAppTheme = 8;

    public C_1035_Description_Dialog(Context mContext) {
        super(mContext);
    }

    /**
     * Only stores the text and listener. The text is put into the field once initView runs from
     * onCreate.
     */
    public C_1035_Description_Dialog(Context context, int theme, String disStr, SaveDescriptionListener saveDescriptionListener) {
        super(context, theme);
        this.context = context;
        this.mDescriptionDisStr=disStr;
        this.saveDescriptionListener = saveDescriptionListener;
    }

    public interface SaveDescriptionListener {
        public void saveDescription(String disStr,boolean fromEdit);
    }

    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mCancelTv = (TextView) findViewById(R.id.cancel_iv);
        mSureTv = (TextView) findViewById(R.id.sure_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);

        // Both the height and width are set to the full screen size, scaled by 1.0, before the
        // first layout pass, so the dialog fills the screen.
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        lp.height = (int) (mDbHelper.getScreenHeight() * 1.0);
        lp.width = (int) (mDbHelper.getScreenWidth() * 1.0);
        mInputEt.setText(mDescriptionDisStr);
        setFonts(context);
        updateTheme();

        // The views are still readable after dismiss, so the text reported with false is the final
        // edit.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String retString = mInputEt.getText().toString().trim();
                    saveDescriptionListener.saveDescription(retString,false);
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the template dialog, there is no empty check here. Blank input is
                // reported as "" with true.
                dismiss();
                String retString = mInputEt.getText().toString().trim();
                saveDescriptionListener.saveDescription(retString,true);
            }
        });

    }

    private void setFonts(Context context) {
        String strFontPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        // An empty path keeps the default typefaces.
        if (!strFontPath.equals("")) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), strFontPath);
            mCancelTv.setTypeface(font);
            mSureTv.setTypeface(font);
            mTitleTv.setTypeface(font);
            mInputEt.setTypeface(font);

        }
    }
    private void updateTheme() {
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
                mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
                mInputEt.setTextColor(Color.parseColor("#5e3d34"));
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
                mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
                mInputEt.setTextColor(Color.parseColor("#fa8130"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The text is reported before super.onBackPressed(), which then cancels the dialog.
        String retString = mInputEt.getText().toString().trim();
        saveDescriptionListener.saveDescription(retString,false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_1035_description_dialog);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when the window gains focus,
        // so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The helper must be created before initView, which uses it for the screen size, language
        // and theme.
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }
}
