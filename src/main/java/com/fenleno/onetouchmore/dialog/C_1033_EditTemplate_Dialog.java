/*
 * Shows a dialog for editing a template, which has a type and a message content, and reports what
 * the user entered back through EditTmplListener. onCreate sets the layout, creates the DB helper
 * and reads the theme, then calls initView. The helper must exist before initView, because it
 * supplies the screen size, the language for fonts and the theme. The content is passed through
 * C_8050_MessageContentTextMergeIcon before it is shown. The merge button opens a list from
 * C_1034_AddMerge_Builder, and the token the user picks is inserted at the cursor. Cancel, back
 * and confirm all report the trimmed fields, and fromEdit is true only on a confirm where both
 * fields are non-empty.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;

public class C_1033_EditTemplate_Dialog extends Dialog {

    private RelativeLayout mDialogRl, mTitleRl;
    private EditText mInputEt,mTypeEt;
    private TextView mCancelTv, mSureTv,mTitleTv,mTypeTitleTv;
    private ImageView mAddMergeIv;
    private boolean mFromEdit;
    private Context context;
    private EditTmplListener editTmplListener;
    private String mTmplTypeStr,mTmplDisStr;
    /**
     * The open merge picker, if any. It is kept so a second tap cannot stack another picker on
     * top, and so cleanDialog can close it when this dialog closes.
     */
    private AlertDialog mDlgAddMerge;
    private C_9511_PSMD_DBHelper mDbHelper = null;
    /**
     * Defaults to 8 until onCreate reads the stored theme. Only themes 1 and 8 have color or
     * divider branches here, so any other value keeps the layout's own styling.
     */
    private int mAppTheme = 8;

    public C_1033_EditTemplate_Dialog(Context mContext) {
        super(mContext);
    }

    /**
     * Only stores the inputs. No views exist until onCreate runs initView, so the fields are not
     * touched here.
     */
    public C_1033_EditTemplate_Dialog(Context context, int theme,String tmplTypeStr, String tmplDisStr, EditTmplListener editTmplListener) {
        super(context, theme);
        this.context = context;
        this.mTmplTypeStr=tmplTypeStr;
        this.mTmplDisStr=tmplDisStr;
        this.editTmplListener = editTmplListener;
    }

    public interface EditTmplListener {
        /**
         * Receives the trimmed type and content. fromEdit separates a successful confirm (true)
         * from cancel, back or a confirm whose content was empty (false).
         */
        public void saveEditTmpl(String tmplTypeStr,String tmplDisStr,boolean fromEdit);
    }
    /**
     * The reference is cleared only when the picker is showing. A picker that was already
     * dismissed keeps its reference, but the merge button still opens a new one because it also
     * checks isShowing.
     */
    private void cleanDialog() {
        if (mDlgAddMerge != null && mDlgAddMerge.isShowing()) {
            mDlgAddMerge.dismiss();
            mDlgAddMerge = null;
        }
    }

    /**
     * The do/while(false) lets break jump straight to the return. A type that is empty or only
     * whitespace shows a "[type] no data" toast, moves focus to the type field and returns false.
     */
    private boolean doCheckTmplType() {
        boolean blRetVal = false;
        do {
            if (mTypeEt.getText().toString().trim().equals("")){
            Toast.makeText(context, "[" + context.getText(R.string.template_type) + "] " + context.getText(R.string.error_no_data), Toast.LENGTH_SHORT).show();
            mTypeEt.requestFocus();
            break;
            } else {
                blRetVal=true;
            }
        } while (false);
        return blRetVal;
    }

    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mTypeEt = (EditText) findViewById(R.id.type_et);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        mCancelTv = (TextView) findViewById(R.id.cancel_iv);
        mSureTv = (TextView) findViewById(R.id.sure_iv);
        mTypeTitleTv = (TextView) findViewById(R.id.typettitle_tv);
        mAddMergeIv = (ImageView) findViewById(R.id.merge_iv);
        // The existing layout params are changed in place before the first layout pass, so the
        // factor of 1.0 makes the dialog as wide as the screen.
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        lp.width = (int) (mDbHelper.getScreenWidth() * 1.0);
        mTypeEt.setText(mTmplTypeStr);
        mInputEt.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(context, mTmplDisStr, mAppTheme));
        // Fonts and colors are applied only after every view has been found, since both methods
        // write to those fields.
        setFonts(context);
       updateTheme();
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is closed first so it does not outlive this dialog. The views can
                // still be read after dismiss, so the text sent to the listener is the final edit.
                cleanDialog();
                dismiss();
                String retString = mInputEt.getText().toString().trim();
                if (!retString.equals("")) {
                    editTmplListener.saveEditTmpl(mTypeEt.getText().toString().trim(),retString,false );
                } else {
                    editTmplListener.saveEditTmpl(mTypeEt.getText().toString().trim(),"",false );
                }
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the type is empty, the check fails and nothing is reported, so the dialog
                // stays open. If the content is empty, a toast is shown, focus moves to the
                // content field, and "" is reported with false while the dialog stays open. Only
                // the case where both fields are filled dismisses the dialog and reports true.
                String retString = mInputEt.getText().toString().trim();
                if (doCheckTmplType()) {
                    if (!retString.equals("")) {
                        dismiss();

                        editTmplListener.saveEditTmpl(mTypeEt.getText().toString().trim(),retString, true);

                    } else {
                        Toast.makeText(context, "[" + context.getText(R.string.message_content) + "] " + context.getText(R.string.error_no_data), Toast.LENGTH_SHORT).show();
                        mInputEt.requestFocus();

                        editTmplListener.saveEditTmpl(mTypeEt.getText().toString().trim(),"", false);

                    }
                }
            }
        });

        mAddMergeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new picker is built only when none is on screen, which stops a double tap from
                // stacking pickers.
                if (mDlgAddMerge == null || !mDlgAddMerge.isShowing()) {
                     AlertDialog.Builder builder = new C_1034_AddMerge_Builder(context, new C_1034_AddMerge_Builder.AddMergeListener() {
                        @Override
                        public void addMerge(SpannableString spsTitle) {
                            // The SpannableString, along with its icon span, is inserted into the
                            // editable text at the cursor position.
                            mInputEt.getText().insert(mInputEt.getSelectionStart(), spsTitle);
                        }
                     });
                    mDlgAddMerge = builder.create();
                    Window window = mDlgAddMerge.getWindow();
                    window.setGravity(Gravity.CENTER);
                    mDlgAddMerge.setCanceledOnTouchOutside(true);
                    window.setWindowAnimations(R.style.Dialog_center_Animation);
                    // The list divider color follows the theme, with a height of 1 px. Any other
                    // theme keeps the default divider.
                    switch (mAppTheme) {
                        case 1:
                            mDlgAddMerge.getListView().setDivider(context.getResources().getDrawable(R.color.white_merge_divider));
                            mDlgAddMerge.getListView().setDividerHeight(1);
                            break;
                        case 8:
                            mDlgAddMerge.getListView().setDivider(context.getResources().getDrawable(R.color.brown_divider));
                            mDlgAddMerge.getListView().setDividerHeight(1);
                            break;
                    }
                    mDlgAddMerge.show();

                    // The window is sized after show() so the size applies to the dialog that is
                    // now shown. For example, a 1080x1920 screen gives a 756x1152 picker.
                    window .setLayout((int) (mDbHelper.getScreenWidth() * 0.7), (int) (mDbHelper.getScreenHeight() * 0.6));
                }
            }
        });
    }

    private void setFonts(Context context) {
        // An empty path means the language has no custom font, so every view keeps its default
        // typeface.
        String strFontPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!strFontPath.equals("")) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), strFontPath);
            mCancelTv.setTypeface(font);
            mTitleTv.setTypeface(font);
            mSureTv.setTypeface(font);
            mTypeTitleTv.setTypeface(font);
            mTypeEt.setTypeface(font);
            mInputEt.setTypeface(font);

        }
    }
    private void updateTheme() {
        switch (mAppTheme) {
            case 1:
                mDialogRl.setBackgroundColor(Color.parseColor("#ffffff"));
                mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));
                mTypeTitleTv.setTextColor(Color.parseColor("#3a3a3d"));
                mTypeEt.setTextColor(Color.parseColor("#5e3d34"));
                mInputEt.setTextColor(Color.parseColor("#5e3d34"));
                break;
            case 8:
                mDialogRl.setBackgroundColor(Color.parseColor("#38383b"));
                mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
                mTypeTitleTv.setTextColor(Color.parseColor("#f2b185"));
                mTypeEt.setTextColor(Color.parseColor("#fa8130"));
                mInputEt.setTextColor(Color.parseColor("#fa8130"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cleanDialog();
        dismiss();
        String retString = mInputEt.getText().toString().trim();
            editTmplListener.saveEditTmpl(mTypeEt.getText().toString().trim(),retString, false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_1033_edittemplate_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);
        mAppTheme = mDbHelper.getOneTouchMoreTheme();
        initView();
    }
}
