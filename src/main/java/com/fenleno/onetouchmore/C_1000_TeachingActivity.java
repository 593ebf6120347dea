/*
 * Runs a swipeable tutorial held in a ViewFlipper, with a row of indicator images and a title and
 * body text that follow the current page. onCreate sets the layout, creates the database helper
 * and gets the application object, then initView sizes the views from the application's screen
 * size and applies a language font. Touch events reach the Activity, go to the GestureDetector and
 * then to onFling, which pages the flipper and updates the indicators and texts. The skip view
 * saves the tutorial and version state, then opens the event list and finishes this Activity.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

@SuppressWarnings("deprecation")
public class C_1000_TeachingActivity extends Activity implements
GestureDetector.OnGestureListener {
	/**
	 * Fling distance threshold in pixels; onFling overwrites it before every comparison.
	 */
	private int mFlingMinDistance = 100;
	/**
	 * Time in milliseconds of the last fling that passed the 400 ms debounce. It starts at 0, so
	 * the first fling always passes.
	 */
	private long mOldTime = 0;

	private GestureDetector mDetector;

	private ViewFlipper mFlipper;

	private TextView mSkipTv;
	
	private TextView mTitleTv;
	private TextView mContentTv;

	private ImageView mTeachIv1;
	private ImageView mTeachIv2;
	private ImageView mTeachIv3;
	private ImageView mTeachIv4;
	private ImageView mTeachIv5;

	private ImageView mProcessIv1;
	private ImageView mProcessIv2;
	private ImageView mProcessIv3;
	private ImageView mProcessIv4;
	private ImageView mProcessIv5;

	private LinearLayout mTeachUnderLl;

	/**
	 * Reads the tuition flag and language and writes the teach confirmation. onCreate creates it,
	 * and onResume recreates it if it is null.
	 */
	private C_9511_PSMD_DBHelper mDbHelper = null;
	//Application====================================
	private C_9999_OtmApplication mOTMApp = null;

	/**
	 * Depends on mOTMApp and mDbHelper already being assigned, because it reads the screen size
	 * and the language through them.
	 */
	private void initView() {

		// 捕捉滑屏事件，获取GestureDetector
		mDetector = new GestureDetector(this);

		// 获取ViewFlipper
		mFlipper = (ViewFlipper) findViewById(R.id.viewFipper);

		mSkipTv = (TextView)findViewById(R.id.skip_tv);
		
		mTitleTv = (TextView)findViewById(R.id.title_tv);
		mContentTv = (TextView)findViewById(R.id.content_tv);

		mTeachIv1 = (ImageView)findViewById(R.id.teach_iv1);
		mTeachIv2 = (ImageView)findViewById(R.id.teach_iv2);
		mTeachIv3 = (ImageView)findViewById(R.id.teach_iv3);
		mTeachIv4 = (ImageView)findViewById(R.id.teach_iv4);
		mTeachIv5 = (ImageView)findViewById(R.id.teach_iv5);

		mProcessIv1 = (ImageView)findViewById(R.id.process_iv1);
		mProcessIv2 = (ImageView)findViewById(R.id.process_iv2);
		mProcessIv3 = (ImageView)findViewById(R.id.process_iv3);
		mProcessIv4 = (ImageView)findViewById(R.id.process_iv4);
		mProcessIv5 = (ImageView)findViewById(R.id.process_iv5);
		
		mTeachUnderLl = (LinearLayout)findViewById(R.id.teachunder_ll);
		// 计算
		int screenHeight = mOTMApp.getmScreenHeight();
		int screenWidth = mOTMApp.getmScreenWidth();
		ViewGroup.LayoutParams lpTeachIv1 = mTeachIv1.getLayoutParams();
		ViewGroup.LayoutParams lpTeachIv2 = mTeachIv2.getLayoutParams();
		ViewGroup.LayoutParams lpTeachIv3 = mTeachIv3.getLayoutParams();
		ViewGroup.LayoutParams lpTeachIv4 = mTeachIv4.getLayoutParams();
		ViewGroup.LayoutParams lpTeachIv5 = mTeachIv5.getLayoutParams();
		ViewGroup.LayoutParams lpTeachUnderLl = mTeachUnderLl.getLayoutParams();
		ViewGroup.LayoutParams lpContentTv = mContentTv.getLayoutParams();
		// Each tutorial image gets 60% of the screen height, the indicator row 60% of the width
		// and the content text 80% of the width. The int casts truncate, so a 1920 px height gives
		// images of 1152 px, and a 1080 px width gives 648 px and 864 px.
		lpTeachIv1.height = (int) (0.6 * screenHeight);
		lpTeachIv2.height = (int) (0.6 * screenHeight);
		lpTeachIv3.height = (int) (0.6 * screenHeight);
		lpTeachIv4.height = (int) (0.6 * screenHeight);
		lpTeachIv5.height = (int) (0.6 * screenHeight);
		lpTeachUnderLl.width = (int) (0.6 * screenWidth);
		lpContentTv.width = (int) (0.8 * screenWidth);
		
		setParamsByLan(screenWidth, screenHeight);

		// skip的监听
		mSkipTv.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {

				// 增加激活引导的参数
				if (mDbHelper.getTuitionSet()) {
					mDbHelper.setTeachConfirmToDB("no");
				}
				// 记录版本号
				try{
					// A NameNotFoundException is caught and only printed, so the jump to the event
					// list still happens.
					PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					int versionNumber = pinfo.versionCode;
					SharedPreferences settings = getSharedPreferences("PREF_DEMO", 0);
					// A missing key reads as 1, and the value is written only when it differs from
					// the current one. For example, versionCode 3 with nothing stored writes 3,
					// and pressing skip again writes nothing.
					int storedVersionNumber = settings.getInt("FIRST_RUN", 1);
					if (versionNumber != storedVersionNumber) {
						SharedPreferences.Editor editor;
						//first time this version of the app is being run
						editor = settings.edit();
						editor.putInt("FIRST_RUN",versionNumber);
						editor.commit();
					}
				} catch(PackageManager.NameNotFoundException e){
					e.printStackTrace();
				}
				// 跳转到eventList画面
				Intent intent = new Intent(C_1000_TeachingActivity.this,
						C_1010_EventListActivity.class);
				// 设置参数
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK with CLEAR_TOP starts the event list, and finish then removes the
				// tutorial from the back stack.
				startActivity(intent);
				C_1000_TeachingActivity.this.finish();
			}

		});

	}

	/**
	 * An empty font string keeps the default typeface. Any other value is loaded as an asset path
	 * and applied to the title, content and skip views.
	 */
	private void setParamsByLan(int screenWidth, int screenHeight){

		String language = mDbHelper.getLanguage();
		int nLanguage = C_8020_LanguageUtil.getCurLanguage(language);
		String fonts = C_8020_LanguageUtil.getFontsFromLanguage(language);
		mSkipTv.getLayoutParams();
		if (!fonts.equals("")) {
			AssetManager mgr = getAssets();
			Typeface tf = Typeface.createFromAsset(mgr, fonts);
			mTitleTv.setTypeface(tf);
			mContentTv.setTypeface(tf);
			mSkipTv.setTypeface(tf);
		}
		switch(nLanguage) {
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置画面
		setContentView(R.layout.c_1000_teaching);

		// Both fields are assigned before initView, which reads the database helper and the
		// application's screen dimensions.
		mDbHelper = new C_9511_PSMD_DBHelper(this);

		mOTMApp = (C_9999_OtmApplication) getApplication();

		initView();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The threshold is recomputed from 100 dp to pixels on every fling through
		// C_8010_DensityUtil.dip2px, so the field's initial 100 is never the value compared.
		mFlingMinDistance = C_8010_DensityUtil.dip2px(this, 100);
		// Returned to mDetector, which passes it back through onTouchEvent.
		boolean ret = false;

		long curTime = System.currentTimeMillis();

		// The child count comes from the layout, so the last page index is imageNum - 1.
		int imageNum = mFlipper.getChildCount();

		// A fling within 400 ms of the last accepted one returns false without paging. Any later
		// fling resets mOldTime, even one that is too short to turn a page.
		if (curTime - mOldTime < 400) {
			ret = false;
		} else {
			// 更新当前时间
			mOldTime = System.currentTimeMillis();
			// 从右往左滑屏
			if (e1.getX() - e2.getX() > mFlingMinDistance) {
				// The flipper does not wrap, so on the last page the fling is declined.
				if (mFlipper.getDisplayedChild() == (imageNum - 1)) {
					mFlipper.stopFlipping();
					ret = false;
				} else {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.c_1000_right_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.c_1000_left_out));
					mFlipper.showNext();
					// The switch reads the index after showNext. The page just left gets
					// teachunder2 and the newly shown page gets teachunder1; moving from 0 to 1
					// sets indicator 1 to teachunder2 and indicator 2 to teachunder1. The title
					// and text use string number index+1.
					switch (mFlipper.getDisplayedChild()) {
					case 1:
						mProcessIv1.setImageDrawable(getResources()
								.getDrawable(R.drawable.b_1000_teachunder2));
						mProcessIv2.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mTitleTv.setText(getText(R.string.teach_title2));
						mContentTv.setText(getText(R.string.teach_txt2));
						break;
						
					case 2:
						mProcessIv2.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mProcessIv3.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mTitleTv.setText(getText(R.string.teach_title3));
						mContentTv.setText(getText(R.string.teach_txt3));
						break;
						
					case 3:
						mProcessIv3.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mProcessIv4.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mTitleTv.setText(getText(R.string.teach_title4));
						mContentTv.setText(getText(R.string.teach_txt4));
						break;
						
					case 4:
						mProcessIv4.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mProcessIv5.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mTitleTv.setText(getText(R.string.teach_title5));
						mContentTv.setText(getText(R.string.teach_txt5));
						// Only the final page relabels skip with skip_end and a #0e0e0e
						// background; going back to index 3 restores skip and #35231e.
						mSkipTv.setText(getText(R.string.skip_end));
						mSkipTv.setBackgroundColor(Color.parseColor("#0e0e0e"));
						break;
						
					default:
						break;
					}
					ret = true;
				}

			} // 从左往右滑屏
			else if (e1.getX() - e2.getX() < -mFlingMinDistance) {
				// The first page is the lower bound, so a right swipe there is declined.
				if (mFlipper.getDisplayedChild() == 0) {
					mFlipper.stopFlipping();
					ret = false;
				} else {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.c_1000_left_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.c_1000_right_out));
					mFlipper.showPrevious();
					// Mirrors the forward switch: the page just left goes back to teachunder2 and
					// the newly shown page gets teachunder1, so the indicator row always marks the
					// visible page.
					switch (mFlipper.getDisplayedChild()) {
					case 0:
						mProcessIv1.setImageDrawable(getResources()
								.getDrawable(R.drawable.b_1000_teachunder1));
						mProcessIv2.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mTitleTv.setText(getText(R.string.teach_title1));
						mContentTv.setText(getText(R.string.teach_txt1));
						break;
						
					case 1:
						mProcessIv2.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mProcessIv3.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mTitleTv.setText(getText(R.string.teach_title2));
						mContentTv.setText(getText(R.string.teach_txt2));
						break;
						
					case 2:
						mProcessIv3.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mProcessIv4.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mTitleTv.setText(getText(R.string.teach_title3));
						mContentTv.setText(getText(R.string.teach_txt3));
						break;
						
					case 3:
						mProcessIv4.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder1));
						mProcessIv5.setImageDrawable(getResources().getDrawable(
								R.drawable.b_1000_teachunder2));
						mTitleTv.setText(getText(R.string.teach_title4));
						mContentTv.setText(getText(R.string.teach_txt4));
						mSkipTv.setText(getText(R.string.skip));
						mSkipTv.setBackgroundColor(Color.parseColor("#35231e"));
						break;
						
					default:
						break;
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Sends every touch event that reaches the Activity into the GestureDetector, which is the
		// only path into onFling.
		return this.mDetector.onTouchEvent(event);
	}

	@Override
	protected void onResume() {

		// onCreate normally creates the helper already; this only covers the case where it is null
		// when the Activity resumes.
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		super.onResume();
	}

}
