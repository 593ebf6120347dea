/*
 * Runs the event detail, edit and history activities under Robolectric, with the app set up as a
 * phone. Events are created straight through the database helper, and then views, dialogs and list
 * rows are tapped as a user would. Every screen is opened with an "event_id" extra. The tests
 * expect detail to reload on resume, history to pair each send with its replies, and edit to keep
 * changes on screen until a save stores them and sets alarms. Dialogs are read as the latest
 * dialog after the main looper is idled, and started activities are taken from the application's
 * shadow in the order they were started.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_HISTORY_ITEM;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;
import com.fenleno.onetouchmore.stub.MediaStubProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Event detail, edit and history screens, on a phone (role 2), as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailEditHistoryTest {

	private final C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);

	@Before
	public void phone() {
		// Robolectric keeps the phone's last SMS from one test class to the next.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// What MainActivity sets on a phone.
		app.setmServerOrClient(2);
		app.setmScreenWidth(720);
		db.setScreenWidth(720);
		// A ready SIM lets calls and texts go out. The no-SIM test overrides this state in its own
		// body.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	/**
	 * Only the first-name part is filled; the contact id and the other name parts are empty
	 * strings.
	 */
	private static C_EVNT_PSON person(String name, String phone) {
		C_EVNT_PSON p = new C_EVNT_PSON();
		p.setContact_id("");
		p.setPerson_name(name);
		p.setName_prefix("");
		p.setFirst_name(name);
		p.setMiddle_name("");
		p.setLast_name("");
		p.setName_suffix("");
		p.setPhone_number(phone);
		return p;
	}

	/** Stores an event as the new-event screen does. */
	private int event(String type, String content, String desc, String group, C_EVNT_PSON... persons) {
		C_EVNT_EVNT e = new C_EVNT_EVNT();
		e.setAction_type(type);
		e.setMessage_content(content);
		e.setEvent_description(desc);
		e.setEvent_project_name(group);
		// With no reminder and no picture, the detail screen shows "None" and the default icon.
		e.setRemind_time("");
		e.setIcon_name("");
		return db.insertEvent(e, new ArrayList<C_EVNT_PSON>(Arrays.asList(persons)));
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views are filled before
	 * the controller is returned.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, int eventId) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("event_id", eventId)).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric removes each intent it returns, so two calls in a row see two different starts.
	 * A call returns null once no start is left.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Runs everything posted to the paused main looper, for example dialogs shown by posted work
	 * and AsyncTask results.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- job 1: detail ----

	@Test
	public void detailShowsEventRefreshesOnReturnAndOpensEditAndHistory() {
		// An SMS event with two persons; its message holds a single FIRST_NAME tag.
		int id = event("SMS", "Hi <a>FIRST_NAME</a>", "Lunch", "Work", person("Amy", "555"), person("Bob", "556"));
		ActivityController<C_1040_EventDetailActivity> c = open(C_1040_EventDetailActivity.class, id);
		Activity d = c.get();
		assertEquals("SMS", text(d, R.id.txvActionTypeText));
		TextView content = (TextView) d.findViewById(R.id.txvMessageContent);
		assertEquals("Hi <a>FIRST_NAME</a>", content.getText().toString());
		// The text keeps the raw tag, but the one tag is drawn as one image span.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("None", text(d, R.id.txvRemindText));
		assertEquals("Lunch", text(d, R.id.txvEventDesc));
		assertEquals("Work", text(d, R.id.txvGroupName));
		ListView persons = (ListView) d.findViewById(R.id.lsvPerson);
		assertEquals(2, persons.getAdapter().getCount());
		// A person row shows the name, a newline, and then the number in angle brackets.
		assertEquals("Amy\n<555>", persons.getAdapter().getItem(0));
		// Without a stored picture, the icon view's background is the default event icon drawable.
		assertEquals(R.drawable.b_1030_eventicon_theme8_topic,
				shadowOf(d.findViewById(R.id.imvEventIcon).getBackground()).getCreatedFromResId());

		// An edit elsewhere turns it into a call with no description; coming back shows that.
		C_EVNT_EVNT e = db.getEventDetail(id);
		e.setAction_type("CALL");
		e.setEvent_description("");
		// updateEvent replaces the person list, so one person is left.
		db.updateEvent(e, new ArrayList<C_EVNT_PSON>(Arrays.asList(person("Amy", "555"))));
		// Only resuming makes the screen read the event again; without pause and resume, the old
		// SMS values would still show.
		c.pause().resume();
		// The stored CALL is shown as "Call".
		assertEquals("Call", text(d, R.id.txvActionTypeText));
		// A call has no reminder or message row, and the empty description hides its row too.
		assertEquals(View.GONE, d.findViewById(R.id.rlRemind).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.lnlContentMessageDis).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.lnlEventDescDis).getVisibility());
		assertEquals(1, persons.getAdapter().getCount());

		// The edit button and the history row each pass the same event id on to the screen they
		// start.
		d.findViewById(R.id.edit_iv).performClick();
		Intent edit = nextStarted();
		assertEquals(C_1050_EventEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("event_id", 0));
		d.findViewById(R.id.rlHistory).performClick();
		Intent history = nextStarted();
		assertEquals(C_1060_HistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(id, history.getIntExtra("event_id", 0));
	}

	/**
	 * Native graphics mode makes Robolectric really encode and decode the JPEG, so the icon gets a
	 * real bitmap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailDropsThePictureOnReturnWhenTheEventNoLongerHasOne() throws Exception {
		int id = event("SMS", "Hi", "", "", person("Amy", "555"));
		// Only pic.jpg is written to disk, while icon_name is set to pic_small.jpg below; the
		// detail screen is still expected to show a picture.
		File large = new File(app.getFilesDir(), "pic.jpg");
		java.io.FileOutputStream out = new java.io.FileOutputStream(large);
		Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Opens the app's database file directly, so icon_name can be set to any path, bypassing
		// the helper.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath(C_9510_PSMD_DBAdapter.DATABASE_NAME)
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		sql.execSQL("update C_EVNT_EVNT set icon_name=? where event_id=?", new Object[] {app.getFilesDir() + "/pic_small.jpg", id});
		ActivityController<C_1040_EventDetailActivity> c = open(C_1040_EventDetailActivity.class, id);
		ImageView icon = (ImageView) c.get().findViewById(R.id.imvEventIcon);
		assertNotNull(icon.getDrawable());
		// The empty icon path is stored before resume; the screen must then clear the old drawable
		// rather than keep it.
		sql.execSQL("update C_EVNT_EVNT set icon_name='' where event_id=?", new Object[] {id});
		sql.close();
		c.pause().resume();
		assertEquals(null, icon.getDrawable());
	}

	// ---- job 4: history ----

	private static ArrayList<C_HISTORY_ITEM> items(Activity history) {
		// Copies the history adapter's items in list order, so tests can check order and content
		// without drawing rows.
		ListView lv = (ListView) history.findViewById(R.id.history_list_lv);
		ArrayList<C_HISTORY_ITEM> list = new ArrayList<C_HISTORY_ITEM>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			list.add((C_HISTORY_ITEM) lv.getAdapter().getItem(i));
		}
		return list;
	}

	@Test
	public void historyListsSendsWithRepliesAndCallButtonDialsAndRecordsCallEvents() {
		int sms = event("SMS", "Hi <a>FIRST_NAME</a>", "", "", person("Amy", "555"));
		String sendId = db.pushSendDataToDB_SMS(sms, "Hi Amy", "Amy", 0);
		// The reply is tied to the send by the send id that the push returned.
		db.saveReceiveSmsHistory(sendId, "Thanks");
		Activity h = open(C_1060_HistoryActivity.class, sms).get();
		ArrayList<C_HISTORY_ITEM> list = items(h);
		assertEquals(2, list.size());
		// The relative order of a send and its reply is not checked here, so the sent row is found
		// through isSend.
		int sent = list.get(0).isSend() ? 0 : 1;
		assertEquals("Hi Amy", list.get(sent).getMes());
		assertEquals("Thanks", list.get(1 - sent).getMes());
		// The phone button shows even for an SMS event, and it dials the event's only person with
		// ACTION_CALL.
		assertEquals(View.VISIBLE, h.findViewById(R.id.tel_iv).getVisibility());
		h.findViewById(R.id.tel_iv).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:555", dial.getDataString());
		// The count stays at the one send pushed above, so dialing from an SMS event records no
		// new send.
		assertEquals(1, db.getEventSendResult(sms, "Amy").size());

		int call = event("CALL", "", "", "", person("Bob", "777"));
		Activity h2 = open(C_1060_HistoryActivity.class, call).get();
		h2.findViewById(R.id.tel_iv).performClick();
		assertEquals("tel:777", nextStarted().getDataString());
		// For a call event, dialing records one send and sets the person's light to 0.
		assertEquals(1, db.getEventSendResult(call, "Bob").size());
		assertEquals(0, db.getEventPsonDetail(call).get(0).getPerson_light());
		Activity h3 = open(C_1060_HistoryActivity.class, call).get();
		ListView calls = (ListView) h3.findViewById(R.id.history_list_lv);
		assertEquals(1, calls.getAdapter().getCount());
		// A new activity reads the call record; its row text begins with a space before
		// "succeeded".
		assertEquals(" succeeded: call to Bob",
				((TextView) calls.getAdapter().getView(0, null, calls).findViewById(R.id.mes_tv)).getText().toString());
	}

	// ---- rules under history ----

	@Test
	public void replyFromAPersonWithoutANameShowsNoInitial() {
		int id = event("SMS", "Hi", "", "", person("", "555"));
		// The send is recorded under an empty receiver name, and a reply is stored against it.
		db.saveReceiveSmsHistory(db.pushSendDataToDB_SMS(id, "Hi", "", 0), "Thanks");
		Activity h = open(C_1060_HistoryActivity.class, id).get();
		ListView lv = (ListView) h.findViewById(R.id.history_list_lv);
		// The reply is whichever of the two rows is not the send.
		View reply = lv.getAdapter().getView(items(h).get(0).isSend() ? 1 : 0, null, lv);
		// With an empty receiver name, the initial shown on the reply is an empty string.
		assertEquals("", ((TextView) reply.findViewById(R.id.receiver_tv)).getText().toString());
	}

	@Test
	public void historyIsNewestFirstByTimeAndEachReplyGoesWithItsOwnSend() {
		int id = event("SMS", "Hi", "", "", person("Amy", "555"), person("Bob", "556"));
		String amy = db.pushSendDataToDB_SMS(id, "Hi Amy", "Amy", 0);
		String bob = db.pushSendDataToDB_SMS(id, "Hi Bob", "Bob", 1);
		db.saveReceiveSmsHistory(bob, "Bob here");
		// A reply whose send id matches no send must not show up, so the list has three rows, not
		// four.
		db.saveReceiveSmsHistory("no-such-send", "stray");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath(C_9510_PSMD_DBAdapter.DATABASE_NAME)
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The times are rewritten to fix the order. The first person's send is a day later than
		// the rest, and the reply comes an hour after the second send, so newest first gives send,
		// reply, send.
		sql.execSQL("update R_EVNT_SEND set send_datetime=? where send_id=?", new Object[] {"2024-01-02 09:00:00", amy});
		sql.execSQL("update R_EVNT_SEND set send_datetime=? where send_id=?", new Object[] {"2024-01-01 10:00:00", bob});
		sql.execSQL("update R_EVNT_RECV set recv_datetime=? where send_id=?", new Object[] {"2024-01-01 11:00:00", bob});
		sql.close();

		ArrayList<C_HISTORY_ITEM> list = items(open(C_1060_HistoryActivity.class, id).get());
		assertEquals(3, list.size());
		assertEquals("Hi Amy", list.get(0).getMes());
		assertEquals("Bob here", list.get(1).getMes());
		assertFalse(list.get(1).isSend());
		// The reply carries the name and the send id of its own send, not those of the row next to
		// it.
		assertEquals("Bob", list.get(1).getReceiver_name());
		assertEquals(bob, list.get(1).getSend_id());
		assertEquals("Hi Bob", list.get(2).getMes());
	}

	/** An SMS event to Amy with 12 sends, each with a reply: more rows than the screen shows. */
	private int twelveSendsToAmyWithReplies() {
		int id = event("SMS", "Hi", "", "", person("Amy", "555"));
		for (int i = 0; i < 12; i++) {
			// Each pass stores a send and its reply, which makes 24 rows, more than one screen
			// holds.
			db.saveReceiveSmsHistory(db.pushSendDataToDB_SMS(id, "m" + i, "Amy", i), "r" + i);
		}
		return id;
	}

	@Test
	public void deleteModeTicksRowsOnScreenAfterScrollingAndDeletesThemWithTheirReplies() {
		int id = twelveSendsToAmyWithReplies();
		Activity h = open(C_1060_HistoryActivity.class, id).get();
		ListView lv = (ListView) h.findViewById(R.id.history_list_lv);
		View trash = h.findViewById(R.id.editdel_iv);
		View cancel = h.findViewById(R.id.canceldel_iv);
		// Scrolling first means the rows on screen are not the adapter's first rows, so a checkbox
		// has to be found by its child index, not by its adapter position.
		lv.setSelection(10);
		idle();
		int first = lv.getFirstVisiblePosition();
		assertTrue(first > 0);
		// This is the child index on screen; adding the first visible position turns it into the
		// adapter position.
		int row = firstSentRowOnScreen(lv);
		CheckBox box = (CheckBox) lv.getChildAt(row).findViewById(R.id.del_cb);

		// The first trash tap enters delete mode and shows the checkboxes; cancel hides them again
		// and deletes nothing.
		trash.performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		cancel.performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(24, lv.getAdapter().getCount());

		// In delete mode, a second trash tap deletes the ticked rows.
		trash.performClick();
		box.performClick();
		String ticked = ((C_HISTORY_ITEM) lv.getItemAtPosition(first + row)).getSend_id();
		trash.performClick();
		// One send and its reply are removed, so 24 − 2 = 22 rows and 11 sends remain.
		assertEquals(22, lv.getAdapter().getCount());
		assertEquals(11, db.getEventSendResult(id, "Amy").size());
		assertEquals(0, db.getEventReceiveResult(ticked).size());
		for (C_HISTORY_ITEM item : items(h)) {
			assertFalse(ticked.equals(item.getSend_id()));
		}
		// After a delete, the cancel button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, cancel.getVisibility());
	}

	/** The index among the rows on screen of the first sent row. */
	private static int firstSentRowOnScreen(ListView lv) {
		int row = 0;
		// Assumes a sent row is on screen; otherwise the loop runs past the visible rows.
		while (!((C_HISTORY_ITEM) lv.getItemAtPosition(lv.getFirstVisiblePosition() + row)).isSend()) {
			row++;
		}
		return row;
	}

	/** Ticks the first sent row on screen, whose checkbox must show; returns its send id. */
	private static String tickFirstSentOnScreen(ListView lv) {
		int row = firstSentRowOnScreen(lv);
		CheckBox box = (CheckBox) lv.getChildAt(row).findViewById(R.id.del_cb);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		return ((C_HISTORY_ITEM) lv.getItemAtPosition(lv.getFirstVisiblePosition() + row)).getSend_id();
	}

	@Test
	public void deleteModeShowsBoxesOnRowsScrolledInAndKeepsTicksOnRowsScrolledOff() {
		int id = twelveSendsToAmyWithReplies();
		Activity h = open(C_1060_HistoryActivity.class, id).get();
		ListView lv = (ListView) h.findViewById(R.id.history_list_lv);
		h.findViewById(R.id.editdel_iv).performClick();
		// One row is ticked at the top, then the list scrolls to the end and another is ticked
		// there. The top row's view can be reused while scrolled off, yet its tick must still
		// count.
		String top = tickFirstSentOnScreen(lv);
		lv.setSelection(20);
		idle();
		String bottom = tickFirstSentOnScreen(lv);
		// Both ticked sends go with their replies: 24 − 4 = 20 rows.
		h.findViewById(R.id.editdel_iv).performClick();
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals(0, db.getEventReceiveResult(top).size());
		assertEquals(0, db.getEventReceiveResult(bottom).size());
	}

	@Test
	public void callWithoutSimIsRecordedAsFailedWithRedLightAndARecallAlarm() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// With auto resend on, a failed call should also schedule a recall alarm.
		db.updateAutoResend(true);
		int call = event("CALL", "", "", "", person("Bob", "777"));
		open(C_1060_HistoryActivity.class, call).get().findViewById(R.id.tel_iv).performClick();
		assertEquals("No SIM card", ShadowToast.getTextOfLatestToast());
		// Without a SIM, a toast is shown and no dial activity is started.
		assertEquals(null, nextStarted());
		// No send is recorded, and the person's light becomes 1.
		assertEquals(0, db.getEventSendResult(call, "Bob").size());
		assertEquals(1, db.getEventPsonDetail(call).get(0).getPerson_light());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// An interval of 0 means a one-shot alarm. peek leaves the alarm queued, so the next line
		// can take the same one.
		assertEquals(0, shadowOf(am).peekNextScheduledAlarm().interval);
		assertEquals("com.fenleno.onetouchmore.RECAll.timer",
				shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
	}

	// ---- jobs 2 and 3: edit ----

	private static Dialog dialog() {
		// Some dialogs are shown from posted work, so the looper is idled before the latest dialog
		// is read.
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens a dialog from the edit screen and returns it. */
	private static Dialog tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return dialog();
	}

	/** Types into an input dialog and taps its OK. */
	private static void type(Dialog d, String text) {
		((EditText) d.findViewById(R.id.input_et)).setText(text);
		d.findViewById(R.id.sure_iv).performClick();
	}

	/**
	 * The gallery and crop results in these tests carry a 256x256 bitmap under "data".
	 */
	private static Intent picture() {
		return new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editChangesEveryFieldAndSaveOnlyStoresThemWithAGroupAndAReminder() throws Exception {
		// External storage reads as mounted for the picture files that are written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The contacts and media authorities are served by the test's own providers, so the person
		// list and the picture flow have data to read.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(MediaStubProvider.class, "media");
		// Adds one device contact, which the person dialog later offers at position 1.
		LinkPeer.addContact(app, "Carl", "Doe", "777");
		int id = event("SMS", "Hi", "Lunch", "Work", person("Amy", "555"));
		Activity edit = open(C_1050_EventEditActivity.class, id).get();

		// Picture from the gallery, then from the camera through the crop.
		tap(edit, R.id.imvEventIcon).findViewById(R.id.gallery_iv).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery pick comes back with a bitmap.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picture());
		tap(edit, R.id.imvEventIcon).findViewById(R.id.camera_iv).performClick();
		Intent shoot = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The camera result carries no data, and the screen then asks for a crop of the file it
		// passed as EXTRA_OUTPUT, as the next asserts check.
		shadowOf(edit).receiveResult(shoot, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, picture());
		// Idling lets the cropped picture reach the icon view.
		idle();
		assertNotNull(((ImageView) edit.findViewById(R.id.imvEventIcon)).getDrawable());

		// A template, then the content typed over it.
		Dialog templates = tap(edit, R.id.rlAddTemplet);
		ListView list = (ListView) templates.findViewById(R.id.list);
		View row = list.getChildAt(0);
		String template = ((C_TMPL_EVDS) list.getItemAtPosition(0)).getMessage_content();
		// The template is chosen with a real down and up touch 10 px into its row, not with
		// performItemClick.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		// Choosing a template copies its content into the message field.
		assertEquals(template, text(edit, R.id.txvMessageContent));
		type(tap(edit, R.id.lnlContentMessageDis), "Dear <a>FIRST_NAME</a>");
		type(tap(edit, R.id.lnlEventDescDis), "Dinner");
		type(tap(edit, R.id.lnlGroupNameDis), "Friends");

		// To a call and back: a call has no reminder row.
		tap(edit, R.id.rlActionTypeGo).findViewById(R.id.call_iv).performClick();
		// Switching to a call hides the reminder row, and switching back to SMS shows "SMS" again.
		assertEquals(View.GONE, edit.findViewById(R.id.rlRemind).getVisibility());
		tap(edit, R.id.rlActionTypeGo).findViewById(R.id.sms_iv).performClick();
		assertEquals("SMS", text(edit, R.id.txvActionTypeText));

		Dialog people = tap(edit, R.id.rlAddPerson);
		ListView choices = (ListView) people.findViewById(R.id.lsvSelectAllPerson);
		// The added contact appears as its full name, a newline, and the number in brackets.
		assertEquals("Carl Doe\n<777>", choices.getItemAtPosition(1));
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		people.findViewById(R.id.sure_iv).performClick();

		Dialog remind = tap(edit, R.id.rlRemindGo);
		// The five wheels get year, month, day, hour and minute; the text shows the month, day,
		// hour and minute zero-padded to two digits.
		int[] wheels = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
		int[] values = {2031, 5, 6, 7, 8};
		for (int i = 0; i < 5; i++) {
			((NumberPicker) remind.findViewById(wheels[i])).setValue(values[i]);
		}
		remind.findViewById(R.id.sure_iv).performClick();
		assertEquals("2031-05-06 07:08", text(edit, R.id.txvRemindText));

		// On an SMS event, save opens a dialog. Its cancel_iv saves without sending: the toast is
		// "Saved", the screen closes and no SMS goes out.
		tap(edit, R.id.sure_tv).findViewById(R.id.cancel_iv).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		C_EVNT_EVNT saved = db.getEventDetail(id);
		assertEquals("SMS", saved.getAction_type());
		assertEquals("Dear <a>FIRST_NAME</a>", saved.getMessage_content());
		assertEquals("Dinner", saved.getEvent_description());
		assertEquals("Friends", saved.getEvent_project_name());
		assertEquals("2031-05-06 07:08", saved.getRemind_time());
		// The stored icon is the _small.jpg copy, and that file exists on disk.
		assertTrue(saved.getIcon_name().endsWith("_small.jpg"));
		assertTrue(new File(saved.getIcon_name()).exists());
		ArrayList<C_EVNT_PSON> persons = db.getEventPsonDetail(id);
		assertEquals(2, persons.size());
		// The chosen contact is added after the person who was already there.
		assertEquals("Carl", persons.get(1).getFirst_name());
		assertTrue(EventListTest.groups(db).contains("Friends"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm fires at the chosen minute in local time, with the REMIND_SMS action and the
		// event id as request code.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2031-05-06 07:08").getTime(), alarm.triggerAtTime);
		assertEquals("com.fenleno.onetouchmore.REMIND_SMS", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(id, shadowOf(alarm.operation).getRequestCode());

		// The detail screen shows the new picture.
		Activity detail = open(C_1040_EventDetailActivity.class, id).get();
		assertNotNull(((ImageView) detail.findViewById(R.id.imvEventIcon)).getDrawable());
	}

	@Test
	public void saveAndSendNowStoresTheEditThenTextsEveryPersonAsTheListDoes() throws Exception {
		int id = event("SMS", "Hi <a>FIRST_NAME</a>", "", "", person("Amy", "555"), person("Bob", "556"));
		Activity edit = open(C_1050_EventEditActivity.class, id).get();
		type(tap(edit, R.id.lnlContentMessageDis), "Hello <a>FIRST_NAME</a>");
		// For an SMS event, save opens a send dialog showing the content as typed, with its tag.
		Dialog send = tap(edit, R.id.sure_tv);
		assertEquals("Hello <a>FIRST_NAME</a>", ((TextView) send.findViewById(R.id.mes_tv)).getText().toString());
		// The send runs inside EventListTest.runStartedThreads. Afterwards, the edit is stored,
		// and each person has a send with the tag replaced by their first name.
		EventListTest.runStartedThreads(() -> send.findViewById(R.id.sure_iv).performClick());
		assertTrue(edit.isFinishing());
		assertEquals("Hello <a>FIRST_NAME</a>", db.getEventDetail(id).getMessage_content());
		assertEquals("Hello Amy", db.getEventSendResult(id, "Amy").get(0).getMessage_content());
		assertEquals("Hello Bob", db.getEventSendResult(id, "Bob").get(0).getMessage_content());
		// After the send, the second person's light is 3.
		assertEquals(3, db.getEventPsonDetail(id).get(1).getPerson_light());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("556", sms.getDestinationAddress());
		// The last SMS goes to the second person; its text is "<S", the send id and ">" placed
		// before the message.
		assertEquals("<S" + db.getEventSendResult(id, "Bob").get(0).getSend_id() + ">Hello Bob", sms.getText());
		assertEquals("com.fenleno.onetouchmore.SMS_SENT", shadowOf(sms.getSentIntent()).getSavedIntent().getAction());
	}

	@Test
	public void saveRefusesNoContentOrNoPersonAndABackedOutSendDialogLeavesSaveUsable() {
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		LinkPeer.addContact(app, "Carl", "Doe", "777");
		int id = event("SMS", "Hi", "", "", person("Amy", "555"));
		Activity edit = open(C_1050_EventEditActivity.class, id).get();
		View save = edit.findViewById(R.id.sure_tv);

		// An empty content hides the content row; save then refuses with a toast and opens no
		// dialog.
		type(tap(edit, R.id.lnlContentMessageDis), "");
		assertEquals(View.GONE, edit.findViewById(R.id.lnlContentMessageDis).getVisibility());
		// Kept so the check below can show that save opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		save.performClick();
		assertEquals("[Message content] Please fill in the content", ShadowToast.getTextOfLatestToast());
		assertTrue(save.isEnabled());
		assertEquals(before, dialog());

		// While the row is hidden, the content is entered through lnlContent.
		type(tap(edit, R.id.lnlContent), "Hi again");
		Dialog people = tap(edit, R.id.rlAddPerson);
		ListView choices = (ListView) people.findViewById(R.id.lsvSelectAllPerson);
		// Clicking the first choice takes away the only recipient, so save refuses; the same click
		// below puts one back.
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		people.findViewById(R.id.sure_iv).performClick();
		save.performClick();
		assertEquals("Choose at least one recipient", ShadowToast.getTextOfLatestToast());
		assertTrue(save.isEnabled());

		Dialog again = tap(edit, R.id.rlAddPerson);
		choices = (ListView) again.findViewById(R.id.lsvSelectAllPerson);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		again.findViewById(R.id.sure_iv).performClick();
		Dialog send = tap(edit, R.id.sure_tv);
		// Save is disabled while the send dialog is up. Backing out of the dialog enables save
		// again and stores nothing.
		assertFalse(save.isEnabled());
		send.onBackPressed();
		idle();
		assertFalse(send.isShowing());
		assertTrue(save.isEnabled());
		assertEquals("Hi", db.getEventDetail(id).getMessage_content());
		assertFalse(edit.isFinishing());

		// A call event saves at once, with no send dialog and no alarm.
		tap(edit, R.id.rlActionTypeGo).findViewById(R.id.call_iv).performClick();
		save.performClick();
		assertTrue(edit.isFinishing());
		assertEquals("CALL", db.getEventDetail(id).getAction_type());
		// A call event saves at once, with no send dialog and no reminder alarm.
		assertEquals(null, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void deleteAsksThenMarksEventAndPersonsDeletedAndClosesDetailWhileCancelAndBackAskToLeave() {
		int id = event("SMS", "Hi", "", "", person("Amy", "555"));
		Activity detail = open(C_1040_EventDetailActivity.class, id).get();
		Activity edit = open(C_1050_EventEditActivity.class, id).get();

		// The edit screen's cancel button and the back key both ask before leaving, and cancel_iv
		// in that dialog keeps the screen open. In the delete dialog, cancel_iv keeps the event.
		tap(edit, R.id.cancel_tv).findViewById(R.id.cancel_iv).performClick();
		edit.onBackPressed();
		dialog().findViewById(R.id.cancel_iv).performClick();
		assertFalse(edit.isFinishing());
		tap(edit, R.id.bottom_rl).findViewById(R.id.cancel_iv).performClick();
		assertFalse(db.isEventDel(id));

		// Confirming the delete marks the event deleted, drops its persons and closes the detail
		// screen along with the edit screen.
		tap(edit, R.id.bottom_rl).findViewById(R.id.sure_iv).performClick();
		idle();
		assertTrue(db.isEventDel(id));
		assertEquals(0, db.getEventPsonDetail(id).size());
		assertTrue(edit.isFinishing());
		assertTrue(detail.isFinishing());

		// On a fresh edit screen, back followed by sure_iv leaves the screen.
		Activity other = open(C_1050_EventEditActivity.class, event("CALL", "", "", "", person("Bob", "556"))).get();
		other.onBackPressed();
		dialog().findViewById(R.id.sure_iv).performClick();
		assertTrue(other.isFinishing());
	}
}
