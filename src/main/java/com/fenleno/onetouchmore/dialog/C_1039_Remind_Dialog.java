/*
 * Shows a date-and-time picker dialog and hands the picked time, as the string from
 * WheelMain.getTime, to a SaveRemindListener. onCreate creates the database helper, reads the
 * theme and inflates the layout itself, so that the same view can be given to WheelMain. initView
 * then sizes the dialog and column titles, applies fonts and colours, and wires the buttons.
 * Finally the wheels get the screen height, theme and font path and start at the current date and
 * time. Cancel only closes the dialog; confirm closes it and reports the time.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.widget.time.WheelMain;

import java.util.Calendar;


public class C_1039_Remind_Dialog extends Dialog {

	private Context context;
	/**
	 * Called on confirm with no null check, so a listener must have been passed through the
	 * three-argument constructor.
	 */
	private SaveRemindListener saveRemindListener;
	private C_9511_PSMD_DBHelper mDbHelper = null;

	private RelativeLayout mDialogRl;
	private TextView mCancelTv;
	private TextView mSureTv;
	private TextView mTitleTv;

	private TextView mYearTitleTv;
	private TextView mMonthTitleTv;
	private TextView mDayTitleTv;
	private TextView mHourTitleTv;
	private TextView mMinTitleTv;

	/**
	 * Created in onCreate after initView; the confirm handler reads it only when tapped, by which
	 * time it is set.
	 */
	private WheelMain wheelMain;

	private int mAppTheme = 8;

	public C_1039_Remind_Dialog(Context context, int theme, SaveRemindListener saveRemindListener) {
		super(context, theme);
		this.context = context;
		this.saveRemindListener = saveRemindListener;
	}

	public C_1039_Remind_Dialog(Context context) {
		super(context);
	}

	private void initView() {

		mDialogRl = (RelativeLayout)findViewById(R.id.dialog_rl);
		mYearTitleTv = (TextView)findViewById(R.id.yeartitle_tv);
		mMonthTitleTv = (TextView)findViewById(R.id.monthtitle_tv);
		mDayTitleTv = (TextView)findViewById(R.id.daytitle_tv);
		mHourTitleTv = (TextView)findViewById(R.id.hourtitle_tv);
		mMinTitleTv = (TextView)findViewById(R.id.mintitle_tv);

		ViewGroup.LayoutParams lp = mDialogRl.getLayoutParams();
		int width = mDbHelper.getScreenWidth();
		// The dialog takes 80% of the screen width, or the full width when the screen is narrower
		// than 600, e.g. 1080 gives 864 while 540 stays 540.
		lp.width = (int)(width * 0.8);
		if (width < 600) {
			lp.width = width;
		}

		// The titles split the width 3:2:2:2:2 in elevenths, with year the widest; integer
		// division drops remainders, e.g. 864 gives 235 for year and 157 for each other title.
		mYearTitleTv.setWidth(lp.width * 3 / 11);
		mMonthTitleTv.setWidth(lp.width * 2 / 11);
		mDayTitleTv.setWidth(lp.width * 2 / 11);
		mHourTitleTv.setWidth(lp.width * 2 / 11);
		mMinTitleTv.setWidth(lp.width * 2 / 11);

		mCancelTv = (TextView)this.findViewById(R.id.cancel_iv);
		mSureTv = (TextView)this.findViewById(R.id.sure_iv);
		mTitleTv = (TextView)this.findViewById(R.id.conTitle);

		setFonts(context);

		updateTheme();

		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without notifying the listener.
				dismiss();
			}
		});

		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed first, then the listener gets the time text from the
				// wheels.
				saveRemindListener.saveRemind(wheelMain.getTime());
			}
		});
	}

	/**
	 * Uses the font for the stored language on both buttons and the title; an empty path leaves
	 * the default typeface.
	 */
	private void setFonts(Context context) {
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontsPath);
			mCancelTv.setTypeface(typeface);
			mSureTv.setTypeface(typeface);
			mTitleTv.setTypeface(typeface);
		}
	}

	/**
	 * Only themes 1 and 8 recolour the dialog, buttons and titles; any other id keeps the layout's
	 * colours.
	 */
	private void updateTheme() {
		switch (mAppTheme) {
			case 1:
				mDialogRl.setBackgroundColor(Color.parseColor("#38373c"));
				mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
				mCancelTv.setTextColor(Color.parseColor("#f2b185"));
				mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
				mSureTv.setTextColor(Color.parseColor("#f2b185"));
				mTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mYearTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mMonthTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mDayTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mHourTitleTv.setTextColor(Color.parseColor("#f2b185"));
				mMinTitleTv.setTextColor(Color.parseColor("#f2b185"));
				break;
			case 8:
				mDialogRl.setBackgroundColor(Color.parseColor("#9b6541"));
				mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
				mCancelTv.setTextColor(Color.parseColor("#111112"));
				mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
				mSureTv.setTextColor(Color.parseColor("#111112"));
				mTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mYearTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mMonthTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mDayTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mHourTitleTv.setTextColor(Color.parseColor("#fddac1"));
				mMinTitleTv.setTextColor(Color.parseColor("#fddac1"));
				break;

			default: break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbHelper = new C_9511_PSMD_DBHelper(context);
		mAppTheme = mDbHelper.getOneTouchMoreTheme();

		// The layout is inflated by hand rather than set by resource id, so the view can be kept
		// and passed to WheelMain below.
		View timepickerview = LayoutInflater.from(context).inflate(R.layout.c_1039_remind_dialog, null);
		setContentView(timepickerview);

		// Runs after the content view is set and the helper is created, since initView depends on
		// both.
		initView();

		wheelMain = new WheelMain(timepickerview, true);
		// These fields are filled before initDateTimePicker is called.
		wheelMain.screenheight = mDbHelper.getScreenHeight();
		wheelMain.mAppTheme = mAppTheme;
		wheelMain.mFontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January is 0; the value is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}

	/**
	 * Receives the text that WheelMain.getTime returns when the user confirms.
	 */
	public interface SaveRemindListener {
		public void saveRemind(String time);
	}
}
