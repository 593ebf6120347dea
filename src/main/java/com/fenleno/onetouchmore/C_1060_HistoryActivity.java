/*
 * Shows the send and reply history of one event as a list, lets the user tick sent rows and delete
 * them, and can place a call to the event's single contact. onCreate opens the database helper and
 * reads the theme. initView then reads the event id from the intent, builds the adapter over
 * mHisItemList, fills that same list through getAdapterData and attaches it. Delete mode is
 * tracked both in isDelStatus here and in the adapter's own flag and delSendIds set. A call goes
 * through the connection service when this device is the tablet server with a live connection;
 * otherwise it is placed or logged locally, and a timed recall alarm may be set.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.adapter.C_1060_HistoryItemsAdapter;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_HISTORY_ITEM;
import com.fenleno.onetouchmore.model.R_EVNT_RECV;
import com.fenleno.onetouchmore.model.R_EVNT_SEND;
import com.fenleno.onetouchmore.parcelable.C_1010_EventItem_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;
import com.fenleno.onetouchmore.utils.C_8070_HisListComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class C_1060_HistoryActivity extends Activity {
	private RelativeLayout mRelBackground;
	private ListView mHistoryLv;
	private C_9511_PSMD_DBHelper mDbHelper = null;
	private C_9999_OtmApplication mOTMApp = null;
	private C_1060_HistoryItemsAdapter mListViewAdapter;
	/**
	 * The adapter holds this same list object, so any add or remove here must be followed by
	 * notifyDataSetChanged to show on screen.
	 */
	private ArrayList<C_HISTORY_ITEM> mHisItemList; // adapter数据
	private ImageView mEditIv;
	private ImageView mTelIv;
	private ImageView mCancelIv;
	private TextView mCancelDelTv;
	/**
	 * Mirrors mListViewAdapter.isDelStatus; the edit and cancel buttons set both together.
	 */
	private boolean isDelStatus = false;
	/**
	 * Replaced in onCreate by the stored theme; updateTheme colours only themes 1 and 8, and any
	 * other value leaves the layout colours as they are.
	 */
	private int mAppTheme = 8;

	/**
	 * Static, so it keeps counting across instances of this activity in one process; it is
	 * pre-incremented, so the first alarm uses 1111112.
	 */
	private static int recallRequestCode = 1111111; // 重撥廣播Intent ID(PendingIntent)
	private RelativeLayout mRelTitle;
	private TextView mTitleTv;
	/**
	 * Read from the "event_id" intent extra, which falls back to 0 when it is absent.
	 */
	private int mEventId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_1060_history);

		mDbHelper = new C_9511_PSMD_DBHelper(this);
		mOTMApp = (C_9999_OtmApplication) getApplication();
		mAppTheme = mDbHelper.getOneTouchMoreTheme();
		// Must exist before initView, because the adapter is built over this list.
		mHisItemList = new ArrayList<C_HISTORY_ITEM>();

		initView();
	}

	/**
	 * 
	 * DESCRIPTION：刪除HistoryList中SendData
	 * 
	 */
	private void delHistory(ArrayList<String> sendIdList) {
		// For each id, deletes its stored history, then removes every list row with that send id,
		// which takes both the sent row and its replies in SMS events. The i-- re-checks the
		// shifted slot: for [A, A, B], removing index 0 leaves [A, B], and i returns to 0 so the
		// second A is also removed.
		for (String send_id : sendIdList) {
			mDbHelper.delHistory(send_id);
			for (int i = 0; i < mHisItemList.size(); i++) {
				if (mHisItemList.get(i).getSend_id().equals(send_id)) {
					mHisItemList.remove(i);
					i--;
				}
			}
		}
		// One refresh after all removals.
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		super.onResume();
	}

	/**
	 * 
	 * DESCRIPTION：獲得ListView所需要的數據
	 * 
	 */
	private void getAdapterData() {
		// Appends to mHisItemList without clearing it; it is called once, from initView. SMS
		// events produce sent rows plus replies, while other events produce only call rows.
		C_EVNT_EVNT event = mDbHelper.getEventDetail(this.mEventId);
		ArrayList<C_EVNT_PSON> eventPsonList = mDbHelper
				.getEventPsonDetail(this.mEventId);
		ArrayList<String> sendIdList = new ArrayList<String>();
		sendIdList.clear();
		// Each person's send rows each become a sent item. Replies are fetched once per send id,
		// tracked in sendIdList, so an id that appears under several persons does not duplicate
		// its replies.
		if (event.getAction_type().equals("SMS")) {
			for (int i = 0; i < eventPsonList.size(); i++) {
				final C_EVNT_PSON eventPson = eventPsonList.get(i);
				ArrayList<R_EVNT_SEND> evntSendList = mDbHelper
						.getEventSendResult(this.mEventId,
								eventPson.getPerson_name());
				for (int j = 0; j < evntSendList.size(); j++) {
					String sendIdStr = evntSendList.get(j).getSend_id();
					R_EVNT_SEND evntSendItem = evntSendList.get(j);
					{
						C_HISTORY_ITEM historyItem = new C_HISTORY_ITEM();
						historyItem.setImage_path(event.getIcon_name());
						historyItem.setMes(mDbHelper.setEventSendMes(this,
								this.mEventId, eventPson.getPerson_name(),
								evntSendItem.getMessage_content()));
						historyItem.setSend(true);
						historyItem.setSms(true);
						historyItem.setTime(evntSendItem.getSend_datetime());
						historyItem.setSend_id(evntSendItem.getSend_id());
						historyItem.setLight(eventPson.getPerson_light());
						mHisItemList.add(historyItem);
					}
					// Replies are labelled with the person whose send row first brought this id
					// in.
					if (!sendIdList.contains(sendIdStr)) {
						sendIdList.add(sendIdStr);
						ArrayList<R_EVNT_RECV> evntRecvList = mDbHelper
								.getEventReceiveResult(sendIdStr);
						for (int m = 0; m < evntRecvList.size(); m++) {
							R_EVNT_RECV evntReceiveItem = evntRecvList.get(m);
							C_HISTORY_ITEM historyItem = new C_HISTORY_ITEM();
							// Received rows carry no icon.
							historyItem.setImage_path("");
							historyItem.setMes(mDbHelper.setEventSendMes(this,
									this.mEventId, eventPson.getPerson_name(),
									evntReceiveItem.getMessage_content()));
							historyItem.setSend(false);
							historyItem.setSms(true);
							historyItem.setTime(evntReceiveItem
									.getRecv_datetime());
							historyItem.setReceiver_name(eventPson
									.getPerson_name());
							historyItem.setSend_id(sendIdStr);
							mHisItemList.add(historyItem);
						}
					}
				}
			}
			// Only the SMS branch is sorted, and sent and received rows interleave by the
			// comparator; call rows keep the order the helper returns.
			Collections.sort(mHisItemList, new C_8070_HisListComparator());
			// The phone icon works only for a single contact. A connected tablet server forwards
			// the raw number bytes with code 8; otherwise the number is dialled locally, with no
			// logging.
			if (eventPsonList.size() == 1) {
				mTelIv.setVisibility(View.VISIBLE);
				final C_EVNT_PSON eventPson = eventPsonList.get(0);
				mTelIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {
							C_1010_ConService.sendMessageHandle(eventPson.getPhone_number().getBytes(), (byte) 8);
						} else {
							C_8030_CallSmsUtil.sendCall(C_1060_HistoryActivity.this, eventPson.getPhone_number());
						}
					}
				});
			}
		} else {
			// Reads only the first person's send results, so this branch needs at least one
			// person.
			ArrayList<R_EVNT_SEND> evntFirstList = mDbHelper
					.getEventSendResult(this.mEventId, eventPsonList.get(0)
							.getPerson_name());
			int hisCount = evntFirstList.size();
			for (int i = 0; i < hisCount; i++) {
				R_EVNT_SEND evntSendItem = evntFirstList.get(i);
				C_HISTORY_ITEM historyItem = new C_HISTORY_ITEM();
				historyItem.setImage_path(event.getIcon_name());
				historyItem.setMes(mDbHelper.setEventSendMes(this,
						this.mEventId, eventPsonList.get(0).getPerson_name(),
						evntSendItem.getMessage_content()));
				historyItem.setSend(true);
				historyItem.setSms(false);
				historyItem.setTime(evntSendItem.getSend_datetime());
				historyItem.setReceiver_name(eventPsonList.get(0)
						.getPerson_name());
				historyItem.setSend_id(evntSendItem.getSend_id());
				mHisItemList.add(historyItem);
			}
			if (eventPsonList.size() == 1) {
				mTelIv.setVisibility(View.VISIBLE);
				final C_EVNT_PSON eventPson = eventPsonList.get(0);
				// Calls here go through sendEventCall, which also logs the call and updates the
				// light.
				mTelIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						C_EVNT_EVNT eventitem = new C_EVNT_EVNT();
						eventitem.setEvent_id(mEventId);
						eventitem.setPerson_name_array(eventPson
								.getPerson_name());
						eventitem.setPhone_number(eventPson.getPhone_number());
						sendEventCall(eventitem);
					}
				});
			}
		}
		// Several contacts hide the icon; with no contacts its visibility is left as the layout
		// sets it.
		if (eventPsonList.size() > 1) {
			mTelIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * DESCRIPTION：初始化界面ui
	 * 
	 */
	private void initView() {
		mRelBackground = (RelativeLayout) findViewById(R.id.relBackground);
		mRelTitle = (RelativeLayout) findViewById(R.id.relTitle);
		mHistoryLv = (ListView) findViewById(R.id.history_list_lv);
		mEditIv = (ImageView) findViewById(R.id.editdel_iv);
		mTelIv = (ImageView) findViewById(R.id.tel_iv);
		mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
		mCancelDelTv = (TextView) findViewById(R.id.canceldel_iv);
		mTitleTv = (TextView) findViewById(R.id.imvTitle);

		Intent intent = getIntent();
		mEventId = intent.getIntExtra("event_id", 0);

		// The list is filled before setAdapter, so the first layout already shows the history.
		mListViewAdapter = new C_1060_HistoryItemsAdapter(this, mHisItemList);
		getAdapterData();
		mHistoryLv.setAdapter(mListViewAdapter);

		setFonts();
		updateTheme();

		// 刪除編輯按鈕
		mEditIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delete mode is on, so this tap confirms the deletion. Only sent rows can be
				// ticked, and their ids are collected here.
				if (isDelStatus) { // 刪除
					ArrayList<String> sendIdList = new ArrayList<String>();
					// The ticks are kept by the adapter per send id, so rows off screen count too.
					for (int i = 0; i < mHisItemList.size(); i++) {
						if (mHisItemList.get(i).isSend()) {
							if (mListViewAdapter.delSendIds.contains(mHisItemList.get(i).getSend_id())) {
								sendIdList.add(mHisItemList.get(i).getSend_id());
							}
						}

					}
					mListViewAdapter.isDelStatus = false;
					mListViewAdapter.delSendIds.clear();
					// delHistory redraws the rows without their checkboxes.
					delHistory(sendIdList);
					// INVISIBLE keeps the cancel text's space in the layout.
					mCancelDelTv.setVisibility(View.INVISIBLE);
					mEditIv.setBackgroundResource(R.drawable.b_1040_edit);
					mEditIv.setClickable(true);
					isDelStatus = false;
				} else {
					// Rows drawn later show their checkbox from the adapter's flag.
					mListViewAdapter.isDelStatus = true;
					for (int i = 0; i < mHisItemList.size(); i++) {
						if (mHisItemList.get(i).isSend()) {
							// A child index is the list position minus the first visible position.
							// Rows scrolled off screen give null and are skipped, which is why the
							// adapter flag is set first.
							View v = mHistoryLv.getChildAt(i - mHistoryLv.getFirstVisiblePosition());
							if (v == null) continue;
							CheckBox delCb = (CheckBox) v
									.findViewById(R.id.del_cb);
							delCb.setVisibility(View.VISIBLE);
						}

					}
					mCancelDelTv.setVisibility(View.VISIBLE);
					mEditIv.setBackgroundResource(R.drawable.b_1060_trashcan);
					mEditIv.setClickable(true);
					isDelStatus = true;
				}
			}
		});

		// 取消刪除按鈕
		mCancelDelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditIv.setBackgroundResource(R.drawable.b_1040_edit);
				isDelStatus = false;
				mCancelDelTv.setVisibility(View.INVISIBLE);
				mListViewAdapter.isDelStatus = false;
				for (int i = 0; i < mHisItemList.size(); i++) {
					if (mHisItemList.get(i).isSend()) {
						View v = mHistoryLv.getChildAt(i - mHistoryLv.getFirstVisiblePosition());
						if (v == null) continue;
						CheckBox delCb = (CheckBox) v
								.findViewById(R.id.del_cb);
						delCb.setVisibility(View.GONE);
					}

				}
			}
		});

		mCancelIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 
	 * DESCRIPTION：设置重拨闹铃
	 */
	private void resendEventCall(final C_EVNT_EVNT item, String sendIDStr) {
		// Packs the event, send id, resend count and screen width into parcel bytes and schedules
		// one broadcast after the stored resend delay.
		int screenWidth = mOTMApp.getmScreenWidth(); // 手机屏幕宽度

		// The stored count is parsed as an integer; text that is not a number throws
		// NumberFormatException.
		int sendCount = Integer.valueOf(mDbHelper.getResendCount());
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		C_1010_Eventdata eventdata = new C_1010_Eventdata(item.getEvent_id(),
				item.getPerson_name_array(), item.getPhone_number(),
				sendIDStr, "", sendCount, screenWidth);
		Intent intent = new Intent("com.fenleno.onetouchmore.RECAll.timer");
		// The extra is raw marshalled bytes, so the receiver must unmarshall them and read the
		// fields in the same order as writeToParcel wrote them.
		Parcel out = Parcel.obtain();
		eventdata.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra("intent.extra.recall_raw_timer", out.marshall());
		// Each recall takes the next request code, so FLAG_CANCEL_CURRENT replaces no recall
		// already pending for another event.
		PendingIntent sender = PendingIntent.getBroadcast(this, ++recallRequestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis()); // 闹铃开始倒计时的时间赋予——即当前时间
		// The delay is in minutes: a stored "5" at 10:00 schedules the broadcast for 10:05.
		cal.add(Calendar.MINUTE, Integer.parseInt(mDbHelper.getResendTime()));
		// It fires once. RTC does not wake a sleeping device.
		am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
	}

	/**
	 * 打电话
	 * @param item
	 */
	private void sendEventCall(C_EVNT_EVNT item) 
	{
		// Takes one of three paths: forward to the connected server device, record a failed call
		// and maybe set a recall, or dial locally.
		if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER && mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT)
		{
			// Sent with code 6 as a whole event packet, unlike the raw number with code 8 in the
			// SMS branch.
			C_1010_EventItem_Info eventItemInfo = new C_1010_EventItem_Info(item.getEvent_id(), "", item.getPerson_name_array(), item.getPhone_number());
			Parcel out = Parcel.obtain();
			eventItemInfo.writeToParcel(out, 0);
			out.setDataPosition(0);
			C_1010_ConService.sendMessageHandle(out.marshall(), (byte) 6);
		} else if (C_8030_CallSmsUtil.getPhoneStatus(this)) {
			Toast.makeText(this, R.string.error_no_sim_card, Toast.LENGTH_SHORT).show();
			
			// Records the attempt as "no" and keeps the returned send id for the recall alarm.
			String sendIDStr = mDbHelper.pushSendDataToDB_CALL(this,
					item.getEvent_id(), item.getPerson_name_array(), "no");
			if (this.mDbHelper.isResend())
			{  // 添加闹铃定时器
				// The resend count is updated before the alarm is scheduled.
				this.mDbHelper.setEventResendCount(item.getEvent_id());
				this.resendEventCall(item, sendIDStr);
			}
			// Light 1 marks a failed attempt and light 0 marks a placed call; the broadcast
			// carries the same value to listeners.
			this.mDbHelper.updateTelPersonLight(item.getEvent_id(), 1);
			Intent updateLight = new Intent("com.onetouchmore.lightupdate").putExtra("event_id", item.getEvent_id())
					.putExtra("light", 1);
			sendBroadcast(updateLight);
		
		} else {
			// A call placed here is logged as "yes".
			C_8030_CallSmsUtil.sendCall(this, item.getPhone_number());
			mDbHelper.pushSendDataToDB_CALL(this, item.getEvent_id(),
					item.getPerson_name_array(), "yes");
			mDbHelper.updateTelPersonLight(item.getEvent_id(), 0);
			Intent updateLight = new Intent(
					"com.onetouchmore.lightupdate").putExtra("event_id", item.getEvent_id())
					.putExtra("light", 0);
			sendBroadcast(updateLight);
		}
	}

	private void setFonts() {
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		// An empty path means the language has no custom font, so the default typeface stays.
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface
					.createFromAsset(getAssets(), fontsPath);
			mTitleTv.setTypeface(typeface);
			mCancelDelTv.setTypeface(typeface);
		}
	}

	private void updateTheme() {
		// Sets the title bar, background and cancel-text colours for the two handled themes.
		switch (mAppTheme) {
		case 1:
			mRelTitle.setBackgroundColor(Color.parseColor("#38383b"));
			mRelBackground.setBackgroundColor(Color.parseColor("#ffffff"));
			mCancelDelTv.setBackgroundColor(Color.parseColor("#38383b"));
			break;
		case 8:
			mRelTitle.setBackgroundColor(Color.parseColor("#5e3d34"));
			mRelBackground.setBackgroundColor(Color.parseColor("#38383b"));
			mCancelDelTv.setBackgroundColor(Color.parseColor("#5e3d34"));
			break;
		}
	}
}
