/*
 * Drives text-message sending and retries, plus incoming-message and reminder handling, through
 * four broadcast actions. An SMS_SENT result either records success or, for radio-off and
 * no-service errors, marks the person's light and schedules a RESEND.timer alarm. That alarm runs
 * resendMes, which sends again with one fewer retry and asks for another SMS_SENT result, closing
 * the loop. RECEIVE_SMS shows a reply dialog whose replies go through sendReply, and REMIND_SMS
 * posts a notification and texts every person of the event. Parsed events sit in static fields, so
 * each background thread first copies the one it needs.
 */
package com.fenleno.onetouchmore.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_7020_ReceiveSms_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**重送廣播**/
public class C_7020_ReSendReceiver extends BroadcastReceiver {

	/**
	 * Set from each SMS_SENT result; sendError and updateSuccessRecord read it on the main thread
	 * right after onReceive sets it.
	 */
	static C_1010_Eventdata eventdata = null;
	static C_1010_Eventdata eventdata_re = null;
	static C_1010_Eventdata eventdata_remind = null;

	/**
	 * Static counters incremented before each PendingIntent so each gets its own request code;
	 * with FLAG_CANCEL_CURRENT, a shared code for the same action would cancel an earlier pending
	 * result or alarm.
	 */
	static int sentRequestCode = 2222222; // PendingIntent ID(重送)
	static int deliveredRequestCode = 3333333; // PendingIntent ID(送達)

	private C_9511_PSMD_DBHelper mDbHelper = null;

	private Dialog mReceiveSmsDialog = null;

