/*
 * Checks backup and restore at two levels: the exporter and parser are called directly for the
 * file format and a full round trip, and the settings screen's dialogs are tapped through
 * SettingsTest's open, click and row helpers. fill stores data that needs XML escaping, non-ASCII
 * text and NULL columns. snapshot turns every restorable column into sorted text rows, so two
 * database states compare with one equals. Before each test the AsyncTask executor is made inline,
 * so background work runs as soon as it is posted and idling the main looper finishes each flow.
 */
package com.fenleno.onetouchmore;

import static com.fenleno.onetouchmore.SettingsTest.click;
import static com.fenleno.onetouchmore.SettingsTest.open;
import static com.fenleno.onetouchmore.SettingsTest.row;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.backuprestore.C_9011_DatabaseLog;
import com.fenleno.onetouchmore.backuprestore.C_9012_XmlParseToDb;
import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Backup and restore from the settings screen, and the backup file's format and round trip. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/** The columns that a restore writes back, per table. */
	private static final String[] TABLES = {
			"C_GOUP_GOUP:group_id,group_order,group_name,icon_name,is_deleted,lm_user,lm_time",
			"C_EVNT_EVNT:event_id,event_order,event_description,action_type,message_content,project_name,remind_time,"
					+ "icon_name,receiver_show_pic_id,ifnull(event_light,0),is_deleted,lm_time",
			"C_EVNT_PSON:event_id,contact_id,person_name,name_prefix,first_name,middle_name,last_name,name_suffix,"
					+ "phone_number,person_light,is_deleted",
			"R_EVNT_SEND:send_id,event_id,person_name,send_datetime,send_timezone,action_type,message_content,send_success,is_deleted",
			"R_EVNT_RECV:send_id,recv_datetime,recv_timezone,message_content,is_deleted",
			"C_TMPL_TYPE:tmpl_type_id,type_description,can_delete,multi_language_ref_id,language_locale,is_deleted",
			"C_TMPL_EVDS:tmpl_evds_id,tmpl_type_id,event_description,message_content,language_locale,is_deleted"};

	private final Application app = RuntimeEnvironment.getApplication();
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);
	/**
	 * Exports are written here, and the restore dialog lists the .backup files found here.
	 */
	private final File backupDir = new File(Environment.getExternalStorageDirectory(), C_9011_DatabaseLog.BACK_UP_DIR);
	/**
	 * The first event's icon points at this file, so a backup copies it into backupDir and a
	 * restore can bring it back.
	 */
	private final File photo = new File(Environment.getExternalStorageDirectory(), "psmd/1touchmore/photo/event1.png");

	@Before
	public void runTasksInline() {
		// With the inline executor, doInBackground runs at once, so a single idle of the main
		// looper is enough before the asserts read the result.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Every person has contact id 7 and a last name holding an apostrophe and an ampersand, so
	 * each person row exercises escaping.
	 */
	private static C_EVNT_PSON person(String name, String first, String phone) {
		C_EVNT_PSON person = new C_EVNT_PSON();
		person.setContact_id("7");
		person.setPerson_name(name);
		person.setFirst_name(first);
		person.setLast_name("O'Neil & Sons");
		person.setPhone_number(phone);
		return person;
	}

	private static C_EVNT_EVNT event(String description, String type, String message, String group, String remind, String icon) {
		C_EVNT_EVNT event = new C_EVNT_EVNT();
		event.setEvent_description(description);
		event.setAction_type(type);
		event.setMessage_content(message);
		event.setEvent_project_name(group);
		event.setRemind_time(remind);
		event.setIcon_name(icon);
		return event;
	}

	/** Ordinary data with awkward text and NULLs (middle names, the Default Group's icon, event lights). */
	private int fill() throws Exception {
		// The picture's content is three bytes, which are compared byte for byte after backup and
		// after restore.
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// The first event's message mixes tag markup with a bare &, a >, a tag-like <b>, a CR LF
		// pair, CJK text and an emoji. Its id is returned so tests can delete the event or read it
		// back.
		int id = db.insertEvent(event("Tom & Jerry <party> \"1\"", "SMS",
				"Hi <a>FIRST_NAME</a> & <a>LAST_NAME</a>, 5 > 3 <b>\r\nat <a>SEND_TIME</a> 中文 😀",
				"Family & Friends", "2030-01-02 10:30", photo.getPath()),
				new ArrayList<>(Arrays.asList(person("Ann & Bob", "Ann", "555 0100"), person("Zoë", "Zoë", "555 0101"))));
		// A call event with an empty message, group, reminder and icon path.
		db.insertEvent(event("Call mum", "CALL", "", "", "", ""), new ArrayList<>(Arrays.asList(person("Mum", "Mum", "555 0102"))));
		// A group name with angle brackets, which must be escaped in the export.
		db.addGroup("Empty <group>");
		// One send of the first event with a reply linked by the returned send id, so R_EVNT_SEND
		// and R_EVNT_RECV both have rows that need escaping.
		String sendId = db.pushSendDataToDB_SMS(id, "Hi Ann & co", "Ann & Bob", 0);
		db.saveReceiveSmsHistory(sendId, "Thanks <3 & see you");
		// A template type and a template content, so both template tables have user rows with &, <
		// and quotes.
		db.insertNewTmplType("Work & <stuff>", "en");
		db.insertNewTmplContent(4, "Meet at <a>SEND_TIME</a> & bring \"it\"", "en");
		return id;
	}

	/**
	 * Builds one "table|v1|v2…" string per row from the TABLES columns. NULL is written as the
	 * word NULL, so it differs from an empty string. Sorting the rows means a restore does not
	 * have to keep the row order. event_light is read through ifnull, so a NULL and a 0 there
	 * compare as equal.
	 */
	private List<String> snapshot() {
		C_9510_PSMD_DBAdapter adapter = new C_9510_PSMD_DBAdapter(app);
		SQLiteDatabase sql = adapter.open();
		List<String> rows = new ArrayList<>();
		for (String table : TABLES) {
			String[] parts = table.split(":");
			try (Cursor c = sql.rawQuery("select " + parts[1] + " from " + parts[0], null)) {
				while (c.moveToNext()) {
					StringBuilder row = new StringBuilder(parts[0]);
					for (int i = 0; i < c.getColumnCount(); i++) {
						row.append('|').append(c.isNull(i) ? "NULL" : c.getString(i));
					}
					rows.add(row.toString());
				}
			}
		}
		adapter.close();
		Collections.sort(rows);
		return rows;
	}

	/**
	 * Exports the whole database directly, without the dialog, to backupDir/<name>.backup and
	 * returns that file.
	 */
	private File backUp(String name) {
		C_9510_PSMD_DBAdapter adapter = new C_9510_PSMD_DBAdapter(app);
		new C_9011_DatabaseLog(adapter.open(), name).exportData();
		adapter.close();
		return new File(backupDir, name + ".backup");
	}

	@Test
	public void backupFileKeepsAwkwardTextAndNullsAndRestoresTheSameData() throws Exception {
		fill();
		List<String> before = snapshot();
		// Checks that the data really holds NULLs, so the equality at the end also proves that
		// NULLs survive the round trip.
		assertTrue(before.toString().contains("|NULL"));
		File file = backUp("all");
		String xml = new String(Files.readAllBytes(file.toPath()), UTF_8);
		// The export starts with the XML declaration and the export-database root, and its first
		// row is the group with id 1.
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?><export-database name='PSMD_T.db'>"
				+ "<table name='C_GOUP_GOUP'><row><col name='group_id'>1</col>"));
		// In the exported text, the <a>…</a> tags stay raw, while &, > and the tag-like <b> are
		// escaped and CR becomes &#13;. The parser must read exactly this form back.
		assertTrue(xml.contains("Hi <a>FIRST_NAME</a> &amp; <a>LAST_NAME</a>, 5 &gt; 3 &lt;b&gt;&#13;\nat <a>SEND_TIME</a> 中文 😀"));
		// A NULL icon must not appear as the text null, which would come back as a string on
		// restore.
		assertFalse(xml.contains("<col name='icon_name'>null</col>"));
		// Restoring the file over the same database must give back an identical snapshot.
		new C_9012_XmlParseToDb(file.getPath(), new C_9510_PSMD_DBAdapter(app)).XMLResolve();
		assertEquals(before, snapshot());
	}

	@Test
	public void backupDialogWritesTheNamedOrDatedFileWithPicturesAndEnablesRestore() throws Exception {
		fill();
		C_9010_SetupActivity a = open();
		// With no backup file in the folder yet, the restore row is disabled.
		assertFalse(row(a, "restore").isEnabled());
		Dialog dialog = click(a, "backup");
		((EditText) dialog.findViewById(R.id.input_et)).setText(" my backup ");
		dialog.findViewById(R.id.sure_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Spaces are removed from the typed name, including the inner one, so " my backup "
		// becomes mybackup.backup.
		String xml = new String(Files.readAllBytes(new File(backupDir, "mybackup.backup").toPath()), UTF_8);
		for (String table : TABLES) {
			assertTrue(xml.contains("<table name='" + table.split(":")[0] + "'><row>"));
		}
		// The event's picture is copied into the backup folder under its bare file name.
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(backupDir, photo.getName()).toPath()));
		assertEquals(app.getString(R.string.back_up_success), ShadowToast.getTextOfLatestToast());
		assertTrue(row(a, "restore").isEnabled());
		// A second backup with the name field left empty is expected to get a date-and-time name.
		click(a, "backup").findViewById(R.id.sure_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String[] files = backupDir.list((dir, name) -> name.endsWith(".backup"));
		Arrays.sort(files);
		// The expected name is four digits, then five groups of one or two digits, each after an
		// underscore. Digits sort before letters, so this file comes first in the sorted list.
		assertTrue(files[0], files[0].matches("\\d{4}(_\\d{1,2}){5}\\.backup"));
		assertEquals("mybackup.backup", files[1]);
	}

	@Test
	public void backupThatCannotMakeItsFileReportsNoSuccess() {
		C_9010_SetupActivity a = open();
		Dialog dialog = click(a, "backup");
		((EditText) dialog.findViewById(R.id.input_et)).setText("5/1");
		// The slash points into a subfolder "5" that does not exist, so the export cannot create
		// its file and no success toast may follow.
		dialog.findViewById(R.id.sure_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(app.getString(R.string.back_up_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreOfATruncatedFileKeepsTheDataAndReportsNoSuccess() throws Exception {
		fill();
		File file = backUp("broken");
		byte[] xml = Files.readAllBytes(file.toPath());
		// Keeping only the first half of the bytes leaves the XML unterminated.
		Files.write(file.toPath(), Arrays.copyOf(xml, xml.length / 2));
		// The snapshot is taken after the export, which reads the database and does not change it.
		List<String> before = snapshot();
		C_9010_SetupActivity a = open();
		((ListView) click(a, "restore").findViewById(R.id.lsv_restore_files)).performItemClick(null, 0, 0);
		// Tapping the file shows a confirmation dialog once the looper runs, and its OK button
		// starts the restore.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A failed parse must leave every row as it was, with no half-restored tables.
		assertEquals(before, snapshot());
		assertNotEquals(app.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreListsBackupsAndReadsTheChosenOneBackIntoTheListAndWidget() throws Exception {
		int id = fill();
		backUp("older");
		// Deleting the first event between the two backups makes them differ: only "older" still
		// holds it.
		db.deleteEvent(id);
		backUp("newer");
		// With the picture and its folder gone, a successful restore has to recreate both from the
		// copy in the backup folder.
		Files.delete(photo.toPath());
		Files.delete(photo.getParentFile().toPath());
		C_9010_SetupActivity a = open();
		ListView files = click(a, "restore").findViewById(R.id.lsv_restore_files);
		// The dialog is expected to list "newer" before "older".
		assertEquals(Arrays.asList("newer.backup", "older.backup"),
				Arrays.asList(files.getAdapter().getItem(0), files.getAdapter().getItem(1)));
		// Position 1 picks older.backup, the backup that still holds the deleted event.
		files.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("older.backup", ((TextView) confirm.findViewById(R.id.restore_tv)).getText().toString());
		confirm.findViewById(R.id.sure_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
		// A restore also sends the widget update broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "come.onetouchmore.widget.update".equals(i.getAction())));
		// The event deleted after the older backup is back, with its awkward description intact.
		assertEquals("Tom & Jerry <party> \"1\"", db.getEventDetail(id).getEvent_description());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(photo.toPath()));
	}
}
