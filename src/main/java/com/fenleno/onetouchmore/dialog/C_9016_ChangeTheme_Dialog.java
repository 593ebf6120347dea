/*
 * Shows a theme picker with two tappable rows. onCreate loads the layout, DB helper and stored
 * theme. initView then sizes the dialog to 80% of the width stored by the DB helper, applies the
 * language font to the title, colors the dialog and checks the radio button for the current theme.
 * Tapping a row dismisses the dialog and passes the chosen value (8 for the first row, 1 for the
 * second) to the ChangeThemeListener. The dialog itself does not save the choice.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

/**
 * @description：ChangeTheme_Dialog
 * @usedfor：更改主题对话框
 **/

public class C_9016_ChangeTheme_Dialog extends Dialog implements
		View.OnClickListener {

	private RelativeLayout mBrownRl;
	private RelativeLayout mWhiteRl;
	private RadioButton mBrownRb;
	private RadioButton mWhiteRb;
	private Context context;
	private LinearLayout c_9016_Ll;
	private TextView style_title;

	private C_9511_PSMD_DBHelper mDbHelper = null;
	private int mAppTheme = 8;

	/**
	 * Callback supplied by the three-argument constructor and called from onClick.
	 */
	private ChangeThemeListener changeThemeListener;

	public C_9016_ChangeTheme_Dialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context and listener, which onCreate and onClick use.
	 */
	public C_9016_ChangeTheme_Dialog(Context context, int theme,
			ChangeThemeListener changeThemeListener) {
		super(context, theme);
		this.context = context;
		this.changeThemeListener = changeThemeListener;
	}

	private void initView() {
		c_9016_Ll = (LinearLayout) findViewById(R.id.c_9016_Ll);
		mBrownRl = (RelativeLayout) findViewById(R.id.changetheme_rl1);
		mWhiteRl = (RelativeLayout) findViewById(R.id.changetheme_rl2);
		mBrownRb = (RadioButton) findViewById(R.id.changetheme_rb1);
		mWhiteRb = (RadioButton) findViewById(R.id.changetheme_rb2);
		style_title = (TextView) findViewById(R.id.theme_title);

		// Click listeners are attached to the row layouts, and onClick tells the rows apart by
		// view id.
		mBrownRl.setOnClickListener(this);
		mWhiteRl.setOnClickListener(this);

		ViewGroup.LayoutParams lp = c_9016_Ll.getLayoutParams();
		// For example, a stored width of 720 gives 576.
		lp.width = (int) (mDbHelper.getScreenWidth() * 0.8);

		setFonts(context);
		updateTheme();
	}

	private void setFonts(Context context) {

		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		// An empty path keeps the default typeface; only the title receives the font.
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					fontsPath);
			style_title.setTypeface(typeface);
		}
	}

	private void updateTheme() {
		// Case 1 checks the second radio button and case 8 the first. Any other value leaves both
		// as the layout defines them.
		switch (mAppTheme) {
		// black theme
		case 1:
			c_9016_Ll.setBackgroundColor(Color.parseColor("#38373c"));
			style_title.setTextColor(Color.parseColor("#f2b185"));
			mBrownRl.setBackgroundColor(Color.parseColor("#9b6541"));
			mWhiteRb.setBackgroundColor(Color.parseColor("#ffffff"));
			mBrownRb.setChecked(false);
			mWhiteRb.setChecked(true);
			break;

		// brown theme
		case 8:
			c_9016_Ll.setBackgroundColor(Color.parseColor("#5e3d34"));
			style_title.setTextColor(Color.parseColor("#fddac1"));
			mBrownRl.setBackgroundColor(Color.parseColor("#9b6541"));
			mWhiteRb.setBackgroundColor(Color.parseColor("#ffffff"));
			mBrownRb.setChecked(true);
			mWhiteRb.setChecked(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changetheme_rl1:
			// The dialog is dismissed before the listener runs.
			dismiss();
			// brown theme
			changeThemeListener.changeTheme(8);
			break;
			
		case R.id.changetheme_rl2:
			dismiss();
			// black theme
			changeThemeListener.changeTheme(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_9016_changetheme_dialog);
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		// Read before initView so that updateTheme marks the stored theme.
		mAppTheme = mDbHelper.getOneTouchMoreTheme();

		initView();
	}
	
	/**
	 * Implemented by the caller, which receives 8 or 1 from onClick.
	 */
	public interface ChangeThemeListener {
		public void changeTheme(int theme);
	}
}