	/**
	 * Action of the sent callback that sendSms attaches to replies.
	 */
	String saveAndSend = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";
	/**
	 * A fixed id, so each reminder notification replaces the previous one and
	 * deleteIconFromStatusbar cancels that same one.
	 */
	private int NOTIFICATION_ID_ICON = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.fenleno.onetouchmore.SMS_SENT".equals(intent.getAction())) {
			byte[] rawData = intent
					.getByteArrayExtra("intent.extra.firstresend_raw"); // 取得Parcel記錄的發送資料
			if (rawData != null) {
				Parcel rawPar = Parcel.obtain();
				rawPar.unmarshall(rawData, 0, rawData.length);
				// Rewound after unmarshall so createFromParcel reads from the start.
				rawPar.setDataPosition(0);
				eventdata = C_1010_Eventdata.CREATOR.createFromParcel(rawPar);
				if (mDbHelper == null) {
					mDbHelper = new C_9511_PSMD_DBHelper(context);
				}
				// getResultCode carries the send status reported for the PendingIntent. Only
				// RESULT_OK, radio off and no service change state; generic failure and null PDU
				// are only printed, and any other code does nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK: { // 判別發送狀態

					updateSuccessRecord();
					break;
				}
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					System.out.println("RESULT_ERROR_GENERIC_FAILURE");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					sendError(context);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					System.out.println("RESULT_ERROR_NULL_PDU");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					sendError(context);
					break;
				}
			}
		} else if ("com.fenleno.onetouchmore.RESEND.timer".equals(intent
				.getAction())) {
			byte[] reData = intent
					.getByteArrayExtra("intent.extra.resend_raw_timer");
			if (reData != null) {
				Parcel rawParRe = Parcel.obtain();
				rawParRe.unmarshall(reData, 0, reData.length);
				rawParRe.setDataPosition(0);
				eventdata_re = C_1010_Eventdata.CREATOR
						.createFromParcel(rawParRe);

				if (mDbHelper == null) {
					mDbHelper = new C_9511_PSMD_DBHelper(context);
				}
				resendMes(context);
			}
		} else if ("com.fenleno.onetouchmore.RECEIVE_SMS".equals(intent
				.getAction())) {
			if (mDbHelper == null) {
				mDbHelper = new C_9511_PSMD_DBHelper(context);

			}

			/* Dailog width */
			int screen_width = mDbHelper.getScreenWidth();

			showReceiveSmsDialog(
					context,
					intent.getStringExtra("receiveNumber"),
					intent.getStringExtra("receiveSms"),
					screen_width);

		} else if ("com.fenleno.onetouchmore.REMIND_SMS".equals(intent
				.getAction())) {

			byte[] remindSmsData = intent
					.getByteArrayExtra("remind_sms_data");

			if (remindSmsData != null) {
				Parcel rawParRe = Parcel.obtain();
				rawParRe.unmarshall(remindSmsData, 0, remindSmsData.length);
				rawParRe.setDataPosition(0);
				eventdata_remind = C_1010_Eventdata.CREATOR
						.createFromParcel(rawParRe);

				if (mDbHelper == null) {
					mDbHelper = new C_9511_PSMD_DBHelper(context);
				}
				// The notification is posted on the main thread before the sends start on a
				// background thread.
				addIconToStatusbar(context, eventdata_remind.message_content);
				remindSendMes(context);

			}

		}
	}

	/**
	 * 重送簡訊
	 */
	private void resendMes(final Context context) {
		// The thread keeps this broadcast's data; the next broadcast replaces the static field.
		final C_1010_Eventdata eventdata_re = C_7020_ReSendReceiver.eventdata_re;
		// Database and send work runs off the main thread, and this thread keeps running after
		// onReceive returns.
		new Thread() {
			public void run() {

				// The same three checks as the redial receiver: resend must be on, the event not
				// deleted, and retries left.
				if (mDbHelper.isResend()) { // 重送設定
					if (!mDbHelper.isEventDel(eventdata_re.event_id)) { // 事件是否存在
						if (eventdata_re.send_count > 0) { // 重送次數>0
							mDbHelper.updateSmsPersonLight(
									eventdata_re.event_id,
									eventdata_re.person_name,
									eventdata_re.person_number, 3); // 簡訊更新燈色:正在 重送
							System.out.println(eventdata_re.send_count);
							System.out.println("短信重發啦~"
									+ eventdata_re.person_name + "~~:"
									+ eventdata_re.message_content);

							// The SMS_SENT result carries send_count minus one, so the decrement
							// happens at each resend while sendError keeps the count. Example:
							// count 2 fails and the alarm keeps 2; the resend goes out with 1 and
							// fails, and the alarm keeps 1; the resend goes out with 0, and a
							// further failure stops in sendError.
							C_1010_Eventdata eventdata_next = new C_1010_Eventdata(
									eventdata_re.event_id,
									eventdata_re.person_name,
									eventdata_re.person_number,
									eventdata_re.send_id,
									eventdata_re.message_content,
									eventdata_re.send_count - 1,
									eventdata_re.screen_width);
							Intent sentDetail = new Intent(
									"com.fenleno.onetouchmore.SMS_SENT");
							Parcel rawPar = Parcel.obtain();
							eventdata_next.writeToParcel(rawPar, 0);
							rawPar.setDataPosition(0);
							sentDetail
									.putExtra(
											"intent.extra.firstresend_raw",
											rawPar.marshall());

							Intent deliveredDetail = new Intent(
									"com.fenleno.onetouchmore.SMS_DELIVERED");

							Parcel rawParDelivered = Parcel.obtain();
							eventdata_next.writeToParcel(rawParDelivered, 0);
							rawParDelivered.setDataPosition(0);
							deliveredDetail
									.putExtra(
											"intent.extra.firstdelivered_raw",
											rawParDelivered.marshall());

							PendingIntent sPI = PendingIntent.getBroadcast(
									context, (++sentRequestCode), sentDetail,
									PendingIntent.FLAG_CANCEL_CURRENT);
							PendingIntent dPI = PendingIntent.getBroadcast(
									context, (++deliveredRequestCode), deliveredDetail,
									PendingIntent.FLAG_CANCEL_CURRENT);
							// message_content is stored without the id prefix, so adding it here
							// on each resend does not stack prefixes.
							String strMessage = eventdata_re.message_content;
							if (mDbHelper.isDisplayMessageId()) {
								// sendReply later parses this prefix: two characters, an id at
								// indices 2 to 9, then > at index 10, so it matches only an
								// eight-character send_id.
								strMessage = "<S" + eventdata_re.send_id
										+ ">" + strMessage;
							}
							SmsManager smsManager = SmsManager.getDefault();

							// The length is measured after the prefix is added, so the prefix can
							// push a message into multipart sending.
							if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
								ArrayList<String> msgs = smsManager
										.divideMessage(strMessage);
								ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
								ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
								for (int i = 0; i < msgs.size(); i++) {
									// Only the last part gets sPI, so the message reports one
									// SMS_SENT result; every part carries dPI.
									sentIntents.add(i == msgs.size() - 1 ? sPI : null);
									deliveryIntents.add(dPI);
								}

								C_8030_CallSmsUtil.sendMultipartMessage(
										eventdata_re.person_number, null,
										msgs, sentIntents, deliveryIntents);

							} else {
								C_8030_CallSmsUtil.sendMessage(
										eventdata_re.person_number, null,
										strMessage, sPI, dPI);

							}

						}
					}
				}
			}
		}.start();
	}

	/**
	 * 發送失敗：更新燈號並排定下次重發
	 */
	private void sendError(Context context) {
		/* Resend next */
		Toast.makeText(
				context,
				R.string.error_no_sim_card,
				Toast.LENGTH_SHORT).show();
		// Marks this person with light 1, then re-reads the event-level light from the database.
		mDbHelper.updateSmsPersonLight(
				eventdata.event_id,
				eventdata.person_name,
				eventdata.person_number, 1);

		int eventLight = mDbHelper
				.isShowEventLight(eventdata.event_id);

		// When the event light reads 3, no update broadcast is sent.
		if (eventLight != 3) {

			Intent intent_lightupdate = new Intent(
					"com.onetouchmore.lightupdate")
					.putExtra("event_id",
							eventdata.event_id)
					.putExtra("light", eventLight);

			context.sendBroadcast(intent_lightupdate);

		}

		if (mDbHelper.isResend()) {
			if (!mDbHelper.isEventDel(eventdata.event_id)) {
				if (eventdata.send_count > 0) {

					System.out.println("短信廣播啦~"
							+ eventdata.person_name
							+ "~~:"
							+ eventdata.message_content);
					AlarmManager am = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					// Keeps the same send_count it received; resendMes does the decrement when the
					// alarm fires.
					C_1010_Eventdata resendData = new C_1010_Eventdata(
							eventdata.event_id,
							eventdata.person_name,
							eventdata.person_number,
							eventdata.send_id,
							eventdata.message_content,
							eventdata.send_count,
							eventdata.screen_width);

					Intent sentDetail = new Intent(
							"com.fenleno.onetouchmore.RESEND.timer");
					Parcel rawPar = Parcel.obtain();
					resendData.writeToParcel(rawPar, 0);
					rawPar.setDataPosition(0);
					sentDetail
							.putExtra(
									"intent.extra.resend_raw_timer",
									rawPar.marshall());

					PendingIntent sender = PendingIntent.getBroadcast(
							context, (++sentRequestCode), sentDetail,
							PendingIntent.FLAG_CANCEL_CURRENT);

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					// The delay is read in minutes from settings, and parseInt throws on
					// non-numeric text. RTC does not wake a sleeping device.
					cal.add(Calendar.MINUTE, Integer
							.parseInt(mDbHelper
									.getResendTime()));
					am.set(AlarmManager.RTC,
							cal.getTimeInMillis(), sender);

				}
			}
		}

	}

	/**
	 * 簡訊發送成功時，更新資料庫
	 */
	private void updateSuccessRecord() {

		// Success changes only the database record; no light broadcast is sent here.
		System.out.println("短信發送成功啦~"
				+ eventdata.person_name + "~~:"
				+ eventdata.message_content);
		/* update SendResult */
		mDbHelper.updateDataEventSendResult(
				eventdata.send_id, eventdata.event_id,
				eventdata.person_name);

	}

	/* 提醒推播簡訊 */
	private void remindSendMes(final Context context) {
		// The thread keeps this broadcast's data; the next broadcast replaces the static field.
		final C_1010_Eventdata eventdata_remind = C_7020_ReSendReceiver.eventdata_remind;
		new Thread() {
			public void run() {
				// Sends one SMS per person of the event, each with its own send record and request
				// codes.
				ArrayList<C_EVNT_PSON> psonList = mDbHelper
						.getEventPsonDetail(eventdata_remind.event_id);

				for (int i = 0; i < psonList.size(); i++) {

					C_EVNT_PSON event_person = psonList.get(i);

					// Builds personalised text for this person from the event's message.
					String strMessage = mDbHelper.setEventSendMes(
							context, eventdata_remind.event_id,
							event_person.getPerson_name(),
							eventdata_remind.message_content);

					// The loop index is passed in with the event and name when the send record is
					// created, and the returned id becomes send_id.
					String sendIDStr = mDbHelper
							.pushSendDataToDB_SMS(
									eventdata_remind.event_id, strMessage,
									event_person.getPerson_name(), i);
					int screen_width = mDbHelper.getScreenWidth();

					/* Resend Times */
					int resend_count = Integer.valueOf(mDbHelper
							.getResendCount());

					// The initial send_count is the configured resend count, so a failed reminder
					// can be resent that many times; valueOf throws on non-numeric text.
					C_1010_Eventdata eventdata_sent = new C_1010_Eventdata(
							eventdata_remind.event_id,
							event_person.getPerson_name(),
							event_person.getPhone_number(), sendIDStr,
							strMessage, resend_count, screen_width);

					Intent sentDetail = new Intent(
							"com.fenleno.onetouchmore.SMS_SENT");
					Parcel rawPar = Parcel.obtain();
					eventdata_sent.writeToParcel(rawPar, 0);
					rawPar.setDataPosition(0);
					sentDetail
							.putExtra(
									"intent.extra.firstresend_raw",
									rawPar.marshall());

					// A second, identical object is parcelled for the delivery report.
					C_1010_Eventdata eventdata_delivered = new C_1010_Eventdata(
							eventdata_remind.event_id,
							event_person.getPerson_name(),
							event_person.getPhone_number(), sendIDStr,
							strMessage, resend_count, screen_width);

					Intent deliveredDetail = new Intent(
							"com.fenleno.onetouchmore.SMS_DELIVERED");

					Parcel rawParDelivered = Parcel.obtain();
					eventdata_delivered.writeToParcel(rawParDelivered, 0);
					rawParDelivered.setDataPosition(0);
					deliveredDetail
							.putExtra(
									"intent.extra.firstdelivered_raw",
									rawParDelivered.marshall());

					PendingIntent sPI = PendingIntent.getBroadcast(
							context, (++sentRequestCode), sentDetail,
							PendingIntent.FLAG_CANCEL_CURRENT);
					PendingIntent dPI = PendingIntent.getBroadcast(
							context, (++deliveredRequestCode), deliveredDetail,
							PendingIntent.FLAG_CANCEL_CURRENT);

					// The prefix is added after the parcels are built, so the carried
					// message_content stays unprefixed, as resendMes expects.
					if (mDbHelper.isDisplayMessageId()) {
						strMessage = "<S" + sendIDStr + ">" + strMessage;
					}

					SmsManager smsManager = SmsManager.getDefault();

					if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
						ArrayList<String> msgs = smsManager
								.divideMessage(strMessage);
						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
						for (int j = 0; j < msgs.size(); j++) {
							sentIntents.add(j == msgs.size() - 1 ? sPI : null);
							deliveryIntents.add(dPI);
						}

						C_8030_CallSmsUtil.sendMultipartMessage(
								event_person.getPhone_number(), null, msgs,
								sentIntents, deliveryIntents);

					} else {

						C_8030_CallSmsUtil.sendMessage(event_person
								.getPhone_number(), null, strMessage, sPI,
								dPI);

					}

				}
			}
		}.start();
	}

	private void clearDialog() {

		if (mReceiveSmsDialog != null) {
			mReceiveSmsDialog.dismiss();
			mReceiveSmsDialog = null;

		}

	}

	private void sendReply(Context context, String smsNumber, String smsBody,
			String replyMes) {

		// Recognises a tagged body with at least 12 characters and > at index 10; for example,
		// "<S12345678>hi" gives tag "<S", id "12345678" and text "hi". An <S tag gets an <R reply,
		// an <R tag gets an <S message saved to history under that id, and with any other tag
		// nothing is sent.
		if (smsBody.length() > 11 && smsBody.substring(10, 11).equals(">")) {

			String subFirst = smsBody.substring(0, 2);
			String mSendId = smsBody.substring(2, 10);
			String subFinal = smsBody.substring(11, smsBody.length());

			if (subFirst.equals("<S")) {

				String replyMesStr = "<R" + mSendId + ">" + replyMes;
				sendSms(context, smsNumber, replyMesStr);

			} else if (subFirst.equals("<R")) {

				String sendMesStr = "<S" + mSendId + ">" + replyMes;
				sendSms(context, smsNumber, sendMesStr);
				System.out.println("保存發送短信啦~：" + mSendId + ":"
						+ replyMes);
				mDbHelper.saveSendSmsHistory(mSendId,
						replyMes);
			}

		} else {
			sendSms(context, smsNumber, replyMes);
		}

	}

	private void sendSms(Context context, String smsNumber, String mes) {

		SmsManager smsManager = SmsManager.getDefault();

		// Request code 0 with no flags, so the same PendingIntent is reused for every reply.
		PendingIntent piSent = PendingIntent.getBroadcast(context, 0,
				new Intent(saveAndSend), 0);

		// Every part shares piSent, and no delivery report is requested.
		if (mes.length() > C_8000_Common.LIMIT_SMS_LENGTH) {

			ArrayList<String> msgs = smsManager.divideMessage(mes);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int j = 0; j < msgs.size(); j++) {
				sentIntents.add(piSent);
			}

			C_8030_CallSmsUtil.sendMultipartMessage(smsNumber,
					null, msgs, sentIntents, null);

			// Writes the reply to the sent box through the SMS content provider, so it appears in
			// the message history.
			ContentValues insert_values = new ContentValues();
			insert_values.clear();
			insert_values.put("address", smsNumber);
			insert_values.put("body", mes);
			context
					.getContentResolver()
					.insert(Uri.parse("content://sms/sent"),
							insert_values);

		} else {
			C_8030_CallSmsUtil.sendMessage(smsNumber, null,
					mes, piSent, null);
			ContentValues insert_values = new ContentValues();
			insert_values.clear();
			insert_values.put("address", smsNumber);
			insert_values.put("body", mes);
			context
					.getContentResolver()
					.insert(Uri.parse("content://sms/sent"),
							insert_values);

		}

	}

	public void showReceiveSmsDialog(final Context context,
			final String smsNumber, final String smsBody, int screen_width) {

		clearDialog();
		// The listener runs sendReply on a new thread, since that path sends messages and may
		// write to the database.
		mReceiveSmsDialog = new C_7020_ReceiveSms_Dialog(context,
				R.style.Dialog,
				new C_7020_ReceiveSms_Dialog.SendSmsListener() {

					public void sendSms(final String replyMes) {

						new Thread() {
							public void run() {
								sendReply(context, smsNumber,
										smsBody, replyMes);

							}

						}.start();

					}

				}, smsNumber, smsBody, screen_width);

		Window window = mReceiveSmsDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The system alert type lets a receiver Context show the dialog; it needs the overlay
		// permission.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		// Not cancelable, so the back key does not close it; the dialog itself or clearDialog must
		// dismiss it.
		mReceiveSmsDialog.setCancelable(false);

		// 设置window动画
		window.setWindowAnimations(R.style.Dialog_center_Animation);
		mReceiveSmsDialog.show();

	}

	private void addIconToStatusbar(Context context, String remindSmsBody) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		Notification notification = new Notification(R.drawable.onetouchmore,
				context.getString(R.string.message),
				System.currentTimeMillis());

		// Vibration and sound follow stored settings; an empty sound string leaves no sound set.
		if (mDbHelper.isVibrate()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		if (mDbHelper.isRingtone()) {
			String playSound = mDbHelper.getPlaySound();
			if (!playSound.equals("")) {
				notification.sound = Uri.parse(playSound);
			}

		}

		// AUTO_CANCEL removes the notification when it is tapped, and NO_CLEAR keeps clear-all
		// from removing it.
		notification.flags |= Notification.FLAG_NO_CLEAR
				| Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		// Wraps an empty Intent with request code 0 as the tap action.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		notification.contentIntent = contentIntent;
		// The title joins two string resources, and the body is the reminder text.
		notification.setLatestEventInfo(context,
				context.getString(R.string.sms)
						+ context.getString(R.string.log_success),
				remindSmsBody, contentIntent);

		mNotificationManager.notify(NOTIFICATION_ID_ICON, notification);
	}

	private void deleteIconFromStatusbar(Context context) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Cancels by the same fixed id that addIconToStatusbar posts under.
		mNotificationManager.cancel(NOTIFICATION_ID_ICON);
	}
}
