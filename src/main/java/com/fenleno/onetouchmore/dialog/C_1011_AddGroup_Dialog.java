/*
 * Shows a themed dialog with one text field for a new group name and returns that name to the
 * caller through AddGroupNameListener. The constructor stores the context and listener. onCreate
 * inflates the layout, opens the database helper, reads the stored theme and then wires the views
 * in initView. Confirm checks the trimmed input for emptiness and against existing groups through
 * the helper, and only a name that passes both checks reaches the listener, after the dialog is
 * dismissed. The widths come from the helper's screen width, the font from its language setting
 * and the colours from its theme.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

public class C_1011_AddGroup_Dialog extends Dialog {
	private Context context;
	private AddGroupNameListener addGroupNameListener;

	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * Holds 8 only until onCreate replaces it with the theme stored in the database; updateTheme
	 * reads it after that.
	 */
	private int mAppTheme = 8;

	private RelativeLayout mDialogRl;
	private TextView mCancelTv, mSureTv, mTitleTv;
	private EditText mInputEt;

	public C_1011_AddGroup_Dialog(Context context) {
		super(context);
	}

	public C_1011_AddGroup_Dialog(Context context, int theme,
			AddGroupNameListener addGroupNameListener) {
		super(context, theme);
		this.context = context;
		this.addGroupNameListener = addGroupNameListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1011_addgroup_dialog);

		// The helper must exist before initView, which uses it for the screen width, the language
		// font and the duplicate check.
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();

	}
	
	
	

	private void initView() {
		mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		// 设置自定义Dialog宽度为屏幕宽度的80%
		lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);
		mInputEt = (EditText) findViewById(R.id.input_et);
		mCancelTv = (TextView) findViewById(R.id.cancel_iv);
		mSureTv = (TextView) findViewById(R.id.sure_iv);
		mTitleTv = (TextView) findViewById(R.id.conTitle);
		// With a screen width of 1080, the dialog gets 864 and the input field 756; both casts
		// drop any fraction.
		mInputEt.setWidth((int) (mDbHelper.getScreenWidth() * 0.7));
		// Fonts and colours are applied only after every view field has been found, because both
		// methods dereference those fields.
		setFonts(context);
		updateTheme();

		mCancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				C_1011_AddGroup_Dialog.this.dismiss();
			}
		});

		mSureTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text made only of spaces counts as empty. After either warning the dialog stays
				// open so the user can edit the name.
				if (mInputEt.getText().toString().trim().equals("")) {
					Toast.makeText(context, context.getText(R.string.group_null),
							Toast.LENGTH_SHORT).show();
				} else if (isGroupNameRepeat()) {
					Toast.makeText(context, context.getText(R.string.group_exist),
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is dismissed first, and the listener then gets the same trimmed
					// text that the duplicate check tested.
					C_1011_AddGroup_Dialog.this.dismiss();
					addGroupNameListener.addGroupName(mInputEt.getText()
							.toString().trim());
				}
			}
		});
	}

	private boolean isGroupNameRepeat() {
		return mDbHelper.isGroupRepeat(mInputEt.getText().toString()
				.trim());

	}

	/**
	 * Callback that receives a name which is non-empty after trimming and which the helper did not
	 * report as a repeat.
	 */
	public interface AddGroupNameListener {
		public void addGroupName(String con);

	}

	private void setFonts(Context context) {
		String fontStr = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		// An empty font path from the language lookup keeps the layout's default typefaces.
		if (!fontStr.equals("")) {
			Typeface mFace = Typeface.createFromAsset(context.getAssets(),
					fontStr);
			mCancelTv.setTypeface(mFace);
			mSureTv.setTypeface(mFace);
			mTitleTv.setTypeface(mFace);
			mInputEt.setTypeface(mFace);
		}

	}

	private void updateTheme() {
		// A theme value other than the two handled cases leaves the layout's own colours in place.
		switch (mAppTheme) {
		case 8: // brown theme
			mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
			mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mCancelTv.setTextColor(Color.parseColor("#111112"));
			mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mSureTv.setTextColor(Color.parseColor("#111112"));
			mTitleTv.setTextColor(Color.parseColor("#fddac1"));
			mInputEt.setBackgroundColor(Color.parseColor("#c2835a"));
			mInputEt.setTextColor(Color.parseColor("#fddac1"));
			break;
		case 1: // dark theme
			mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
			mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mCancelTv.setTextColor(Color.parseColor("#f2b185"));
			mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mSureTv.setTextColor(Color.parseColor("#f2b185"));
			mTitleTv.setTextColor(Color.parseColor("#f2b185"));
			mInputEt.setBackgroundColor(Color.parseColor("#4f4f4f"));
			mInputEt.setTextColor(Color.parseColor("#f2b185"));
			break;
		}
	}
}
