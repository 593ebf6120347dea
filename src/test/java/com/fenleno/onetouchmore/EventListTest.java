/*
 * Robolectric tests that drive the event list, the group directory and the ad screen against a
 * real database helper, acting as the phone role. Each test stores events through db.insertEvent
 * by way of store or event, then builds the screen with open() and acts on rows by list position
 * through the touch and click helpers. After each action it idles the main looper, then checks
 * list rows, database rows, started intents, toasts, scheduled alarms and the SMS shadows. The
 * fields app and db are set before every test by phone(), while controller and lv are set only by
 * open(). Events stored before open() appear in the first load; anything added later needs the
 * update broadcast.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_GROUP_EVNT_ITEM;
import com.fenleno.onetouchmore.model.R_EVNT_SEND;
import com.fenleno.onetouchmore.stub.SmsServiceShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The event list, its rows' buttons and dialogs, and the ad screen; used as a phone (role 2). */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

	C_9999_OtmApplication app;
	C_9511_PSMD_DBHelper db;
	/**
	 * Replaced on each call of open(), so after a second open() these point at the new activity
	 * and its list, not the destroyed one.
	 */
	ActivityController<C_1010_EventListActivity> controller;
	ListView lv;

	@Before
	public void phone() {
		// A fresh helper is made on the test application before each test, so every test starts
		// from the database Robolectric gives that test.
		app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
		db = new C_9511_PSMD_DBHelper(app);
		// Robolectric keeps the phone's last SMS from one test class to the next.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// What MainActivity stores on a phone.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		app.setmServerOrClient(2);
		// The same display width goes to both the application and the database helper, so both
		// work from the Robolectric display's width.
		app.setmScreenWidth(width);
		db.setScreenWidth(width);
	}

	static C_EVNT_EVNT newEvent(String type, String message, String group) {
		// Text fields are set to empty strings rather than left unset, and callers overwrite the
		// remind time or icon name when a test needs one. An empty group puts the event at the
		// list's top level rather than inside a group.
		C_EVNT_EVNT e = new C_EVNT_EVNT();
		e.setEvent_description("");
		e.setAction_type(type);
		e.setMessage_content(message);
		e.setEvent_project_name(group);
		e.setRemind_time("");
		e.setIcon_name("");
		return e;
	}

	/** Stores an event the way the new-event screen does; each person's number is 555 + name. */
	int store(C_EVNT_EVNT e, String... names) {
		ArrayList<C_EVNT_PSON> persons = new ArrayList<C_EVNT_PSON>();
		for (String name : names) {
			// The first name is set to the whole name, so the FIRST_NAME placeholder becomes the
			// full name: "Hi <a>FIRST_NAME</a>" for Ann is sent as "Hi Ann".
			C_EVNT_PSON p = new C_EVNT_PSON();
			p.setContact_id("");
			p.setPerson_name(name);
			p.setFirst_name(name);
			p.setPhone_number("555" + name);
			persons.add(p);
		}
		// The id returned here is what tests compare with intent extras, send results and group
		// lookups.
		return db.insertEvent(e, persons);
	}

	int event(String type, String message, String group, String... names) {
		return store(newEvent(type, message, group), names);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so posted work such as list refreshes,
		// broadcast handling and dialog results has landed before the asserts read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity open() {
		// setup() runs create, start and resume, so the list has been filled by the time its view
		// is looked up.
		controller = Robolectric.buildActivity(C_1010_EventListActivity.class).setup();
		lv = controller.get().findViewById(android.R.id.list);
		idle();
		return controller.get();
	}

	static View row(ListView lv, int position) {
		// getChildAt counts only the children on screen, so the first visible position is
		// subtracted: position 3 with position 1 at the top is child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static void click(ListView lv, int position, int id) {
		row(lv, position).findViewById(id).performClick();
		idle();
	}

	static String title(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(R.id.title_tv)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and meta state is 0; recycling after dispatch
		// hands the event back to the pool.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	static float middle(ListView lv, int position) {
		View r = row(lv, position);
		// Centre in the list's own coordinates: a row from top 100 to bottom 200 gives 150.
		return (r.getTop() + r.getBottom()) / 2f;
	}

	/** A long press on a row's text, a move onto another row and a release. */
	static void drag(ListView lv, int from, int to) {
		float x = lv.getWidth() / 2f, y = middle(lv, from), end = middle(lv, to);
		touch(lv, MotionEvent.ACTION_DOWN, x, y);
		// Advancing the clock past the long-press timeout lets the long press fire, so the later
		// moves are taken as a drag rather than a scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Four moves of a quarter of the distance each: y 50 towards 250 goes through 100, 150,
		// 200 and 250.
		for (int i = 1; i <= 4; i++) {
			touch(lv, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 4);
		}
		touch(lv, MotionEvent.ACTION_UP, x, end);
		idle();
	}

	/** A finger slid left along a row. */
	static void swipe(ListView lv, int position) {
		// The finger starts at 90% of the width and moves 20% per step: on a 1000-pixel list that
		// is 900, then 700, 500, 300 and 100, and the release is also at 100.
		float x = lv.getWidth() * 0.9f, y = middle(lv, position);
		touch(lv, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			touch(lv, MotionEvent.ACTION_MOVE, x - lv.getWidth() * 0.2f * i, y);
		}
		touch(lv, MotionEvent.ACTION_UP, x - lv.getWidth() * 0.8f, y);
		// A second of looper time lets the row's slide settle, so its translation can be read
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Works on whichever dialog opened last; the group-name and rename dialogs both use the
	 * input_et and sure_iv ids.
	 */
	static void type(String text) {
		((EditText) dialog().findViewById(R.id.input_et)).setText(text);
		dialog().findViewById(R.id.sure_iv).performClick();
		idle();
	}

	/** The names of the groups in the database. */
	static List<String> groups(C_9511_PSMD_DBHelper db) {
		List<String> names = new ArrayList<String>();
		for (C_GROUP_EVNT_ITEM g : db.getGroup()) {
			names.add(g.getGroup_name());
		}
		return names;
	}

	static int drawable(View v) {
		// Gives the resource the background was made from; a view with no background would fail
		// here, so such rows are checked with assertNull instead.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The outcome ("yes" or "no") of each send or call of the event, oldest first. */
	List<String> outcomes(int id) {
		C_9510_PSMD_DBAdapter adapter = new C_9510_PSMD_DBAdapter(app);
		// Rows come oldest first by lm_time, with the event id bound as a string argument.
		Cursor c = adapter.open().rawQuery("select send_success from R_EVNT_SEND where event_id=? order by lm_time",
				new String[] {String.valueOf(id)});
		List<String> result = new ArrayList<String>();
		while (c.moveToNext()) {
			result.add(c.getString(0));
		}
		// The cursor is closed before the adapter that opened it.
		c.close();
		adapter.close();
		return result;
	}

	/** Runs the tap, then the app's threads that it starts (the senders) to their end. */
	static void runStartedThreads(Runnable tap) throws InterruptedException {
		// Snapshot of the live threads, so that only threads started by the tap are waited on
		// afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		tap.run();
		idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared under the app's package match, so a plain
			// Thread built around a Runnable is not waited on.
			if (!before.contains(t) && t.getClass().getName().startsWith("com.fenleno")) {
				// Each thread gets up to ten seconds; one still running after that is left, and
				// the asserts then see whatever it had written by that point.
				t.join(10000);
			}
		}
		// The senders may post to the main looper, so it is idled again after they end.
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsGroupsThenUngroupedEvents() throws Exception {
		db.addGroup("Family");
		C_EVNT_EVNT reminded = newEvent("SMS", "Hi <a>FIRST_NAME</a>", "");
		reminded.setRemind_time("2030-01-01 08:00");
		store(reminded, "Annabelle Montgomery", "Bartholomew Richardson");
		C_EVNT_EVNT pictured = newEvent("CALL", "", "");
		File picture = new File(app.getFilesDir(), "carl_small.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pictured.setIcon_name(picture.getPath());
		store(pictured, "Carl");
		event("SMS", "Inside", "Family", "Dora");
		open();
		// Four rows: Default Group, which exists without being added, then Family, then the two
		// ungrouped events. Dora sits inside Family and shows only in its count badge.
		assertEquals(4, lv.getCount());
		assertEquals("Default Group", title(lv, 0));
		assertEquals("Family", title(lv, 1));
		assertEquals("1", ((TextView) row(lv, 1).findViewById(R.id.count_tv)).getText().toString());
		assertEquals("Annabelle Montgomery,Bartholomew Richardson", title(lv, 2));
		// Long names stop left of the reminder and type icons and the time.
		assertTrue(row(lv, 2).findViewById(R.id.title_tv).getRight() <= row(lv, 2).findViewById(R.id.remindicon_iv).getLeft());
		// The letter icon takes the first letter of the first person's name.
		assertEquals("A", ((TextView) row(lv, 2).findViewById(R.id.icon_tv)).getText().toString());
		assertEquals(R.drawable.b_1010_list_mes, drawable(row(lv, 2).findViewById(R.id.typeicon_iv)));
		assertEquals(R.drawable.b_1010_list_remind, drawable(row(lv, 2).findViewById(R.id.remindicon_iv)));
		Spanned message = (Spanned) ((TextView) row(lv, 2).findViewById(R.id.content_tv)).getText();
		// The FIRST_NAME placeholder is shown as a single image span rather than as text.
		assertEquals(1, message.getSpans(0, message.length(), ImageSpan.class).length);
		assertEquals("Carl", title(lv, 3));
		assertEquals(R.drawable.b_1010_list_call, drawable(row(lv, 3).findViewById(R.id.typeicon_iv)));
		// A call row shows the person's number where an SMS row shows its message.
		assertEquals("555Carl", ((TextView) row(lv, 3).findViewById(R.id.content_tv)).getText().toString());
		// With an empty remind time the reminder icon gets no background at all.
		assertNull(row(lv, 3).findViewById(R.id.remindicon_iv).getBackground());
		assertTrue(((ImageView) row(lv, 3).findViewById(R.id.icon_iv)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, row(lv, 3).findViewById(R.id.icon_tv).getVisibility());
		assertFalse(((TextView) row(lv, 3).findViewById(R.id.event_Time)).getText().toString().isEmpty());
	}

	@Test
	public void addGroupRefusesBlankAndExistingNames() {
		open();
		controller.get().findViewById(R.id.group_ll).performClick();
		// Blank after trimming, so the name is refused with the group_null toast.
		type("  ");
		assertEquals(app.getString(R.string.group_null), ShadowToast.getTextOfLatestToast());
		type("Default Group");
		assertEquals(app.getString(R.string.group_exist), ShadowToast.getTextOfLatestToast());
		// A refused name leaves the dialog open for another try.
		assertTrue(dialog().isShowing());
		// Surrounding spaces are trimmed, so the group is stored and shown as Work, at position 1
		// after Default Group.
		type(" Work ");
		assertFalse(dialog().isShowing());
		assertEquals("Work", title(lv, 1));
		assertTrue(groups(db).contains("Work"));
	}

	@Test
	public void swipedRowRenamesAndDeletes() {
		int inGroup = event("SMS", "Hi", "Default Group", "Ann");
		int alone = event("CALL", "", "", "Bob");
		open();
		// Row 0 is the Default Group row; the swipe slides it left to uncover its edit and delete
		// buttons.
		swipe(lv, 0);
		assertTrue(row(lv, 0).findViewById(R.id.drag_handle).getTranslationX() < 0);
		// On a group row, edit opens the rename dialog, and the group's event moves to the new
		// name with it.
		click(lv, 0, R.id.edit_iv);
		type("Friends");
		assertEquals("Friends", title(lv, 0));
		assertEquals(1, db.getEventNum("Friends"));

		swipe(lv, 1);
		// Deleting an ungrouped event marks it deleted and drops its row.
		click(lv, 1, R.id.del_iv);
		assertTrue(db.isEventDel(alone));
		assertEquals(1, lv.getCount());
		// Deleting the group removes the group and marks its event deleted as well.
		click(lv, 0, R.id.del_iv);
		assertTrue(groups(db).isEmpty());
		assertTrue(db.isEventDel(inGroup));
		assertEquals(0, lv.getCount());
	}

	@Test
	public void draggedOrderIsSavedWhenLeavingAndComesBack() {
		db.addGroup("Family");
		event("SMS", "a", "", "Ann");
		event("SMS", "b", "", "Bob");
		open();
		// The rows start as Default Group, Family, Ann, Bob. Moving Bob above Ann and Family above
		// Default Group gives Family, Default Group, Bob, Ann.
		drag(lv, 3, 2);
		drag(lv, 1, 0);
		assertEquals("Bob", title(lv, 2));
		// Leaving the screen saves the order; open() then rebuilds the list from the database.
		controller.pause().stop().destroy();
		open();
		assertEquals("Family", title(lv, 0));
		assertEquals("Default Group", title(lv, 1));
		assertEquals("Bob", title(lv, 2));
		assertEquals("Ann", title(lv, 3));
	}

	@Test
	public void groupDroppedOnEventStaysAndEventDroppedOnEventOnlyMoves() {
		event("SMS", "a", "", "Ann");
		event("SMS", "b", "", "Bob");
		open();
		// Dropping the group row onto an event row leaves the group in its place.
		drag(lv, 0, 2);
		assertEquals("Default Group", title(lv, 0));
		// Dropping one ungrouped event onto another only reorders them and does not put either
		// into a group.
		drag(lv, 2, 1);
		assertEquals("Bob", title(lv, 1));
		assertEquals(0, db.getEventNum("Default Group"));
	}

	@Test
	public void eventDroppedOnGroupJoinsItAndTheBadgeOpensItsDirectory() {
		int id = event("SMS", "a", "", "Ann");
		open();
		// Dropping Ann onto the group row moves her into it, leaving one row.
		drag(lv, 1, 0);
		assertEquals(1, lv.getCount());
		assertEquals(id, db.getEventFromGroupName("Default Group").get(0).getEvent_id());
		click(lv, 0, R.id.evtnum_iv);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(C_1070_GroupDirectoryActivity.class.getName(), intent.getComponent().getClassName());
		// The directory is built from the very intent the badge started, so its extras are the
		// ones the list sends.
		Activity directory = Robolectric.buildActivity(C_1070_GroupDirectoryActivity.class, intent).setup().get();
		idle();
		assertEquals("Default Group", ((TextView) directory.findViewById(R.id.action_bar_logo)).getText().toString());
		ListView rows = directory.findViewById(android.R.id.list);
		// The directory's row 0 is not an event, so Ann is at row 1.
		assertEquals(2, rows.getCount());
		assertEquals("Ann", title(rows, 1));
	}

	@Test
	public void directoryReordersSavesAndTakesAnEventOutOnItsFirstRow() {
		event("SMS", "a", "Default Group", "Ann");
		int bob = event("SMS", "b", "Default Group", "Bob");
		ActivityController<C_1070_GroupDirectoryActivity> directory = Robolectric.buildActivity(
				C_1070_GroupDirectoryActivity.class, new Intent().putExtra("group_name", "Default Group")
						.putExtra("listsize", 1)).setup();
		idle();
		ListView rows = directory.get().findViewById(android.R.id.list);
		// Bob is dragged above Ann; pausing saves the new order, and resuming comes back to the
		// same list.
		drag(rows, 2, 1);
		directory.pause();
		assertEquals(bob, db.getEventFromGroupName("Default Group").get(0).getEvent_id());
		directory.resume();
		idle();
		// Dropping Bob on the first row takes him out of the group, so he becomes an ungrouped
		// event and the group keeps only Ann.
		drag(rows, 1, 0);
		assertEquals(2, rows.getCount());
		assertEquals("Ann", title(rows, 1));
		assertEquals(bob, db.getEvent().get(0).getId());
		assertEquals(1, db.getEventNum("Default Group"));
	}

	@Test
	public void rowOpensDetailAndEdit() {
		int id = event("SMS", "Hi", "", "Ann");
		open();
		click(lv, 1, R.id.godetail_iv);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(C_1040_EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getIntExtra("event_id", 0));
		// On an event row, edit opens the edit screen, where on a group row it opens the rename
		// dialog.
		click(lv, 1, R.id.edit_iv);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(C_1050_EventEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("event_id", 0));
	}

	@Test
	public void smsIconSendsEachPersonTheirTextAfterConfirm() throws Exception {
		int id = event("SMS", "Hi <a>FIRST_NAME</a>", "", "Ann", "Bob");
		db.updateDisplayMesid(false);
		open();
		click(lv, 1, R.id.icon_iv);
		// The icon only asks for confirmation; nothing is sent until sure_iv is tapped.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		runStartedThreads(() -> dialog().findViewById(R.id.sure_iv).performClick());
		for (String name : new String[] {"Ann", "Bob"}) {
			List<R_EVNT_SEND> sent = db.getEventSendResult(id, name);
			assertEquals(1, sent.size());
			assertEquals("Hi " + name, sent.get(0).getMessage_content());
		}
		for (C_EVNT_PSON p : db.getEventPsonDetail(id)) {
			// Each person's light value is 3 after the send.
			assertEquals(3, p.getPerson_light());
		}
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Bob's message is the last one sent, as he was stored after Ann.
		assertEquals("555Bob", last.getDestinationAddress());
		assertEquals("Hi Bob", last.getText());
		// The delivery report carries this person's data, not the first person's.
		assertEquals("555Bob", ReceiversTest.eventdata(shadowOf(last.getDeliveryIntent()).getSavedIntent(),
				"intent.extra.firstdelivered_raw").person_number);
	}

	@Test
	public void longSmsIsSplitAndEachPersonGetsEveryPartOfTheirText() throws Exception {
		String text = "Dear <a>FIRST_NAME</a>, the team meets on Friday at nine in the big room; bring your notes and a pen."
				+ " We start with the plan for next year and end with lunch, so plan to stay until one.";
		int id = event("SMS", text, "", "Ann", "Bob");
		SmsServiceShadow sms = Shadow.extract(SmsManager.getDefault());
		// The shadow's record is cleared so that only the sends from this test are counted.
		sms.multipartSent.clear();
		open();
		click(lv, 1, R.id.icon_iv);
		runStartedThreads(() -> dialog().findViewById(R.id.sure_iv).performClick());
		// One multipart send per person, in stored order.
		assertEquals(2, sms.multipartSent.size());
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "Ann" : "Bob", merged = text.replace("<a>FIRST_NAME</a>", name);
			List<R_EVNT_SEND> sent = db.getEventSendResult(id, name);
			assertEquals(1, sent.size());
			assertEquals(merged, sent.get(0).getMessage_content());
			assertEquals("555" + name, sms.multipartSent.get(i).getDestinationAddress());
			assertNull(sms.multipartSent.get(i).getSentIntents().get(0));
			// The parts joined back together give the send id tag followed by the merged text:
			// with send id 7 that is "<S7>Dear Ann, the team..." and so on.
			assertEquals("<S" + sent.get(0).getSend_id() + ">" + merged, String.join("", sms.multipartSent.get(i).getParts()));
		}
	}

	@Test
	public void callIconDialsThePerson() {
		int id = event("CALL", "", "", "Carl");
		// With confirmation turned off, the tap dials at once without a dialog.
		db.updateConfirmRequired(false);
		open();
		click(lv, 1, R.id.icon_iv);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555Carl", call.getDataString());
		assertEquals(Arrays.asList("yes"), outcomes(id));
	}

	@Test
	public void callWithoutSimIsRecordedAndRedialledOnlyWhenResendIsOn() {
		int id = event("CALL", "", "", "Carl");
		db.updateConfirmRequired(false);
		// An absent SIM makes the call fail before anything is dialled.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		open();
		click(lv, 1, R.id.icon_iv);
		assertEquals(app.getString(R.string.error_no_sim_card), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("no"), outcomes(id));
		// A failed call leaves the person with light 1, which the light broadcast test shows as
		// the red rim.
		assertEquals(1, db.getEventPsonDetail(id).get(0).getPerson_light());
		// With auto resend off, a failure neither schedules a redial alarm nor starts a call.
		assertNull(alarms.getNextScheduledAlarm());
		assertNull(shadowOf(app).getNextStartedActivity());

		db.updateAutoResend(true);
		click(lv, 1, R.id.icon_iv);
		// Interval 0 means a one-shot alarm rather than a repeating one.
		assertEquals(0, alarms.peekNextScheduledAlarm().interval);
		PendingIntent redial = alarms.getNextScheduledAlarm().operation;
		assertEquals("com.fenleno.onetouchmore.RECAll.timer", shadowOf(redial).getSavedIntent().getAction());
		// The event's resend count is set to the configured resend count.
		assertEquals(db.getResendCount(), db.getEventDetail(id).getEvent_resendcount());
	}

	@Test
	public void callsWithoutSimFromTheGroupMadeAnewEachKeepTheirRedial() {
		event("CALL", "", "Default Group", "Ann");
		event("CALL", "", "Default Group", "Bob");
		db.updateConfirmRequired(false);
		db.updateAutoResend(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		for (int row = 1; row <= 2; row++) {
			// The group's screen is made anew, with a new list adapter.
			Activity directory = Robolectric.buildActivity(C_1070_GroupDirectoryActivity.class, new Intent()
					.putExtra("group_name", "Default Group").putExtra("listsize", 1)).setup().get();
			idle();
			click(directory.findViewById(android.R.id.list), row, R.id.icon_iv);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two alarms show that the second failed call did not replace the redial scheduled by the
		// first.
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void lightBroadcastFlashesTheRowAndUpdateBroadcastReloads() {
		int id = event("SMS", "Hi", "", "Ann");
		open();
		// Light value 1 gives the red rim drawable and starts one animation on it.
		app.sendBroadcast(new Intent("com.onetouchmore.lightupdate").putExtra("event_id", id).putExtra("light", 1));
		idle();
		ImageView rim = row(lv, 1).findViewById(R.id.listitem_rim);
		assertEquals(R.drawable.b_1010_eventlight_red, drawable(rim));
		assertEquals(1, shadowOf(rim).getAnimations().size());

		event("CALL", "", "", "Bob");
		// The update broadcast reloads the list from the database, picking up Bob's call added
		// after open(): one group row plus two events.
		app.sendBroadcast(new Intent("com.onetouchmore.updateevetlist"));
		idle();
		assertEquals(3, lv.getCount());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Activity list = open();
		// Back only shows a confirmation dialog; the activity finishes once its sure_iv is tapped.
		list.onBackPressed();
		assertFalse(list.isFinishing());
		dialog().findViewById(R.id.sure_iv).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void adScreenOpensItsLinksAndCloses() {
		Activity ad = Robolectric.buildActivity(C_1020_AdActivity.class).setup().get();
		// Each image opens its link with ACTION_VIEW, and the exit view finishes the screen.
		ad.findViewById(R.id.imvDoEZ).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.fenleno.psmd", view.getDataString());
		ad.findViewById(R.id.imvdsmi).performClick();
		assertEquals("http://www.appmaker.example/dreamsmile/index.html",
				shadowOf(app).getNextStartedActivity().getDataString());
		ad.findViewById(R.id.exit).performClick();
		assertTrue(ad.isFinishing());
	}
}
