/*
 * Robolectric tests drive the new-event activity through its views and dialogs, then read back
 * what the db helper and the contacts and media stub providers hold. setUp registers the stub
 * providers and records the screen metrics, so each test starts as a phone with role 2; tablet
 * tests change the screen size and role before open(). The helpers tap views and then run every
 * looper through idle, so dialog results and list filtering finish before any assertion. pick,
 * content and typeByHand chain those taps into the user's steps. The first event a test saves is
 * read back as event id 1.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;
import com.fenleno.onetouchmore.stub.MediaStubProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The new-event screen on a phone (role 2), its dialogs, and on a tablet its side panels. */
@RunWith(RobolectricTestRunner.class)
public class NewEventTest {

	/**
	 * Used to seed the screen size, role and contacts list, and as the context for the db helper
	 * and the content resolver.
	 */
	private final C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
	/**
	 * Writes the screen metrics in setUp and reads back the saved events, persons, templates and
	 * send history.
	 */
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);
	/**
	 * Both fields are set by open(), and stay null until it runs, so tap(int), text and shown need
	 * open() first; recreate() makes a new activity, so ne must then be read again from the
	 * controller.
	 */
	private ActivityController<C_1030_NewEventActivity> controller;
	private C_1030_NewEventActivity ne;

	@Before
	public void setUp() throws Exception {
		// Robolectric keeps the phone's last SMS from one test to the next.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Registers the stubs under the real authorities, so the activity's contact and media
		// queries and the batches from contact() reach them.
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaStubProvider.class, MediaStore.AUTHORITY);
		// What MainActivity records on a phone.
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// The width and height go both to the db helper and to the application, and 4.5 with role
		// 2 is the phone case; tablet tests overwrite the size with 10 before open().
		db.setScreenWidth(dm.widthPixels);
		db.setScreenHeight(dm.heightPixels);
		app.setmScreenWidth(dm.widthPixels);
		app.setmScreenSize(4.5);
		app.setmServerOrClient(2);
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Ann Lee and Bob Ray, as the phone's contacts. */
	private void twoContacts() throws Exception {
		contact("Ann Lee", "5551001", "Ann", "Lee");
		contact("Bob Ray", "5551002", "Bob", "Ray");
	}

	/** A contact written into the phone's contacts as the app writes one; parts: given, family, prefix, middle, suffix. */
	private void contact(String name, String number, String... parts) throws Exception {
		// Key order matches the order of parts, so "Joe", "Kim", "Dr", "Q", "Jr" become given,
		// family, prefix, middle and suffix. Name fields past the parts given stay unset, and a
		// sixth part would index past keys.
		String[] keys = {StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.PREFIX,
				StructuredName.MIDDLE_NAME, StructuredName.SUFFIX};
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The raw contact goes first, because the back reference to index 0 in the next two
		// inserts takes its id from the batch result and ties the name and phone rows to it.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
		ContentProviderOperation.Builder nameRow = ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name);
		for (int i = 0; i < parts.length; i++) {
			nameRow.withValue(keys[i], parts[i]);
		}
		ops.add(nameRow.build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).build());
		// applyBatch throws checked exceptions, so this helper and its callers declare throws
		// Exception.
		app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/**
	 * setup() runs create, start and resume. The controller is kept for pause, resume and
	 * recreate, and a second open() in the same test replaces both fields.
	 */
	private C_1030_NewEventActivity open() {
		controller = Robolectric.buildActivity(C_1030_NewEventActivity.class,
				new Intent(app, C_1030_NewEventActivity.class)).setup();
		return ne = controller.get();
	}

	/** Runs what is queued, the list filters' thread too. */
	private static void idle() {
		// Background loopers are idled first, so filter results they post to the main looper are
		// delivered by the final main idle. Loopers whose thread has ended are skipped.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view; returns the dialog on top. */
	private static Dialog tap(View view) {
		// The assertion fails if the view has no click listener. The dialog returned is the latest
		// one shown, which may be an earlier dialog when the tap opens none.
		assertTrue(view.performClick());
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private Dialog tap(int id) {
		return tap(ne.findViewById(id));
	}

	private static Dialog tap(Dialog dialog, int id) {
		return tap(dialog.findViewById(id));
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
		idle();
	}

	private String text(int id) {
		return ((TextView) ne.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return ne.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the row of the list that starts with text. */
	private static void row(ListView list, String text) {
		// The first row whose toString starts with text wins, so "Dr Joe" matches "Dr Joe Q Kim
		// Jr". The view passed is the laid-out child at position minus the first visible position,
		// and both the position and the id are i.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().startsWith(text)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				idle();
				return;
			}
		}
		fail(text + " is not listed");
	}

	/** Picks the named contacts in the recipients dialog. */
	private void pick(String... names) {
		// Opens the recipients dialog, taps one row per name in order, and confirms with sure_iv.
		Dialog dialog = tap(R.id.rlAddPerson);
		for (String name : names) {
			row((ListView) dialog.findViewById(R.id.lsvSelectAllPerson), name);
		}
		tap(dialog, R.id.sure_iv);
	}

	private void content(String text) {
		Dialog dialog = tap(R.id.lnlContent);
		type(dialog, R.id.input_et, text);
		tap(dialog, R.id.sure_iv);
	}

	/**
	 * Returns the recipients dialog rather than the manual one, so the caller can still confirm it
	 * or cancel it. The checkbox is toggled with a click, so true ticks it once from its starting
	 * state.
	 */
	private Dialog typeByHand(Dialog persons, String phone, String last, String first, boolean addToContacts) {
		Dialog manual = tap(persons, R.id.c_1038_Rl);
		type(manual, R.id.edtInputPhone, phone);
		type(manual, R.id.edtInputLastName, last);
		type(manual, R.id.edtInputFirstName, first);
		if (addToContacts) {
			manual.findViewById(R.id.chbAddToContacts).performClick();
		}
		tap(manual, R.id.sure_1014_dialog_tv);
		return persons;
	}

	/** A message with every merge field. */
	private static final String ALL_FIELDS = "<a>NAME_PREFIX</a> <a>FIRST_NAME</a> <a>MIDDLE_NAME</a> <a>LAST_NAME</a>"
			+ " <a>NAME_SUFFIX</a> <a>SEND_DATE</a> <a>SEND_TIME</a>";

	/** Asserts that text is ALL_FIELDS merged with the name parts at a moment since the time from. */
	private void assertMerged(long from, String text, String... parts) {
		// Tries the date and time at from and then at now, so crossing a minute between setting
		// from and merging still passes. If neither matches, the assertion runs against the last
		// expected text, which shows the difference. The parts are joined with single spaces, so
		// Bob's "", "Bob", "", "Ray", "" give " Bob  Ray " before the date.
		String expected = null;
		for (long time : new long[] {from, System.currentTimeMillis()}) {
			java.util.Date date = new java.util.Date(time);
			expected = String.join(" ", parts) + " " + android.text.format.DateFormat.getDateFormat(app).format(date)
					+ " " + android.text.format.DateFormat.getTimeFormat(app).format(date);
			if (expected.equals(text)) {
				return;
			}
		}
		assertEquals(expected, text);
	}

	/** The last SMS sent, as "number:text", without the message id that the settings put first. */
	private static String lastSms() {
		// The regex drops one leading "<S" tag of word characters up to ">", so "<Sab12cd34>Hi
		// Bob" sent to 5551002 gives "5551002:Hi Bob".
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		return sms.getDestinationAddress() + ":" + sms.getText().replaceFirst("^<S\\w+>", "");
	}

	/** The text that the history of event 1 keeps as sent to the person. */
	private String sentTo(String person) {
		// Reads the first send record that event 1 keeps for that person name.
		return db.getEventSendResult(1, person).get(0).getMessage_content();
	}

	private static void assertJpeg(String path, int side) {
		// inJustDecodeBounds reads only the header size without decoding pixels. Comparing "WxH"
		// strings puts both sides in the failure message.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		assertEquals(path, side + "x" + side, options.outWidth + "x" + options.outHeight);
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void callKeepsOnePersonAndHidesTheMessageRowsAlsoAfterResume() throws Exception {
		twoContacts();
		open();
		pick("Ann", "Bob");
		content("Hi");
		// The first tap opens the action-type dialog, and the second picks call in it.
		tap(tap(R.id.rlActionTypeGo), R.id.call_iv);
		assertEquals("Call", text(R.id.txvActionTypeText));
		// The two picks shrink to one person once the action is a call.
		assertEquals(1, ((ListView) ne.findViewById(R.id.lsvPerson)).getCount());
		for (int id : new int[] {R.id.relContentMessage, R.id.lnlContentMessageDis, R.id.rlRemind, R.id.preview_rl, R.id.send_rl}) {
			assertFalse(shown(id));
		}
		// Pausing and resuming must not bring back the message row that the call hid.
		controller.pause().resume();
		assertFalse(shown(R.id.lnlContentMessageDis));
		tap(R.id.sure_iv);
		assertEquals("CALL", db.getEventDetail(1).getAction_type());
		assertEquals("Ann Lee", db.getEventPsonDetail(1).get(0).getPerson_name());
	}

	@Test
	public void recipientsComeFromTheContactsWithSearch() throws Exception {
		twoContacts();
		open();
		Dialog dialog = tap(R.id.rlAddPerson);
		ListView list = (ListView) dialog.findViewById(R.id.lsvSelectAllPerson);
		assertEquals(2, list.getCount());
		// Each type runs idle, so the count read next is already filtered: "Bo" leaves only Bob.
		type(dialog, R.id.edtSelectPersonFilter, "Bo");
		assertEquals(1, list.getCount());
		row(list, "Bob");
		// Clearing the filter brings both rows back, and the pick of Bob made while filtered
		// survives, so the save below keeps two persons.
		type(dialog, R.id.edtSelectPersonFilter, "");
		row(list, "Ann");
		tap(dialog, R.id.sure_iv);
		content("Hi");
		tap(R.id.sure_iv);
		List<C_EVNT_PSON> persons = db.getEventPsonDetail(1);
		assertEquals(2, persons.size());
		for (C_EVNT_PSON person : persons) {
			// The person name is first and last joined by one space, as "Ann Lee".
			assertEquals(person.getPerson_name(), person.getFirst_name() + " " + person.getLast_name());
		}
	}

	@Test
	public void callTakesOnePersonAndATypedOneReplacesThePickAndJoinsTheContacts() throws Exception {
		twoContacts();
		open();
		tap(tap(R.id.rlActionTypeGo), R.id.call_iv);
		Dialog dialog = tap(R.id.rlAddPerson);
		ListView list = (ListView) dialog.findViewById(R.id.lsvSelectAllPerson);
		// A call switches the contacts list to single choice.
		assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
		row(list, "Ann");
		// The typed person replaces the pick of Ann, so one person is saved.
		typeByHand(dialog, "5552000", "Kim", "Joe", true);
		tap(dialog, R.id.sure_iv);
		tap(R.id.sure_iv);
		List<C_EVNT_PSON> persons = db.getEventPsonDetail(1);
		assertEquals(1, persons.size());
		// The typed last and first names are joined with no space, "Kim" and "Joe" giving
		// "KimJoe".
		assertEquals("KimJoe", persons.get(0).getPerson_name());
		// Ticking add-to-contacts writes a contact that this query finds by the typed number.
		Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.DISPLAY_NAME},
				Phone.NUMBER + " = ?", new String[] {"5552000"}, null);
		assertTrue(c.moveToFirst());
		assertEquals("KimJoe", c.getString(0));
		c.close();
	}

	@Test
	public void tabletPanelListsTheContactsThePairedPhoneSent() {
		// Screen size 10 with role 1 is the tablet case; its recipients come from the
		// application's contacts list set here, not from the provider.
		app.setmScreenSize(10);
		app.setmServerOrClient(1);
		app.setmContactsList(new ArrayList<C_1010_Contacts_Info>(Arrays.asList(
				new C_1010_Contacts_Info("Cat Poe", "5553000"), new C_1010_Contacts_Info("Dan Fox", "5553001"))));
		open();
		tap(R.id.rlAddPerson);
		// On a tablet the recipients open in the felfragment side panel, not in a dialog.
		assertTrue(shown(R.id.felfragment));
		ListView list = (ListView) ne.findViewById(R.id.felfragment).findViewById(R.id.lsvSelectAllPerson);
		assertEquals(2, list.getCount());
		row(list, "Dan");
		// A recipient row shows the name, a newline, and the number in angle brackets.
		assertEquals("Dan Fox\n<5553001>", ((ListView) ne.findViewById(R.id.lsvPerson)).getItemAtPosition(0));
	}

	@Test
	public void messageShowsMergeFieldsAsIconsAndFillsFromATemplate() {
		open();
		Dialog dialog = tap(R.id.lnlContent);
		type(dialog, R.id.input_et, "Hi ");
		EditText input = (EditText) dialog.findViewById(R.id.input_et);
		// The cursor goes after "Hi ", so the merge field is inserted there.
		input.setSelection(3);
		tap(dialog, R.id.merge_iv);
		// Item 1 of the merge-field list inserts FIRST_NAME, as the assertion below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(dialog, R.id.sure_iv);
		TextView message = (TextView) ne.findViewById(R.id.txvMessageContent);
		assertEquals("Hi <a>FIRST_NAME</a>", message.getText().toString());
		// The merge tag is shown as one image span over its text.
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, 20, ImageSpan.class).length);

		Dialog templates = tap(R.id.rlAddTemplet);
		ListView list = (ListView) templates.findViewById(R.id.list);
		String second = ((C_TMPL_EVDS) list.getItemAtPosition(1)).getMessage_content();
		View row = list.getChildAt(1);
		// The template row gets a real touch, down then up, at the centre of the second row.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// Choosing a template closes the dialog and replaces the message with that template's
		// text.
		assertFalse(templates.isShowing());
		assertEquals(second, message.getText().toString());
	}

	@Test
	public void templatesAndTypesAreAddedEditedDeletedAndFilteredByType() {
		open();
		Dialog templates = tap(R.id.rlAddTemplet);
		Spinner types = (Spinner) templates.findViewById(R.id.spnTemplateType);
		ListView list = (ListView) templates.findViewById(R.id.list);
		// The count with the starting type selected, used below to check the add and the delete.
		int all = list.getCount();
		Dialog edit = tap(templates, R.id.add_iv);
		type(edit, R.id.type_et, "Work");
		type(edit, R.id.input_et, "Late today");
		tap(edit, R.id.sure_iv);
		// Saving a template under a new type selects that type, so the list shows only its one
		// template.
		assertEquals("Work", types.getSelectedItem());
		assertEquals(1, list.getCount());
		edit = tap(list.getChildAt(0).findViewById(R.id.edit_iv));
		assertEquals("Work", ((EditText) edit.findViewById(R.id.type_et)).getText().toString());
		type(edit, R.id.input_et, "Late tomorrow");
		tap(edit, R.id.sure_iv);
		assertEquals("Late tomorrow", ((C_TMPL_EVDS) list.getItemAtPosition(0)).getMessage_content());
		// Selecting position 0 brings back the full list, now one longer.
		types.setSelection(0);
		idle();
		assertEquals(all + 1, list.getCount());
		tap(list.getChildAt(0).findViewById(R.id.del_iv));
		assertEquals(all, list.getCount());
		// Deleting removes the template from the db as well as from the list.
		assertEquals(0, db.getTemplateMessage(db.getTmplId("Work")).size());
	}

	@Test
	public void descriptionAndGroupAreSavedAndANewGroupIsCreated() throws Exception {
		twoContacts();
		open();
		pick("Ann");
		content("Hi");
		Dialog description = tap(R.id.lnlEventDesc);
		type(description, R.id.input_et, "Weekly");
		tap(description, R.id.sure_iv);
		Dialog group = tap(R.id.lnlGroupName);
		// Picking the default group fills the input with its name, and typing over it creates a
		// new group.
		row((ListView) group.findViewById(R.id.selgrouplist_lv), "Default");
		assertEquals("Default Group", ((EditText) group.findViewById(R.id.input_et)).getText().toString());
		type(group, R.id.input_et, "Team");
		tap(group, R.id.sure_iv);
		assertEquals("Team", text(R.id.txvGroupName));
		tap(R.id.sure_iv);
		assertEquals("Weekly", db.getEventDetail(1).getEvent_description());
		assertEquals("Team", db.getEventDetail(1).getEvent_project_name());
		assertTrue(EventListTest.groups(db).contains("Team"));
	}

	@Test
	public void reminderSetsAnAlarmThatSendsTheSmsToEveryPerson() throws Exception {
		twoContacts();
		open();
		pick("Ann", "Bob");
		content("Hi <a>FIRST_NAME</a>");
		Dialog remind = tap(R.id.rlRemindGo);
		int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
		// These picker values become "2031-03-07 09:05" below, so month value 3 is shown as 03.
		int[] values = {2031, 3, 7, 9, 5};
		for (int i = 0; i < ids.length; i++) {
			((NumberPicker) remind.findViewById(ids[i])).setValue(values[i]);
		}
		tap(remind, R.id.sure_iv);
		assertEquals("2031-03-07 09:05", text(R.id.txvRemindText));
		tap(R.id.sure_iv);
		assertEquals("2031-03-07 09:05", db.getEventDetail(1).getRemind_time());
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm must fire at exactly that minute, parsed in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2031-03-07 09:05").getTime(), alarm.getTriggerAtMs());
		// Firing runs inside runStartedThreads, because the sending starts threads.
		EventListTest.runStartedThreads(() -> alarms.fireAlarm(alarm));
		// The last SMS is Bob's, the second pick, merged with his first name; Ann's merged text is
		// read from the history.
		assertEquals("5551002:Hi Bob", lastSms());
		assertEquals("Hi Ann", sentTo("Ann Lee"));
	}

	/** A new SMS event for Ann whose picture source (camera or gallery) the user has chosen. */
	private Intent choosePicture(int source) throws Exception {
		// External storage is set as mounted before the picture flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		twoContacts();
		open();
		pick("Ann");
		content("Hi");
		tap(tap(R.id.imvEventIcon), source);
		// The intent the activity started for a result: the camera for camera_iv, the gallery pick
		// for gallery_iv.
		return shadowOf(ne).getNextStartedActivityForResult().intent;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPictureIsSavedAsA700AndA200Jpeg() throws Exception {
		Intent camera = choosePicture(R.id.camera_iv);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result with an empty intent leads to a crop request, answered below with a 256
		// x 256 bitmap in "data".
		shadowOf(ne).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(ne).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(ne).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
		idle();
		assertNotNull(((ImageView) ne.findViewById(R.id.imvEventIcon)).getDrawable());
		tap(R.id.sure_iv);
		String small = db.getEventDetail(1).getIcon_name();
		// The saved icon name is the small file's path; removing "_small" gives the large one, so
		// "x_small.jpg" becomes "x.jpg", checked as 200 and 700 pixels square.
		assertTrue(small, small.endsWith("_small.jpg"));
		assertJpeg(small, 200);
		assertJpeg(small.replace("_small", ""), 700);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPictureShowsOnTheListDetailEditAndHistory() throws Exception {
		Intent gallery = choosePicture(R.id.gallery_iv);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A 300 x 200 red picture; the saved icon is still 200 square.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		shadowOf(ne).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", red));
		idle();
		// Save-and-send opens a confirm dialog; confirming starts send threads, hence
		// runStartedThreads.
		final Dialog confirm = tap(R.id.send_rl);
		EventListTest.runStartedThreads(() -> tap(confirm, R.id.sure_iv));
		assertJpeg(db.getEventDetail(1).getIcon_name(), 200);
		ListView list = Robolectric.buildActivity(C_1010_EventListActivity.class).setup().get().findViewById(android.R.id.list);
		idle();
		// The same picture must appear on the list row, the detail and edit screens, and the first
		// history row.
		assertRed(EventListTest.row(list, 1).findViewById(R.id.icon_iv));
		for (Class<? extends Activity> screen : Arrays.asList(C_1040_EventDetailActivity.class, C_1050_EventEditActivity.class)) {
			assertRed(EventDetailEditHistoryTest.open(screen, 1).get().findViewById(R.id.imvEventIcon));
		}
		ListView history = EventDetailEditHistoryTest.open(C_1060_HistoryActivity.class, 1).get().findViewById(R.id.history_list_lv);
		assertRed(history.getAdapter().getView(0, null, history).findViewById(R.id.send_iv));
	}

	/** Asserts that the image view shows a red picture. */
	private static void assertRed(View view) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// Reads the centre pixel; the loose thresholds allow for scaling and JPEG loss, and the
		// failure message shows it in hex.
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	@Test
	public void previewFillsEveryMergeFieldForEachPerson() throws Exception {
		twoContacts();
		// The parts give given Joe, family Kim, prefix Dr, middle Q and suffix Jr.
		contact("Dr Joe Q Kim Jr", "5554000", "Joe", "Kim", "Dr", "Q", "Jr");
		open();
		// "Dr Joe" picks by prefix of the display name "Dr Joe Q Kim Jr".
		pick("Bob", "Dr Joe");
		content(ALL_FIELDS);
		// Taken after the message is set and before the preview merges it, so assertMerged can
		// allow a minute change.
		long from = System.currentTimeMillis();
		ListView list = (ListView) tap(R.id.preview_rl).findViewById(R.id.lsvPreviewMessage);
		assertEquals(2, list.getCount());
		View bob = list.getAdapter().getView(0, null, list), joe = list.getAdapter().getView(1, null, list);
		assertEquals("[Bob Ray/5551002]", ((TextView) bob.findViewById(R.id.message_receiver)).getText().toString());
		// Bob has no prefix, middle name or suffix, so those fields merge to empty strings.
		assertMerged(from, ((TextView) bob.findViewById(R.id.merged_message)).getText().toString(), "", "Bob", "", "Ray", "");
		assertMerged(from, ((TextView) joe.findViewById(R.id.merged_message)).getText().toString(), "Dr", "Joe", "Q", "Kim", "Jr");
	}

	@Test
	public void saveRefusesNoRecipientOrNoMessageThenWritesTheEventWithNoReminderAndCloses() throws Exception {
		twoContacts();
		open();
		// With nothing chosen, save asks for a recipient first; with a recipient but no message,
		// it asks for the content and stays open.
		tap(R.id.sure_iv);
		assertEquals("Choose at least one recipient", ShadowToast.getTextOfLatestToast());
		pick("Ann");
		tap(R.id.sure_iv);
		assertEquals("[Message content] Please fill in the content", ShadowToast.getTextOfLatestToast());
		assertFalse(ne.isFinishing());
		content("Hi");
		tap(R.id.sure_iv);
		assertTrue(ne.isFinishing());
		C_EVNT_EVNT event = db.getEventDetail(1);
		assertEquals("SMS", event.getAction_type());
		assertEquals("Hi", event.getMessage_content());
		// With no reminder set, the remind time is saved as an empty string and no alarm is
		// scheduled.
		assertEquals("", event.getRemind_time());
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void saveAndSendNowSendsTheMergedSmsToEveryPerson() throws Exception {
		twoContacts();
		contact("Dr Joe Q Kim Jr", "5554000", "Joe", "Kim", "Dr", "Q", "Jr");
		open();
		pick("Bob", "Dr Joe");
		content(ALL_FIELDS);
		long from = System.currentTimeMillis();
		final Dialog confirm = tap(R.id.send_rl);
		EventListTest.runStartedThreads(() -> tap(confirm, R.id.sure_iv));
		assertTrue(ne.isFinishing());
		assertTrue(lastSms(), lastSms().startsWith("5554000:"));
		// "5554000:" is 8 characters, so substring(8) leaves just the merged text.
		assertMerged(from, lastSms().substring(8), "Dr", "Joe", "Q", "Kim", "Jr");
		assertMerged(from, sentTo("Bob Ray"), "", "Bob", "", "Ray", "");
	}

	@Test
	public void backAndCancelAskBeforeLeaving() {
		open();
		// Back shows a confirm dialog, and cancelling it keeps the activity; cancel_iv then
		// sure_iv leaves.
		ne.onBackPressed();
		idle();
		tap(ShadowDialog.getLatestDialog(), R.id.cancel_iv);
		assertFalse(ne.isFinishing());
		tap(tap(R.id.cancel_iv), R.id.sure_iv);
		assertTrue(ne.isFinishing());
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void aTypedPersonIsKeptWithTheWholeNameAsLastNameAlsoWhenThePhoneHasNoContacts() {
		open();
		Dialog dialog = typeByHand(tap(R.id.rlAddPerson), "5552000", "Kim", "Joe", false);
		tap(dialog, R.id.sure_iv);
		content("Hi");
		tap(R.id.sure_iv);
		C_EVNT_PSON person = db.getEventPsonDetail(1).get(0);
		// Without a contacts entry, the whole typed name "KimJoe" is kept as both the person name
		// and the last name.
		assertEquals("KimJoe", person.getPerson_name());
		assertEquals("KimJoe", person.getLast_name());
		assertEquals("5552000", person.getPhone_number());
	}

	@Test
	public void aTypeTheUserAddsShowsItsOwnNameAlsoInTheTabletsTemplatePanel() {
		open();
		Dialog edit = tap(tap(R.id.rlAddTemplet), R.id.add_iv);
		type(edit, R.id.type_et, "Work");
		type(edit, R.id.input_et, "Late today");
		tap(edit, R.id.sure_iv);
		// The type is added through the phone dialog, then a second open() shows the tablet panel.
		app.setmScreenSize(10);
		open();
		tap(R.id.rlAddTemplet);
		Spinner types = (Spinner) ne.findViewById(R.id.felfragment).findViewById(R.id.spnTemplateType);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.getCount(); i++) {
			names.add((String) types.getItemAtPosition(i));
		}
		// The user's type comes after "All" and before the built-in types.
		assertEquals(Arrays.asList("All", "Work", "Notification", "Greeting", "Other"), names);
	}

	@Test
	public void aTypedPersonSavedToTheContactsIsPickedLaterWithTheNameParts() {
		open();
		// The typed person is saved to the contacts, then the dialog is cancelled, so nothing is
		// picked yet.
		tap(typeByHand(tap(R.id.rlAddPerson), "5552000", "Kim", "Joe", true), R.id.cancel_iv);
		pick("KimJoe");
		content("Hi");
		tap(R.id.sure_iv);
		C_EVNT_PSON person = db.getEventPsonDetail(1).get(0);
		// Picked from the contacts, the person gets its first and last name from the stored name
		// parts.
		assertEquals("Joe", person.getFirst_name());
		assertEquals("Kim", person.getLast_name());
	}

	@Test
	public void aTabletsPanelsComeBackWhenTheScreenTurns() {
		app.setmScreenSize(10);
		app.setmServerOrClient(1);
		app.setmContactsList(new ArrayList<C_1010_Contacts_Info>(Arrays.asList(new C_1010_Contacts_Info("Cat Poe", "5553000"))));
		open();
		// Recreating before and after the panel opens checks that the panels come back; ne is read
		// again because recreate makes a new activity.
		controller.recreate();
		ne = controller.get();
		tap(R.id.rlAddPerson);
		controller.recreate();
		ne = controller.get();
		tap(R.id.rlAddPerson);
		row((ListView) ne.findViewById(R.id.felfragment).findViewById(R.id.lsvSelectAllPerson), "Cat");
		assertEquals("Cat Poe\n<5553000>", ((ListView) ne.findViewById(R.id.lsvPerson)).getItemAtPosition(0));
	}

	@Test
	public void aTemplateAddedUnderABuiltInTypeJoinsThatType() {
		open();
		Dialog templates = tap(R.id.rlAddTemplet);
		Spinner types = (Spinner) templates.findViewById(R.id.spnTemplateType);
		// Position 1 is a built-in type, and adding under it leaves the count of types at 4.
		types.setSelection(1);
		idle();
		Dialog edit = tap(templates, R.id.add_iv);
		type(edit, R.id.input_et, "See you");
		tap(edit, R.id.sure_iv);
		assertEquals(4, types.getCount());
	}
}
