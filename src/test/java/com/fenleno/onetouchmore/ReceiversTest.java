/*
 * Robolectric tests send the app's broadcasts directly (the reminder, sent and delivered reports,
 * the redial and resend alarms, incoming SMS) and check the SMS sent, notifications, dialogs,
 * alarms and db rows that follow. Helpers build the intents the app and the radio would send:
 * receiveSms encodes a GSM deliver PDU by hand, report replays a PendingIntent's saved intent as
 * an ordered broadcast with a result code, and remind parcels a C_1010_Eventdata into the reminder
 * extra. Events are made through LinkPeer.addEvent and sent messages are read with
 * LinkPeer.nextSms. Each broadcast is followed by idling the main looper, so receivers finish
 * before the assertions.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1013_Phone_Dialog;
import com.fenleno.onetouchmore.dialog.C_7020_ReceiveSms_Dialog;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.receiver.C_7010_ReCallReceiver;
import com.fenleno.onetouchmore.receiver.C_7040_SmsReceiveResultReceiver;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;
import com.fenleno.onetouchmore.stub.SmsServiceShadow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/** The SMS sent and delivered results, the resend, redial and reminder alarms, and incoming SMS. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);
	/**
	 * Fired and inspected to run the resend and redial alarms that the receivers schedule.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		// LinkPeer.clearRadio runs before each test, and the contacts stub is registered under
		// "com.android.contacts".
		LinkPeer.clearRadio();
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		db.setScreenWidth(800);
	}

	/** An incoming SMS as the radio broadcasts it: one GSM deliver PDU, 7-bit text. */
	static void receiveSms(Context context, String from, String body) {
		// The buffer has 20 bytes of slack for the header fields and is cut to the exact length at
		// the end.
		byte[] pdu = new byte[from.length() / 2 + body.length() + 20];
		int n = 0;
		pdu[n++] = 0; // no service centre
		pdu[n++] = 4; // SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu[n++] = (byte) from.length();
		pdu[n++] = (byte) 0x81;
		for (int i = 0; i < from.length(); i += 2) {
			// Digits are packed two per byte, low nibble first, and an odd last digit is padded
			// with 0xf, so "5550001" gives 0x55, 0x05, 0x00, 0xf1.
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf;
			pdu[n++] = (byte) (high << 4 | from.charAt(i) - '0');
		}
		pdu[n++] = 0; // protocol
		pdu[n++] = 0; // 7-bit alphabet
		for (byte b : new byte[] { 0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0 }) {
			pdu[n++] = b;
		}
		// The user-data length counts characters, not bytes.
		pdu[n++] = (byte) body.length();
		for (int i = 0; i < body.length(); i++) {
			// Character i starts at bit i*7. When it starts at bit 2 or later of a byte, its top
			// bits spill into the next byte: for i = 1 (bit 7), byte 0 gets the lowest bit and
			// byte 1 gets the char shifted right by 1.
			int bit = i * 7;
			pdu[n + bit / 8] |= (byte) (body.charAt(i) << bit % 8);
			if (bit % 8 > 1) {
				pdu[n + bit / 8 + 1] |= (byte) (body.charAt(i) >> 8 - bit % 8);
			}
		}
		// Keeps the header plus the packed text rounded up to whole bytes: a 6-character body is
		// 42 bits, so (42 + 7) / 8 = 6 bytes.
		byte[] whole = java.util.Arrays.copyOf(pdu, n + (body.length() * 7 + 7) / 8);
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { whole }).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the radio reports to a sent or delivered intent of the app. */
	private void report(PendingIntent sent, int result) {
		// The result is passed as the ordered broadcast's starting result code, which is where the
		// receiver reads it.
		app.sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null, result, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static C_1010_Eventdata eventdata(Intent intent, String extra) {
		// The extra holds a marshalled parcel; the position must be rewound to 0 after unmarshall
		// so that CREATOR reads from the start.
		byte[] raw = intent.getByteArrayExtra(extra);
		Parcel in = Parcel.obtain();
		in.unmarshall(raw, 0, raw.length);
		in.setDataPosition(0);
		return C_1010_Eventdata.CREATOR.createFromParcel(in);
	}

	/** The reminder alarm's broadcast as the app sets it for an SMS event. */
	private void remind(int eventId, String message) {
		Parcel out = Parcel.obtain();
		// Only the id and the message are filled in; the name, number and send id are blank and
		// the send count is 0.
		new C_1010_Eventdata(eventId, "", "", "", message, 0, 10).writeToParcel(out, 0);
		app.sendBroadcast(new Intent("com.fenleno.onetouchmore.REMIND_SMS").putExtra("remind_sms_data", out.marshall()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int light(int eventId) {
		// The light of the first person of the event.
		return db.getEventPsonDetail(eventId).get(0).getPerson_light();
	}

	@Test
	public void reminderPostsItsNotificationAndSendsTheEventToEachPerson() {
		int id = LinkPeer.addEvent(db, "SMS", "Hi <a>FIRST_NAME</a>", "", "Ann", "5550001");
		remind(id, "Hi <a>FIRST_NAME</a>");
		// The reminder notification is posted under id 2 and shows the message unmerged.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals("Hi <a>FIRST_NAME</a>", shadowOf(shown).getContentText().toString());
		TextSmsParams sms = LinkPeer.nextSms();
		assertEquals("5550001", sms.getDestinationAddress());
		// The sent text is an "<S" tag of eight word characters followed by the merged message.
		assertTrue(sms.getText(), sms.getText().matches("<S\\w{8}>Hi Ann"));
		assertEquals(1, db.getEventSendResult(id, "Ann Lee").size());
	}

	@Test
	public void sentResultRecordsOkAndOnRadioOffSetsTheLightAndAResendWithOneTryFewer() {
		db.updateAutoResend(true);
		// With auto-resend on and a resend count of 2, a failed send schedules one resend.
		db.updateResendCount("2");
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		remind(id, "Hi");
		TextSmsParams first = LinkPeer.nextSms();
		C_9510_PSMD_DBAdapter file = new C_9510_PSMD_DBAdapter(app);
		// Back-dating the send time lets the next assertion see that an OK report rewrites it.
		file.open().execSQL("UPDATE R_EVNT_SEND SET send_datetime = '2000-01-01 00:00:00'"); // sent long ago
		file.close();
		report(first.getSentIntent(), Activity.RESULT_OK);
		assertNotEquals("2000-01-01 00:00:00", db.getEventSendResult(id, "Ann Lee").get(0).getSend_datetime());
		// An OK report schedules no resend.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Radio off shows the no-SIM toast, sets light 1, and schedules a one-shot resend alarm.
		report(first.getSentIntent(), SmsManager.RESULT_ERROR_RADIO_OFF);
		assertEquals(app.getString(R.string.error_no_sim_card), ShadowToast.getTextOfLatestToast());
		assertEquals(1, light(id));
		ScheduledAlarm resend = alarms.peekNextScheduledAlarm();
		assertEquals("com.fenleno.onetouchmore.RESEND.timer", shadowOf(resend.operation).getSavedIntent().getAction());
		assertEquals(0, resend.interval);
		alarms.fireAlarm(resend);
		TextSmsParams again = LinkPeer.nextSms();
		assertEquals("5550001", again.getDestinationAddress());
		assertTrue(again.getText().endsWith(">Hi"));
		// The resent message carries send count 1, one less than the count of 2 set above, and the
		// light becomes 3.
		assertEquals(1, eventdata(shadowOf(again.getSentIntent()).getSavedIntent(), "intent.extra.firstresend_raw").send_count);
		assertEquals(3, light(id));
	}

	@Test
	public void deliveryResultSetsThePersonsLight() {
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		remind(id, "Hi");
		TextSmsParams sms = LinkPeer.nextSms();
		// A delivered report sets light 0, and a cancelled one sets light 2.
		report(sms.getDeliveryIntent(), Activity.RESULT_OK);
		assertEquals(0, light(id));
		report(sms.getDeliveryIntent(), Activity.RESULT_CANCELED);
		assertEquals(2, light(id));
	}

	@Test
	public void redialPromptCallsOrWithoutSimTriesAgainLater() {
		db.updateAutoResend(true);
		int id = LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		String sendId = db.pushSendDataToDB_CALL(app, id, "Bob Lee", "no");
		Parcel out = Parcel.obtain();
		new C_1010_Eventdata(id, "Bob Lee", "5550009", sendId, "", 2, 800).writeToParcel(out, 0);
		app.sendBroadcast(new Intent("com.fenleno.onetouchmore.RECAll.timer").putExtra("intent.extra.recall_raw_timer", out.marshall()));
		shadowOf(Looper.getMainLooper()).idle();

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM is removed after the prompt shows, so confirming it cannot call: light 1 and a
		// redial alarm with send count 1.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof C_1013_Phone_Dialog);
		assertEquals("Bob Lee\n5550009", ((TextView) prompt.findViewById(R.id.call_tv)).getText().toString());
		prompt.findViewById(R.id.sure_iv).performClick();
		assertEquals(1, light(id));
		ScheduledAlarm redial = alarms.peekNextScheduledAlarm();
		assertEquals(1, eventdata(shadowOf(redial.operation).getSavedIntent(), "intent.extra.recall_raw_timer").send_count);

		// With the SIM back, the fired alarm shows the prompt again and confirming starts
		// ACTION_CALL to tel:5550009, sets light 0, and leaves one history row.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		alarms.fireAlarm(redial);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_iv).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550009", call.getDataString());
		assertEquals(0, light(id));
		assertEquals(1, db.getEventSendResult(id, "Bob Lee").size());
	}

	@Test
	public void incomingReplyIsStoredAndItsNotificationOpensTheReplyDialog() throws Exception {
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		String sendId = db.pushSendDataToDB_SMS(id, "Hi", "Ann Lee", 0);
		// The "<R" + sendId + ">" prefix ties the reply to that send record, and the text is
		// stored without the tag.
		receiveSms(app, "5550001", "<R" + sendId + ">Thanks");
		assertEquals("Thanks", db.getEventReceiveResult(sendId).get(0).getMessage_content());

		// The reply notification uses id 1; sending its content intent opens the reply dialog,
		// which shows the raw text with its tag.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog reply = ShadowDialog.getLatestDialog();
		assertTrue(reply instanceof C_7020_ReceiveSms_Dialog);
		assertEquals("<R" + sendId + ">Thanks", ((TextView) reply.findViewById(R.id.mes_tv)).getText().toString());
		((TextView) reply.findViewById(R.id.input_et)).setText("You are welcome");
		reply.findViewById(R.id.sure_tv).performClick();
		TextSmsParams sms = LinkPeer.nextSms();
		assertEquals("5550001", sms.getDestinationAddress());
		// The answer carries the same send id, tagged "<S" instead of "<R".
		assertEquals("<S" + sendId + ">You are welcome", sms.getText());
	}

	@Test
	public void twoRedialPromptsWithoutSimEachRedialTheirOwnPersonOnce() {
		db.updateAutoResend(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Dialog[] prompts = new Dialog[2];
		for (int i = 0; i < 2; i++) {
			int id = LinkPeer.addEvent(db, "CALL", "", "", "P" + i, "555000" + i);
			Parcel out = Parcel.obtain();
			new C_1010_Eventdata(id, "P" + i + " Lee", "555000" + i, "", "", 2, 800).writeToParcel(out, 0);
			// Android makes a new receiver for each broadcast.
			new C_7010_ReCallReceiver().onReceive(app, new Intent("com.fenleno.onetouchmore.RECAll.timer")
					.putExtra("intent.extra.recall_raw_timer", out.marshall()));
			prompts[i] = ShadowDialog.getLatestDialog();
		}
		// Both prompts are confirmed only after both are shown, so each redial alarm must still
		// carry its own person's number.
		for (Dialog prompt : prompts) {
			prompt.findViewById(R.id.sure_iv).performClick();
		}
		Set<String> numbers = new HashSet<String>();
		for (ScheduledAlarm redial : alarms.getScheduledAlarms()) {
			// Each redial alarm is one-shot, and the set of numbers must hold both persons.
			assertEquals(0, redial.interval);
			numbers.add(eventdata(shadowOf(redial.operation).getSavedIntent(), "intent.extra.recall_raw_timer").person_number);
		}
		assertEquals(Set.of("5550000", "5550001"), numbers);
	}

	@Test
	public void longReminderAndItsResendReportTheirSentResultOnce() throws Exception {
		db.updateAutoResend(true);
		String text = "The team meets on Friday at nine in the big room; bring your notes and a pen."
				+ " We start with the plan for next year and end with lunch, so plan to stay until one.";
		int id = LinkPeer.addEvent(db, "SMS", text, "", "Ann", "5550001");
		SmsServiceShadow sms = Shadow.extract(SmsManager.getDefault());
		// Cleared so that index 0 below is the reminder's multipart send and index 1 is the
		// resend's.
		sms.multipartSent.clear();
		EventListTest.runStartedThreads(() -> remind(id, text));
		// The radio reports each part that carries a sent intent.
		for (PendingIntent sent : sms.multipartSent.get(0).getSentIntents()) {
			if (sent != null) {
				report(sent, SmsManager.RESULT_ERROR_RADIO_OFF);
			}
		}
		assertEquals(1, alarms.getScheduledAlarms().size());
		EventListTest.runStartedThreads(() -> alarms.fireAlarm(alarms.peekNextScheduledAlarm()));
		List<PendingIntent> resent = sms.multipartSent.get(1).getSentIntents();
		// In the resend, the first part has no sent intent and the last part carries the person's
		// event data.
		assertNull(resent.get(0));
		assertEquals("5550001", eventdata(shadowOf(resent.get(resent.size() - 1)).getSavedIntent(), "intent.extra.firstresend_raw").person_number);
	}

	@Test
	public void replyFromTheDeliveryReceiversDialogIsKeptInTheHistory() throws Exception {
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		String sendId = db.pushSendDataToDB_SMS(id, "Hi", "Ann Lee", 0);
		// The dialog is shown directly from the delivery receiver with width 800, not through a
		// broadcast.
		new C_7040_SmsReceiveResultReceiver().showReceiveSmsDialog(app, "5550001", "<R" + sendId + ">Thanks", 800);
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.input_et)).setText("You are welcome");
		EventListTest.runStartedThreads(() -> reply.findViewById(R.id.sure_tv).performClick());
		assertEquals("<S" + sendId + ">You are welcome", LinkPeer.nextSms().getText());
		// The history holds the pushed send and the reply, two rows.
		assertEquals(2, db.getEventSendResult(id, "Ann Lee").size());
	}
}
