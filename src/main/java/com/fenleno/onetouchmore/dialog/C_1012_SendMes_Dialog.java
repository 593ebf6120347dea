/*
 * Asks the user to confirm sending a message. The themed dialog displays the given text and, on
 * confirm, dismisses itself and calls SendMesListener.sendMes. That callback takes no arguments,
 * so the caller keeps the message itself. onCreate loads the layout, creates the database helper
 * and reads the stored theme before initView, because the displayed text, the fonts and the
 * colours all depend on the helper. Cancel only dismisses.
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

public class C_1012_SendMes_Dialog extends Dialog {
	private Context context;
	private SendMesListener sendMesListener;
	private String mes;// 发送的内容

	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * This default holds until onCreate loads the stored theme. The value is read both for the
	 * colours and for building the displayed message text.
	 */
	private int mAppTheme = 8;

	private RelativeLayout mDialogRl;
	private TextView mCancelTv, mSureTv, mTitleTv, mMesTv;

	public C_1012_SendMes_Dialog(Context context) {
		super(context);
	}

	public C_1012_SendMes_Dialog(Context context, int theme,
			SendMesListener sendMesListener, String mes) {
		super(context, theme);
		this.context = context;
		this.sendMesListener = sendMesListener;
		this.mes = mes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_1012_sendmes_dialog);

		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		initView();

	}

	private void initView() {
		mDialogRl = (RelativeLayout) findViewById(R.id.dialog_rl);
		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		// Read once and reused. A width of 1080 gives a dialog of 864 and a message view of 756,
		// with fractions truncated.
		int screenWidth = mDbHelper.getScreenWidth();
		// 设置自定义Dialog宽度为屏幕宽度的80%
		lp.width = (int) (screenWidth * 0.8);
		mMesTv = (TextView) findViewById(R.id.mes_tv);
		mCancelTv = (TextView) findViewById(R.id.cancel_iv);
		mSureTv = (TextView) findViewById(R.id.sure_iv);
		mTitleTv = (TextView) findViewById(R.id.conTitle);
		mMesTv.setWidth((int) (screenWidth * 0.7));
		// The shown text is produced from mes and the current theme, so mAppTheme must already be
		// loaded; onCreate ensures this by reading it before initView.
		mMesTv.setText(C_8050_MessageContentTextMergeIcon
                .refreshMessageContentTextMergeIcon(context, mes, mAppTheme));

		setFonts(context);
		updateTheme();

		mCancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				C_1012_SendMes_Dialog.this.dismiss();
			}
		});

		mSureTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the callback runs, so sendMes works with the dialog
				// already dismissed.
				C_1012_SendMes_Dialog.this.dismiss();
				sendMesListener.sendMes();
			}
		});
	}

	/**
	 * Takes no parameters, so the implementer must already hold the message it wants sent.
	 */
	public interface SendMesListener {
		public void sendMes();
	}

	private void setFonts(Context context) {
		String fontStr = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
        // An empty font path leaves the default typefaces on all four text views.
        if (!fontStr.equals("")) {
			Typeface mFace = Typeface.createFromAsset(context.getAssets(),fontStr);
			mCancelTv.setTypeface(mFace);
			mSureTv.setTypeface(mFace);
			mTitleTv.setTypeface(mFace);
			mMesTv.setTypeface(mFace);
		}

	}

	private void updateTheme() {
		// Theme values other than the two handled cases leave the layout colours unchanged.
		switch (mAppTheme) {
		case 8: // brown theme
			mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
			mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mCancelTv.setTextColor(Color.parseColor("#111112"));
			mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mSureTv.setTextColor(Color.parseColor("#111112"));
			mTitleTv.setTextColor(Color.parseColor("#fddac1"));
			mMesTv.setBackgroundColor(Color.parseColor("#c2835a"));
			mMesTv.setTextColor(Color.parseColor("#fddac1"));
			break;
		case 1: // dark theme
			mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
			mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mCancelTv.setTextColor(Color.parseColor("#f2b185"));
			mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mSureTv.setTextColor(Color.parseColor("#f2b185"));
			mTitleTv.setTextColor(Color.parseColor("#f2b185"));
			mMesTv.setBackgroundColor(Color.parseColor("#4f4f4f"));
			mMesTv.setTextColor(Color.parseColor("#f2b185"));
			break;
		}
	}
}
