/*
 * Robolectric tests that reach the settings screen the way a user does and check what it stores
 * and shows. settingsIntent boots MainActivity, lets the splash's delay pass, builds the event
 * list from the intent that started and taps its settings button. It returns that tap's unbuilt
 * intent, so a test can launch the screen more than once. The helpers find a preference row by
 * key, render it, tap it and pick dialog entries, idling the main looper so posted work runs
 * before each check. Results are read back from the database helper or shared preferences. After a
 * language or theme change, relaunched confirms the old screen finished and builds the new one.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_SETUP_VALUE;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The settings screen, opened from the event list's settings button: its jobs and the language rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Robolectric's application for the current test, used for resources, shared preferences and
	 * the shadow that records started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reads back what the screen wrote, through initSetupData, getLanguage and
	 * getOneTouchMoreTheme, so the checks do not depend on the screen's own views.
	 */
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);

	/** Starts the app (a tablet, or a phone), passes the splash, taps the event list's settings button. */
	static Intent settingsIntent(boolean phone) {
		// A phone is set up as a small portrait screen plus the telephony feature, before any
		// activity is built, so every activity sees that device from its first onCreate; otherwise
		// the default configuration is used.
		if (phone) {
			RuntimeEnvironment.setQualifiers("w360dp-h640dp-normal-port");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		}
		// Stores "no" before MainActivity starts; the next started activity is then expected to be
		// the event list, which the following lines build directly from that intent.
		new C_9511_PSMD_DBHelper(RuntimeEnvironment.getApplication()).setTeachConfirmToDB("no");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Advances the main looper's clock one second so the splash's delayed step runs; without
		// it no next activity would have been started and the build below would get a null intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity list = Robolectric.buildActivity(C_1010_EventListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.settings_iv).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its list and title views
	 * exist when the caller reads them.
	 */
	static C_9010_SetupActivity start(Intent intent) {
		return Robolectric.buildActivity(C_9010_SetupActivity.class, intent).setup().get();
	}

	static C_9010_SetupActivity open() {
		return start(settingsIntent(false));
	}

	/** The screen that the last activity started, which must be the settings screen again. */
	static C_9010_SetupActivity relaunched(Activity old) {
		// Reading the next started intent consumes it, so a later call sees only activities
		// started after this one.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(C_9010_SetupActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(old.isFinishing());
		return start(next);
	}

	/**
	 * Scans the adapter in order and returns the first row whose preference key matches. A missing
	 * key fails the test with an AssertionError naming that key instead of returning -1.
	 */
	static int position(C_9010_SetupActivity a, String key) {
		ListAdapter adapter = a.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				return i;
			}
		}
		throw new AssertionError(key);
	}

	/** The row as the list shows it. */
	static View row(C_9010_SetupActivity a, String key) {
		// Passing no convert view makes the adapter inflate and bind a new row, so its texts and
		// check state reflect the preference's current value.
		return a.getListView().getAdapter().getView(position(a, key), null, a.getListView());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a row; returns the dialog it opened, if any. */
	static Dialog click(C_9010_SetupActivity a, String key) {
		int pos = position(a, key);
		// The position doubles as the item id; no view is passed because the screen's handler
		// reads the row by position.
		a.getListView().performItemClick(null, pos, pos);
		// Idling lets a dialog or activity start that the click posted take place before the
		// latest dialog is read. If the tap opened nothing, an earlier dialog may be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks entry i of a list row's dialog. */
	static void choose(C_9010_SetupActivity a, String key, int i) {
		((AlertDialog) click(a, key)).getListView().performItemClick(null, i, i);
		// Runs the dialog's item handler, which stores the choice and may restart the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenUsesThemeAndFontAndCancelOrBackCloseIt() {
		Intent intent = settingsIntent(false);
		C_9010_SetupActivity a = start(intent);
		// Every row the adapter lists, as the default tablet setup shows them, counts toward the
		// 16.
		assertEquals(16, a.getListView().getAdapter().getCount());
		// The default theme's title bar colour; the theme test expects a different value after
		// switching to theme 1.
		assertEquals(0xff5e3d34, ((ColorDrawable) a.findViewById(R.id.relTitle).getBackground()).getColor());
		TextView title = row(a, "backup").findViewById(android.R.id.title);
		assertEquals(0xfffddac1, title.getCurrentTextColor());
		// With the default language the titles use the DaxCondensed asset font, the same path
		// getFontsFromLanguage("en") returns in the last test.
		assertEquals(Typeface.createFromAsset(a.getAssets(), "fonts/DaxCondensed.ttf"), title.getTypeface());
		a.findViewById(R.id.cancel_iv).performClick();
		assertTrue(a.isFinishing());
		// A second instance from the same intent is needed to test the back key, because the first
		// is already finishing.
		a = start(intent);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachSettingIsStoredAndShownAgain() {
		Intent intent = settingsIntent(false);
		C_9010_SetupActivity a = start(intent);
		// One tap flips each box. The stored values below show the first four were on and
		// auto_resend was off before the taps.
		for (String key : new String[] {"display_message_id", "received_alarm", "received_vibrate",
				"confirm_required", "auto_resend"}) {
			click(a, key);
		}
		// The stored value is the entry's string, not its index: entry 2 gives "3" and entry 3 of
		// the interval list gives "10".
		choose(a, "re_send_count", 2);
		choose(a, "re_send_time_interval", 3);
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// Registers the URI with ShadowMediaPlayer (1000 ms long, no preparation delay) so any
		// player the screen points at this sound can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		click(a, "select_alarm");
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// Answers the picker as the system would after a choice, handing the URI to the screen's
		// onActivityResult.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));

		C_SETUP_VALUE stored = db.initSetupData();
		assertFalse(stored.isDisplay_message_id());
		assertFalse(stored.isReceived_alarm());
		assertFalse(stored.isReceived_vibrate());
		assertFalse(stored.isConfirm_required());
		assertTrue(stored.isRe_send());
		assertEquals("3", stored.getRe_send_count());
		assertEquals("10", stored.getRe_send_time_interval());
		assertEquals(sound.toString(), stored.getSelect_alarm());

		// A fresh screen from the same intent must load every value from storage. The alarm row's
		// summary shows the ringtone's title, not its URI.
		a = start(intent);
		assertFalse(((CheckBox) row(a, "display_message_id").findViewById(android.R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) row(a, "received_alarm").findViewById(android.R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) row(a, "auto_resend").findViewById(android.R.id.checkbox)).isChecked());
		assertEquals("3", text(row(a, "re_send_count"), android.R.id.summary));
		assertEquals("10", text(row(a, "re_send_time_interval"), android.R.id.summary));
		assertEquals(RingtoneManager.getRingtone(a, sound).getTitle(a), text(row(a, "select_alarm"), android.R.id.summary));
		assertEquals("1.0", text(row(a, "app_version"), android.R.id.summary));
	}

	@Test
	public void languageIsStoredAndTheScreenComesBackInIt() {
		C_9010_SetupActivity a = open();
		// Entry 2 of the language list stores the code "es".
		choose(a, "languagelist", 2);
		assertEquals("es", db.getLanguage());
		C_9010_SetupActivity b = relaunched(a);
		// The application's own resources switch too, so its string and the literal Spanish title
		// must both match the new screen's title.
		assertEquals(app.getString(R.string.setting_title), text(b.getWindow().getDecorView(), R.id.imvTitle));
		assertEquals("Ajustes", text(b.getWindow().getDecorView(), R.id.imvTitle));
		assertEquals("Español", text(row(b, "languagelist"), android.R.id.summary));
	}

	@Test
	public void themeDialogSwitchesThemeAndTheScreenComesBackInIt() {
		C_9010_SetupActivity a = open();
		// The second option in the theme dialog stores theme 1 and restarts the screen.
		click(a, "theme").findViewById(R.id.changetheme_rl2).performClick();
		assertEquals(1, db.getOneTouchMoreTheme());
		C_9010_SetupActivity b = relaunched(a);
		assertEquals(0xff38383b, ((ColorDrawable) b.findViewById(R.id.relTitle).getBackground()).getColor());
		assertEquals(0xffffffff, ((ColorDrawable) b.findViewById(R.id.setup_ll).getBackground()).getColor());
		assertEquals(0xff38383b, ((TextView) row(b, "backup").findViewById(android.R.id.title)).getCurrentTextColor());
		Dialog backup = click(b, "backup");
		// Dialogs opened from the restarted screen use the new theme's colours as well.
		assertEquals(0xff38373c, ((ColorDrawable) backup.findViewById(R.id.dialog_rl).getBackground()).getColor());
	}

	@Test
	public void phoneStoresPairingCodeOfThreeDigitsAtLeast() {
		// The phone role titles this row with R.string.synchro and opens a code-entry dialog.
		C_9010_SetupActivity a = start(settingsIntent(true));
		assertEquals(app.getString(R.string.synchro), text(row(a, "synchro"), android.R.id.title));
		Dialog dialog = click(a, "synchro");
		EditText code = dialog.findViewById(R.id.number_et);
		// Two digits are refused: a toast appears and the dialog stays open.
		code.setText("12");
		dialog.findViewById(R.id.sure_iv).performClick();
		assertEquals(app.getString(R.string.synchro_trip1), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The display button switches the field to plain digits, with no password variation.
		dialog.findViewById(R.id.display_rb).performClick();
		assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
		code.setText("123");
		dialog.findViewById(R.id.sure_iv).performClick();
		assertFalse(dialog.isShowing());
		// An accepted code is kept under "synchro" in the SETTING_SYNCHRO preferences, and
		// reopening the dialog fills the field with it.
		assertEquals("123", app.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE).getString("synchro", ""));
		assertEquals("123", ((EditText) click(a, "synchro").findViewById(R.id.number_et)).getText().toString());
	}

	@Test
	public void tabletPairingEntryShowsThePairedPhone() {
		// The Wi-Fi status and the phone name are set before the screen starts, so the tablet row
		// reads both when it is first bound.
		Intent intent = settingsIntent(false);
		((C_9999_OtmApplication) app).setmConnectStatus(C_8000_Common.WIFI_CONNECT);
		app.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE).edit().putString("phonename", "Nexus 5").commit();
		C_9010_SetupActivity a = start(intent);
		View synchro = row(a, "synchro");
		assertEquals(app.getString(R.string.synchro_set), text(synchro, android.R.id.title));
		assertEquals("Nexus 5", text(synchro, R.id.textview));
	}

	@Test
	public void advertEntriesOpenTheirLinks() {
		C_9010_SetupActivity a = open();
		// Each advert row starts an ACTION_VIEW intent carrying its link.
		click(a, "doez_ad");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.fenleno.psmd", view.getDataString());
		click(a, "dreamsmile_ad");
		assertEquals("http://www.appmaker.example/dreamsmile/index.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** Each stored language code gives its locale, its number and its font; "default" follows the system. */
	@Test
	public void languageCodesGiveLocalesAndFonts() {
		// Each entry holds a stored code, then the language and country expected in the locale it
		// sets.
		String[][] codes = {{"en", "en", "US"}, {"es", "es", ""}, {"zhtw", "zh", "TW"}, {"zhcn", "zh", "CN"},
				{"ja", "ja", "JP"}, {"ko", "ko", "KR"}};
		String english = app.getString(R.string.setting_title);
		for (int i = 0; i < codes.length; i++) {
			// setLanguage returns the code's 1-based position in this table; for example "zhtw"
			// gives 3.
			assertEquals(i + 1, C_8020_LanguageUtil.setLanguage(app, codes[i][0]));
			assertEquals(new Locale(codes[i][1], codes[i][2]), app.getResources().getConfiguration().locale);
			// Only English leaves the setting title unchanged; each other code loads translated
			// strings.
			assertEquals(i == 0, english.equals(app.getString(R.string.setting_title)));
			// Only English gets the asset font; every other listed code returns an empty path.
			assertEquals(i == 0 ? "fonts/DaxCondensed.ttf" : "", C_8020_LanguageUtil.getFontsFromLanguage(codes[i][0]));
		}
		// An unknown code falls back to English: index 1 and the asset font.
		assertEquals("fonts/DaxCondensed.ttf", C_8020_LanguageUtil.getFontsFromLanguage("xx"));
		assertEquals(1, C_8020_LanguageUtil.setLanguage(app, "xx"));
		// "default" follows the JVM default locale, so Japan gives index 5 and no asset font.
		Locale.setDefault(Locale.JAPAN);
		assertEquals(5, C_8020_LanguageUtil.setLanguage(app, "default"));
		assertEquals("", C_8020_LanguageUtil.getFontsFromLanguage("default"));
		// A system locale outside the table falls back to English for "default".
		Locale.setDefault(Locale.GERMANY);
		assertEquals(1, C_8020_LanguageUtil.getCurLanguage("default"));
		assertEquals("fonts/DaxCondensed.ttf", C_8020_LanguageUtil.getFontsFromLanguage("default"));
		String[] values = app.getResources().getStringArray(R.array.language_entries_value);
		assertEquals(values.length, app.getResources().getStringArray(R.array.language_entries).length);
		// Index 0 is skipped; from 1 on, each stored value maps back to its own position in the
		// array.
		for (int i = 1; i < values.length; i++) {
			assertEquals(i, C_8020_LanguageUtil.getCurLanguage(values[i]));
		}
	}
}
