/*
 * Robolectric tests for the home-screen widget, with the test acting as the host. The Home shadow
 * records the ids and view passed to notifyAppWidgetViewDataChanged, and setUp clears them before
 * each test. placeWidget creates the widget, builds the app's RemoteViewsService factory for it
 * and shows the factory's rows in the widget's list, applying each RemoteViews as a host would.
 * Tests add events through LinkPeer, then check the rows' text, the reload after the update
 * broadcast, the detail button's route through MainActivity, the icon's send or dial, and the
 * alarms that click broadcasts schedule.
 */
package com.fenleno.onetouchmore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1012_SendMes_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;
import com.fenleno.onetouchmore.widget.C_2000_1TouchMoreWidget;
import com.fenleno.onetouchmore.widget.C_2000_WidgetService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** The home-screen widget, with the test as the home screen that hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Home.class)
public class WidgetTest {

	/** The home screen's side of AppWidgetManager: notes which widget lists the app says changed. */
	@Implements(AppWidgetManager.class)
	public static class Home extends ShadowAppWidgetManager {
		/**
		 * Static because Robolectric creates the shadow itself; tests read the values through the
		 * class.
		 */
		static int[] changedIds;
		static int changedView;

		/**
		 * Replaces the framework method, so a call only records its arguments.
		 */
		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
			changedIds = ids;
			changedView = viewId;
		}
	}

	private final C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private int widget;
	private RemoteViewsFactory rows;

	@Before
	public void setUp() {
		// Resets LinkPeer's radio state and the recorded ids, so a call from an earlier test
		// cannot satisfy a later assertion.
		LinkPeer.clearRadio();
		Home.changedIds = null;
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		db.setScreenWidth(800);
	}

	/** Places the widget; its list shows the rows of the app's RemoteViewsService as a host does. */
	private ListView placeWidget() {
		widget = shadowOf(manager).createWidget(C_2000_1TouchMoreWidget.class, R.layout.c_2000_widget_layout);
		Intent service = new Intent(app, C_2000_WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// The factory is taken from a created service with the same intent a host would send, so
		// it sees the widget id extra.
		rows = Robolectric.buildService(C_2000_WidgetService.class, service).create().get().onGetViewFactory(service);
		ListView list = shadowOf(manager).getViewFor(widget).findViewById(R.id.list_lv);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return rows.getCount();
			}

			public Object getItem(int position) {
				// Nothing here reads items; rows are built only through getView.
				return null;
			}

			public long getItemId(int position) {
				return rows.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = rows.getViewAt(position);
				// Marks the row as a collection item, as a host does for list rows, before it is
				// inflated into the list.
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return row.apply(app, parent);
			}
		});
		// Lays out the adapter's rows as children, which getChildAt and the tests' clicks need.
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void touch(ListView list, int row, int view) {
		list.getChildAt(row).findViewById(view).performClick();
		// Idles so the click's broadcast and the dialogs or activities it starts are handled
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsTheEventsOutsideGroupsAndReloadsOnTheUpdateBroadcast() {
		LinkPeer.addEvent(db, "SMS", "Hi <a>FIRST_NAME</a> on <a>SEND_DATE</a>", "", "Ann", "5550001");
		// An event in the "Family" group is left out of the widget, so only Ann's row shows.
		LinkPeer.addEvent(db, "SMS", "In a group", "Family", "Bob", "5550009");
		ListView list = placeWidget();
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Ann Lee", text(row, R.id.title_tv));
		// The widget row shows each tagged field in its short form. The sent SMS in a later test
		// puts the contact's first name in place of the tag.
		assertEquals("Hi F on D", text(row, R.id.content_tv));
		assertEquals("A", text(row, R.id.icon_tv));

		LinkPeer.addEvent(db, "CALL", "", "", "Cid", "5550003");
		// The broadcast only notifies the host; the factory reloads when the host calls
		// onDataSetChanged. The count is then 2, as Bob's grouped event is still left out.
		app.sendBroadcast(new Intent("come.onetouchmore.widget.update"));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] { widget }, Home.changedIds);
		assertEquals(R.id.list_lv, Home.changedView);
		rows.onDataSetChanged();
		assertEquals(2, rows.getCount());
	}

	@Test
	public void detailButtonOpensTheEventThroughMainActivity() {
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		db.setTeachConfirmToDB("no");
		// The tap goes through MainActivity, then the event list, which starts the detail screen
		// with the event's id.
		touch(placeWidget(), 0, R.id.godetail_iv);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(C_1010_EventListActivity.class.getName(), list.getComponent().getClassName());
		// create() alone is enough for the list to forward to the detail screen.
		Robolectric.buildActivity(C_1010_EventListActivity.class, list).create();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(C_1040_EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getIntExtra("event_id", 0));
		Activity shown = Robolectric.buildActivity(C_1040_EventDetailActivity.class, detail).setup().get();
		assertTrue(shown.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void iconSendsTheSmsAfterConfirmingOrDialsAtOnce() {
		LinkPeer.addEvent(db, "SMS", "Hi <a>FIRST_NAME</a>", "", "Ann", "5550001");
		LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		ListView list = placeWidget();
		touch(list, 0, R.id.icon_iv);
		// With confirmation required, an SMS row's icon opens the send dialog; only its confirm
		// button sends.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof C_1012_SendMes_Dialog);
		confirm.findViewById(R.id.sure_iv).performClick();
		TextSmsParams sms = LinkPeer.nextSms();
		assertEquals("5550001", sms.getDestinationAddress());
		// The text may begin with other content, so only its end is checked, where the tag has
		// become the first name.
		assertTrue(sms.getText().endsWith("Hi Ann"));

		// With confirmation off, a call row's icon dials at once with ACTION_CALL.
		db.updateConfirmRequired(false);
		touch(list, 1, R.id.icon_iv);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550009", call.getDataString());
	}

	@Test
	public void rowOfAnEventWhosePersonHasNoNameShowsNoInitial() {
		// A person with empty names gives an empty initial instead of a letter from the number.
		C_EVNT_PSON nameless = new C_EVNT_PSON();
		nameless.setContact_id("");
		nameless.setPerson_name("");
		nameless.setFirst_name("");
		nameless.setPhone_number("5550001");
		db.insertEvent(EventListTest.newEvent("CALL", "", ""), new ArrayList<C_EVNT_PSON>(Arrays.asList(nameless)));
		ListView list = placeWidget();
		assertEquals(1, list.getChildCount());
		assertEquals("", text(list.getChildAt(0), R.id.icon_tv));
	}

	@Test
	public void callsWithoutSimFromTwoClicksEachKeepAOneTimeRedial() {
		// With no SIM, each call click under auto resend schedules a redial alarm instead of
		// dialing.
		db.updateConfirmRequired(false);
		db.updateAutoResend(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		for (String name : new String[] { "Ann", "Bob" }) {
			int id = LinkPeer.addEvent(db, "CALL", "", "", name, "5550001");
			// Android makes a new widget provider for each broadcast.
			new C_2000_1TouchMoreWidget().onReceive(app, new Intent("come.onetouchmore.widget.click")
					.putExtra("event_id", id).putExtra("click_type", 2));
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two clicks leave two alarms, so the second did not replace the first; an interval of 0
		// means it fires once and does not repeat.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(0, alarms.getScheduledAlarms().get(0).interval);
	}
}
