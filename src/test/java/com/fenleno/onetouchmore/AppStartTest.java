/*
 * Drives the app's start under Robolectric. The splash activity is built and the main looper is
 * advanced, then the next started activity is read from the application's shadow. On a fresh
 * database the splash leads to the tutorial, and the tutorial's skip control leads on to the event
 * list. Once the teach confirmation is stored as "no", the splash goes straight to the event list.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, tutorial on a first start, then the event list. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the splash and returns the activity that it starts. */
	private Intent splash() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The splash starts the next screen from work posted to the paused main looper, so the
		// looper is run one second ahead first; without this, getNextStartedActivity would still
		// return null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTutorialAndSkipReachesEventList() {
		Intent tutorial = splash();
		// On a database with no teach setting stored, the tutorial must come first.
		assertEquals(C_1000_TeachingActivity.class.getName(), tutorial.getComponent().getClassName());
		Activity teaching = Robolectric.buildActivity(C_1000_TeachingActivity.class, tutorial).setup().get();
		teaching.findViewById(R.id.skip_tv).performClick();
		assertEquals(C_1010_EventListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Skipping the tutorial is expected to leave the tuition setting false in the database.
		assertEquals(false, new C_9511_PSMD_DBHelper(app).getTuitionSet());
	}

	@Test
	public void laterStartReachesEventList() {
		// Stored before the splash runs, so the splash already sees it and skips the tutorial.
		new C_9511_PSMD_DBHelper(app).setTeachConfirmToDB("no");
		Intent list = splash();
		assertEquals(C_1010_EventListActivity.class.getName(), list.getComponent().getClassName());
		Activity eventList = Robolectric.buildActivity(C_1010_EventListActivity.class, list).setup().get();
		assertNotNull(eventList.findViewById(android.R.id.list));
	}
}
