/*
 * Shows a full-width themed editor for message text and returns the trimmed text through
 * SaveContentListener. The editor is preloaded with the given content after merge-icon rendering.
 * onCreate inflates the layout, opens the database helper and reads the theme, then initView fills
 * the editor, applies font and colors, and wires the buttons. The merge icon opens a
 * C_1034_AddMerge_Builder list whose picks are inserted at the cursor. Confirm, cancel and back
 * all report the current trimmed text, differing only in the flag.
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

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8050_MessageContentTextMergeIcon;

/**
 * 内容编辑Dialog
 */
public class C_1031_Content_Dialog extends Dialog {

    private RelativeLayout mDialogRl;
    private RelativeLayout mTitleRl;
    private EditText mInputEt;
    private TextView mCancelTv;
    private TextView mSureTv;
    private ImageView mAddMergeIv;
    private TextView mTitleTv;
    /**
     * Content passed in by the caller; it is read once, in initView, to fill the editor.
     */
    private String mContentDisStr;
    /**
     * Kept so that tapping the merge icon while the picker is open does not stack a second one.
     */
    private AlertDialog mDlgAddMerge;
    private Context context;
    private SaveContentListener saveContentListener;
    private int mAppTheme = 8;
    /**
     * Created in onCreate; it supplies screen size, language and theme to initView and to the
     * merge picker sizing.
     */
    private C_9511_PSMD_DBHelper mDbHelper = null;//数据库帮助类

    public C_1031_Content_Dialog(Context context) {
        super(context);
    }

    /**
     * Constructor used to show the dialog; it stores the context, the starting content and the
     * listener that every close path calls.
     */
    public C_1031_Content_Dialog(Context context, int themeResId, String contentDisStr,
                                 SaveContentListener saveContentListener) {
        super(context, themeResId);
        this.context = context;
        this.mContentDisStr = contentDisStr;
        this.saveContentListener = saveContentListener;
    }

    private void initView() {
        mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mCancelTv = (TextView) findViewById(R.id.cancel_iv);
        mSureTv = (TextView) findViewById(R.id.sure_iv);
        mAddMergeIv = (ImageView) findViewById(R.id.merge_iv);
        mTitleTv = (TextView) findViewById(R.id.conTitle);
        ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
        // The panel spans the whole screen width reported by the helper, e.g. 720 px stays 720.
        lp.width = (int) (mDbHelper.getScreenWidth() * 1.0);
        // mAppTheme is already loaded by onCreate at this point, so the rendered merge icons match
        // the current theme.
        mInputEt.setText(C_8050_MessageContentTextMergeIcon.refreshMessageContentTextMergeIcon(
                context, mContentDisStr, mAppTheme));
        setFonts(context);
        updateTheme();
        // 设置取消按钮被点击后，向外界提供监听
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel still hands back the edited text, so the caller must use the flag to
                // decide whether to save.
                saveContentListener.saveContent(mInputEt.getText().toString().trim(), false);
            }
        });
        // 设置确定按钮被点击后，向外界提供监听
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                saveContentListener.saveContent(mInputEt.getText().toString().trim(), true);
            }
        });
        //添加合并项内容
        mAddMergeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new picker is built only when none exists or the previous one is no longer
                // showing.
                if (mDlgAddMerge == null || !mDlgAddMerge.isShowing()) {
                    AlertDialog.Builder builderMergeType = new C_1034_AddMerge_Builder(context,
                            new C_1034_AddMerge_Builder.AddMergeListener() {

                                @Override
                                public void addMerge(final SpannableString spsTitle) {

                                    // Inserts the chosen span at the selection start, so it lands
                                    // at the cursor instead of being appended, and the editor
                                    // keeps the span's styling.
                                    mInputEt.getText().insert(
                                            mInputEt.getSelectionStart(), spsTitle);
                                }
                            });
                    mDlgAddMerge = builderMergeType.create();
                    final Window window = mDlgAddMerge.getWindow();
                    window.setGravity(Gravity.CENTER);
                    mDlgAddMerge.setCanceledOnTouchOutside(true);
                    window.setWindowAnimations(R.style.Dialog_center_Animation);

                    //设置listView item间的分割线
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
                    // The size is set after show() so it overrides the window size applied while
                    // showing, e.g. a 1080 x 1920 screen gives a 756 x 1152 picker.
                    window.setLayout((int) (mDbHelper.getScreenWidth() * 0.7),
                            (int) (mDbHelper.getScreenHeight() * 0.6));
                }
            }
        });

    }

    /**
     * 接口，可以带回值的返回方式
     */
    public interface SaveContentListener {
        /**
         * confirmed is true only from the confirm button. Cancel and back report false.
         */
        public void saveContent(String contentStr, boolean confirmed);
    }

    @Override
    public void onBackPressed() {
        // Back reports the trimmed text with false; super.onBackPressed then cancels the dialog,
        // so no explicit dismiss is needed here.
        saveContentListener.saveContent(mInputEt.getText().toString().trim(), false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate first, then load helper and theme, because initView finds views and uses the
        // theme when rendering the content.
        this.setContentView(R.layout.c_1031_content_dialog);
        mDbHelper = new C_9511_PSMD_DBHelper(context);//创建数据库操作对象
        mAppTheme = mDbHelper.getOneTouchMoreTheme();//主题色
        initView();
    }

    /**
     * 设置字体
     */
    private void setFonts(Context mContext) {
        // Here the editor also gets the language font, so typed and preloaded text match the
        // buttons and title.
        String fontTxt = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        if (!fontTxt.equals("")) {
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), fontTxt);
            mCancelTv.setTypeface(face);
            mSureTv.setTypeface(face);
            mTitleTv.setTypeface(face);
            mInputEt.setTypeface(face);
        }
    }

    /**
     * 皮肤主题更新
     */
    private void updateTheme() {
        // Theme codes 1 and 8 set the panel, title bar and editor text colors; any other value
        // leaves the layout's colors.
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
}
