/*
 * Drives a home-screen list widget whose rows each stand for a saved SMS or call event. onUpdate
 * binds every widget's list to C_2000_WidgetService and installs one click template. onReceive
 * then handles two broadcasts: the refresh action, which tells the list to reload, and the
 * row-click action, which either opens MainActivity or runs the event. Running an event may first
 * show a confirm dialog. For SMS it sends to each person on a background thread and attaches sent
 * and delivered callbacks. For calls it dials the first person, or records a failed call and
 * schedules a resend alarm. The database helper is created lazily on the first run-event click and
 * is then used by every send and dialog method.
 */
package com.fenleno.onetouchmore.widget;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenleno.onetouchmore.MainActivity;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1012_SendMes_Dialog;
import com.fenleno.onetouchmore.dialog.C_1013_Phone_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class C_2000_1TouchMoreWidget extends AppWidgetProvider {

	/**
	 * These match the click_type values the views factory puts in each row's fill-in intents: 1
	 * comes from the detail arrow and opens the app, 2 comes from the icon and runs the event.
	 */
	private static final int BUTTON_1 = 1;
	private static final int BUTTON_2 = 2;
	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * Holds the confirm dialog that is showing, so that a second tap while it is open does not
	 * stack another one.
	 */
	private Dialog mSendMesDialog = null;
	private Dialog mPhoneDialog = null;
	
	/**
	 * These start at separate values and are pre-incremented for each PendingIntent. Each alarm or
	 * SMS callback therefore gets its own request code, and FLAG_CANCEL_CURRENT cannot cancel an
	 * earlier pending one. Being static, they restart from these values when the process restarts.
	 */
	private static int sentRequestCode = 4844444;
	private static int deliveredRequestCode = 4944444;
	private static int recallRequestCode = 5044444;
	
	private int mAppTheme = 8;

	private void clearDialog() {
		if (mSendMesDialog != null && mSendMesDialog.isShowing()) {
			mSendMesDialog.dismiss();
			mSendMesDialog = null;
		}
		if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
			mPhoneDialog.dismiss();
			mPhoneDialog = null;
		}
	}

	/**
	 * Schedules a one-shot alarm that broadcasts the recall-timer action with this event's data.
	 * The resend count and the returned send id travel with it, so the receiver can retry the call
	 * and update the right record.
	 */
	private void resendEventCall(Context context, C_EVNT_EVNT item, String sendIDStr) {
		int screenWidth = mDbHelper.getScreenWidth();
		int sendCount = Integer.valueOf(mDbHelper.getResendCount());
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		C_1010_Eventdata eventdata = new C_1010_Eventdata(item.getEvent_id(), item.getPerson_name_array(), item.getPhone_number(), 
				sendIDStr, "", sendCount, screenWidth);
		Intent intent = new Intent("com.fenleno.onetouchmore.RECAll.timer");
		// The event data is written to a Parcel and sent as a raw byte array. The receiver must
		// rebuild it with the same C_1010_Eventdata field order.
		Parcel out = Parcel.obtain();
		eventdata.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra("intent.extra.recall_raw_timer", out.marshall());
		PendingIntent sender = PendingIntent.getBroadcast(context, ++recallRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The resend delay is read as minutes from a string setting. For example, "5" at 10:00
		// makes the alarm fire at 10:05. A non-numeric value throws NumberFormatException here.
		cal.add(Calendar.MINUTE, Integer.parseInt(mDbHelper.getResendTime()));
		// RTC fires at wall-clock time but does not wake a sleeping device, so the alarm is
		// delivered when the device next wakes.
		am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
	}

/**********     Send call/msg     ************/

	private void sendEventCall(Context context, C_EVNT_EVNT item) {
		// When getPhoneStatus reports true, no call is placed. The attempt is logged with "no", an
		// optional resend is armed, and the light is set to 1. Otherwise the call is made, logged
		// "yes", and the light is cleared to 0.
		if (C_8030_CallSmsUtil.getPhoneStatus(context)) {
			Toast.makeText(context, R.string.error_no_sim_card,Toast.LENGTH_SHORT).show();

			// The send id returned by the log insert is what the resend alarm carries back to
			// identify this attempt.
			String sendIDStr = mDbHelper.pushSendDataToDB_CALL(context,item.getEvent_id(), item.getPerson_name_array(),"no");
			// resend call
			if (mDbHelper.isResend()) {
				mDbHelper.setEventResendCount(item.getEvent_id());
				resendEventCall(context, item, sendIDStr);
			}
			
			// update calllight
			mDbHelper.updateTelPersonLight(item.getEvent_id(), 1);
			
			// Tells other parts of the app that this event's light changed, using the same value
			// just stored in the database.
			Intent updateLight = new Intent("com.onetouchmore.lightupdate")
				.putExtra("event_id", item.getEvent_id()).putExtra("light", 1);
			context.sendBroadcast(updateLight);
			
		} else {
			C_8030_CallSmsUtil.sendCall(context, item.getPhone_number());
			
			mDbHelper.pushSendDataToDB_CALL(context, item.getEvent_id(),
					item.getPerson_name_array(), "yes");
			
			// update calllight
			mDbHelper.updateTelPersonLight(item.getEvent_id(), 0);
			
			Intent updateLight = new Intent("com.onetouchmore.lightupdate")
				.putExtra("event_id", item.getEvent_id()).putExtra("light", 0);
			context.sendBroadcast(updateLight);
		}
	}

	private void sendEventMes(Context context, C_EVNT_EVNT item) {
		
		// Database reads and SMS sends run off the main thread. The receiver returns before any
		// message is actually sent.
		new Thread() {
			@Override
			public void run() {
				ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(item.getEvent_id());
				for (int i = 0; i < psonList.size(); i++) {
					C_EVNT_PSON event_person = psonList.get(i);
					// The message text is built separately for each recipient, and each gets its
					// own log row and send id (index i).
					String strMessage = mDbHelper.setEventSendMes(context,
							item.getEvent_id(), event_person.getPerson_name(), item.getMessage_content());
					String sendIDStr = mDbHelper.pushSendDataToDB_SMS(item.getEvent_id(), strMessage, event_person.getPerson_name(), i);

					int screenWidth = mDbHelper.getScreenWidth();
					/**********     resend sms     ************/
					int sendCount = Integer.valueOf(mDbHelper.getResendCount());
					// The sent and delivered callbacks each carry their own marshalled copy of the
					// same data, under different extra keys.
					C_1010_Eventdata eventdata1 = new C_1010_Eventdata(item.getEvent_id(),
							event_person.getPerson_name(), event_person.getPhone_number(), sendIDStr, strMessage, sendCount, screenWidth);
					Intent intent_send = new Intent("com.fenleno.onetouchmore.SMS_SENT");
					Parcel out1 = Parcel.obtain();
					eventdata1.writeToParcel(out1, 0);
					out1.setDataPosition(0);
					intent_send.putExtra("intent.extra.firstresend_raw", out1.marshall());
					C_1010_Eventdata eventdata2 = new C_1010_Eventdata(item.getEvent_id(),
							event_person.getPerson_name(), event_person.getPhone_number(), sendIDStr, strMessage, sendCount, screenWidth);
					Intent intent_delivered = new Intent("com.fenleno.onetouchmore.SMS_DELIVERED");
					Parcel out2 = Parcel.obtain();
					eventdata2.writeToParcel(out2, 0);
					out2.setDataPosition(0);
					intent_delivered.putExtra("intent.extra.firstdelivered_raw", out2.marshall());
					PendingIntent sentPI = PendingIntent.getBroadcast(context,
							++sentRequestCode, intent_send,
							PendingIntent.FLAG_CANCEL_CURRENT);
					PendingIntent deliveredPI = PendingIntent
							.getBroadcast(
									context,
									++deliveredRequestCode,
									intent_delivered,
									PendingIntent.FLAG_CANCEL_CURRENT);
					
					// The id prefix is added after the callback data was built, so receivers see
					// the text without it. The length check below does count the prefix.
					if (mDbHelper.isDisplayMessageId())
						strMessage = "<S"
								+ sendIDStr + ">" + strMessage;
					SmsManager smsManager = SmsManager.getDefault();
					if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
						ArrayList<String> msgs = smsManager
								.divideMessage(strMessage);
						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
						for (int j = 0; j < msgs.size(); j++) {
							// Only the last part carries the sent callback, while every part
							// carries the delivered one. For example, a 3-part split gives sent
							// [null, null, sentPI] and delivered [deliveredPI ×3].
							sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
							deliveryIntents.add(deliveredPI);
						}
						C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(),	null, msgs, sentIntents, deliveryIntents);
					} else {
						C_8030_CallSmsUtil.sendMessage(
								event_person.getPhone_number(), null,
								strMessage, sentPI, deliveredPI);
					}
				}
			}   
		}.start();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// The refresh action makes the list in every widget instance call the factory's
		// onDataSetChanged and re-read the events.
		if (intent.getAction().equals("come.onetouchmore.widget.update")) {
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.c_2000_widget_layout);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, C_2000_1TouchMoreWidget.class);
			manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(componentName), R.id.list_lv);
			
		} else if (intent.getAction().equals("come.onetouchmore.widget.click")) {
			// The event_id and click_type come from the row's fill-in intent, merged into the
			// template set in onUpdate. A missing type falls to 0 and matches no case.
			int eventId = intent.getIntExtra("event_id", 0);
			switch (intent.getIntExtra("click_type", 0)) {
			
			case BUTTON_1:
				Intent intentClick = new Intent(context, MainActivity.class);
				intentClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentClick.putExtra("widget_come", true);
				intentClick.putExtra("event_id", eventId);
				context.startActivity(intentClick);
				break;
			
			case BUTTON_2:
				// The helper is created only here, and every send or dialog path starts from this
				// case.
				if (mDbHelper == null) {
					mDbHelper = new C_9511_PSMD_DBHelper(context);
					mAppTheme = mDbHelper.getOneTouchMoreTheme();
				}
				C_EVNT_EVNT curItem = mDbHelper.getEventDetail(eventId);
				if ( curItem != null ) {
					if (curItem.getAction_type().equals("SMS")) {
						if (mDbHelper.isConfirmPupop()) {
							showSendMesDialog(context, curItem);
						} else {
							sendEventMes(context, curItem);
						}
					} else {
						// A call event dials only the first linked person. If the event has none,
						// the item's stored name and number are used unchanged.
						ArrayList<C_EVNT_PSON> psonList = mDbHelper.getEventPsonDetail(curItem.getEvent_id());
						if (psonList.size() != 0) {
							curItem.setPerson_name_array(psonList.get(0).getPerson_name());
							curItem.setPhone_number(psonList.get(0).getPhone_number());
						}
						
						if (mDbHelper.isConfirmPupop()) {
							showPhoneDialog(context, curItem);
						} else {
							sendEventCall(context, curItem);
						}
					}
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			Intent svcIntent = new Intent(context,C_2000_WidgetService.class);
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Intents that differ only in extras compare equal, so the widget id is encoded into
			// the data URI to give each widget its own adapter binding.
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.c_2000_widget_layout);
			rv.setRemoteAdapter(appWidgetIds[i],R.id.list_lv, svcIntent);
			// A single template is shared by all rows and widgets (request code 0,
			// FLAG_UPDATE_CURRENT). The per-row details come from the factory's fill-in intents.
			Intent clickIntent = new Intent();
			clickIntent.setAction("come.onetouchmore.widget.click");
			PendingIntent clickPI = PendingIntent.getBroadcast(context, 0,
					clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setPendingIntentTemplate(R.id.list_lv, clickPI);

			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
	}

	public void showPhoneDialog(Context context, final C_EVNT_EVNT item) {
		// A new dialog is built only when none is showing. The callback runs the same send path as
		// the no-confirm branch.
		if (mPhoneDialog == null || !mPhoneDialog.isShowing()) {
			String dis = item.getPerson_name_array()+"\n"+item.getPhone_number();
			int screenWidth = mDbHelper.getScreenWidth();
			mPhoneDialog = new C_1013_Phone_Dialog(context, R.style.Dialog, new C_1013_Phone_Dialog.CallListener() {
				@Override
				public void call() {
					sendEventCall(context, item);
				}
			}, dis ,screenWidth);
			Window window = mPhoneDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			// The system-alert window type lets the dialog appear from a receiver context that has
			// no activity window.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mPhoneDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mPhoneDialog.show();
		}
	}

	public void showSendMesDialog(Context context, final C_EVNT_EVNT item) {
		if (mSendMesDialog == null || !mSendMesDialog.isShowing()) {
			mSendMesDialog = new C_1012_SendMes_Dialog(context, R.style.Dialog, new C_1012_SendMes_Dialog.SendMesListener() {
						@Override
						public void sendMes() {
							sendEventMes(context, item);
						}
					}, item.getMessage_content());
			Window window = mSendMesDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mSendMesDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mSendMesDialog.show();
		}
	}
}
