package com.fenleno.onetouchmore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_7020_ReceiveSms_Dialog;
import com.fenleno.onetouchmore.dialog.C_7040_ReceiveCall_Dialog;
import com.fenleno.onetouchmore.dialog.C_9014_PhoneInfoList_Dialog;
import com.fenleno.onetouchmore.dialog.C_9015_TableSynchro_Dialog;
import com.fenleno.onetouchmore.parcelable.C_1010_ContactsList_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventFromGroup_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventToGroup_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_EditGroupName_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_EventItem_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_GetPerson_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_GetSmsCall_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEventPersonList_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEvent_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/** The tablet–phone link, each side run by the app's service, the other side played by the test. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	/**
	 * The application object holds the state the tests read and seed: the phone list, the contacts
	 * list, the connection status and the side of the link.
	 */
	private final C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
	/**
	 * Opens the app's own database, so events and groups seeded here are the ones the service
	 * reads and changes.
	 */
	private final C_9511_PSMD_DBHelper db = new C_9511_PSMD_DBHelper(app);
	/**
	 * Kept in fields so that tearDown can end them even when an assertion fails halfway through a
	 * test.
	 */
	private ServiceController<C_1010_ConService> service;
	private LinkPeer peer;

	@Before
	public void setUp() throws Exception {
		// Runs first, so that nextSms in this test cannot return a message sent during an earlier
		// test.
		LinkPeer.clearRadio();
		// ACRA's crash handler ends the process, here the whole test JVM: a link thread of an
		// earlier test's destroyed service that dies late is logged instead.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
		// The ports live in static fields that the service and LinkPeer both use, so they must be
		// set before any service is built.
		LinkPeer.freePorts();
		LinkPeer.wifi(app);
		// Registers the stub under the authority that the ContactsContract URIs in
		// LinkPeer.addContact point at, so contacts inserted there reach it.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		app.setmScreenWidth(800);
	}

	@After
	public void tearDown() throws Exception {
		// Either field is null when a test failed before it was set.
		if (service != null) {
			service.destroy();
		}
		if (peer != null) {
			peer.close();
		}
	}

	/** The tablet's service, and the test as a phone that has connected and said who it is. */
	private LinkPeer tabletWith(String phoneName, String code) throws Exception {
		// 1 puts the app on the tablet side, so that create starts its listener on the control
		// port.
		app.setmServerOrClient(1);
		service = Robolectric.buildService(C_1010_ConService.class).create();
		peer = LinkPeer.connect();
		peer.send(1, new C_1010_PhoneSynchro_Info(phoneName, phoneIp(), code));
		// Assumes the phone list starts empty; otherwise the size never settles at 1 and the wait
		// fails.
		LinkPeer.await("phone listed", () -> app.getmPhoneInfoList().size() == 1);
		return peer;
	}

	private static int phones;

	/** The address that a test phone reports: its own for each, as phones on a Wi-Fi have. */
	private static String phoneIp() {
		return "127.0.1." + ++phones;
	}

	private void storePairing(String phoneName, String code) {
		// commit writes synchronously, so the pairing is stored before the service is built and
		// reads it.
		app.getSharedPreferences("SETTING_SYNCHRO", Context.MODE_PRIVATE).edit()
				.putString("phonename", phoneName).putString("synchro", code).commit();
	}

	@Test
	public void tabletBeaconsAndPairsThePhoneChosenInSettingsWithItsCode() throws Exception {
		// The test joins the group before the service exists, so the first beacon the service
		// sends cannot be missed.
		try (MulticastSocket group = new MulticastSocket(C_8000_Common.BROADCAST_PORT)) {
			group.joinGroup(InetAddress.getByName(C_8000_Common.BROADCAST_IP));
			group.setSoTimeout((int) LinkPeer.TIMEOUT_MS);
			app.setmServerOrClient(1);
			service = Robolectric.buildService(C_1010_ConService.class).create();
			DatagramPacket beacon = new DatagramPacket(new byte[64], 64);
			group.receive(beacon);
			// The beacon carries only the tablet's address as text, which fits the 64-byte buffer.
			assertEquals("127.0.0.1", new String(beacon.getData(), 0, beacon.getLength()));
		}
		peer = LinkPeer.connect();
		peer.send(1, new C_1010_PhoneSynchro_Info("Pixel", phoneIp(), "4321"));
		LinkPeer.await("phone listed", () -> app.getmPhoneInfoList().size() == 1);

		C_9010_SetupActivity settings = Robolectric.buildActivity(C_9010_SetupActivity.class).setup().get();
		shadowOf(settings.getListView()).performItemClick(0); // Pairing
		// Opening the pairing list turns on the beacon; picking a phone turns it off again.
		assertTrue(C_1010_ConService.isUdpCast);
		C_9014_PhoneInfoList_Dialog list = (C_9014_PhoneInfoList_Dialog) ShadowDialog.getLatestDialog();
		ListView phones = list.getmSelLv();
		shadowOf(phones).populateItems();
		assertEquals("Pixel", ((TextView) phones.getChildAt(0)).getText().toString());
		shadowOf(phones).performItemClick(0);
		assertFalse(C_1010_ConService.isUdpCast);

		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code instanceof C_9015_TableSynchro_Dialog);
		// A code that is too short, a wrong code and the right code each give their own toast, and
		// only the right one makes the tablet send the empty type-2 frame.
		enterCode(code, "43");
		assertEquals(settings.getString(R.string.synchro_trip1), ShadowToast.getTextOfLatestToast());
		enterCode(code, "9999");
		assertEquals(settings.getString(R.string.synchro_trip2), ShadowToast.getTextOfLatestToast());
		assertTrue(peer.sendsNothing());
		enterCode(code, "4321");
		assertEquals(settings.getString(R.string.log_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, peer.next(2).length);
		// A successful pairing also stores the phone's name under the key that storePairing
		// writes.
		assertEquals("Pixel", app.getSharedPreferences("SETTING_SYNCHRO", 0).getString("phonename", ""));
	}

	/**
	 * Used both for the tablet's code entry and for the phone's own new-code dialog, since both
	 * use these view ids.
	 */
	private static void enterCode(Dialog dialog, String code) {
		((TextView) dialog.findViewById(R.id.number_et)).setText(code);
		dialog.findViewById(R.id.sure_iv).performClick();
	}

	@Test
	public void pairingRulesNameAndCodeMustBothMatchTheStoredPairing() throws Exception {
		storePairing("Pixel", "4321");
		// One round has the right name with a wrong code, the other the right code with a wrong
		// name; neither may get the type-2 answer.
		for (String[] phone : new String[][] { { "Pixel", "1234" }, { "Other", "4321" } }) {
			tabletWith(phone[0], phone[1]);
			assertTrue(peer.sendsNothing());
			// Each round ends its service and empties the phone list, so that tabletWith can wait
			// for exactly one phone again. New ports keep the next service clear of the sockets of
			// the one just destroyed.
			service.destroy();
			peer.close();
			app.getmPhoneInfoList().clear();
			LinkPeer.freePorts();
		}
		// The service and peer from this call are the ones tearDown ends.
		tabletWith("Pixel", "4321");
		assertEquals(0, peer.next(2).length);
	}

	@Test
	public void handshakeGivesTheTabletThePhonesDatabaseAndContacts() throws Exception {
		// Takes a copy of the database file while it has this group, then drops the group here.
		// The group can therefore come back only if the copied file replaces the tablet's
		// database.
		db.addGroup("Phone group");
		byte[] phoneDb = Files.readAllBytes(app.getDatabasePath("PSMD_T.db").toPath());
		db.deleteGroup("Phone group");
		storePairing("Pixel", "4321");

		tabletWith("Pixel", "4321");
		peer.next(2);
		// A type-2 frame from the phone carries the file's length in eight bytes, high byte first;
		// the tablet answers with type 3, then with type 4 after the contacts.
		peer.send(2, ByteBuffer.allocate(8).putLong(phoneDb.length).array());
		peer.next(3);
		ArrayList<C_1010_Contacts_Info> contacts = new ArrayList<C_1010_Contacts_Info>();
		contacts.add(new C_1010_Contacts_Info("Ann Lee", "5550001"));
		peer.send(3, new C_1010_ContactsList_Info(contacts));
		peer.next(4);
		assertEquals("Ann Lee", app.getmContactsList().get(0).person_name);
		assertEquals(C_8000_Common.WIFI_CONNECT, app.getmConnectStatus());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		// Connects once the tablet listens on its database port, then waits for the success toast
		// before the socket closes.
		try (Socket file = LinkPeer.connect(C_8000_Common.WIFI_DBSOCKET_PORT)) {
			OutputStream out = file.getOutputStream();
			out.write(phoneDb);
			out.flush();
			LinkPeer.await("database replaced", () -> app.getString(R.string.log_success).equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(EventListTest.groups(db).contains("Phone group"));
		ListView settings = Robolectric.buildActivity(C_9010_SetupActivity.class).setup().get().getListView();
		shadowOf(settings).populateItems();
		// The settings list's first row now names the paired phone.
		assertEquals("Pixel", ((TextView) settings.getChildAt(0).findViewById(R.id.textview)).getText().toString());
	}

	/** The phone's service; the test as the tablet beacons its address and takes the connection. */
	private C_1010_PhoneSynchro_Info phoneFindsTablet() throws Exception {
		// Both sockets are opened before the service starts, so its connection finds the control
		// port already listening.
		try (ServerSocket control = new ServerSocket(C_8000_Common.WIFI_SOCKET_PORT);
				MulticastSocket beacon = new MulticastSocket()) {
			db.getLanguage(); // the app's database, made at its start
			service = Robolectric.buildService(C_1010_ConService.class).create();
			// Each beacon is followed by 100 ms of accept, and the beacon is sent again until the
			// phone connects or the time runs out. A beacon sent before the phone joined the group
			// would otherwise be lost.
			control.setSoTimeout(100);
			byte[] ip = "127.0.0.1".getBytes();
			long end = System.currentTimeMillis() + LinkPeer.TIMEOUT_MS;
			while (peer == null) {
				beacon.send(new DatagramPacket(ip, ip.length, InetAddress.getByName(C_8000_Common.BROADCAST_IP),
						C_8000_Common.BROADCAST_PORT));
				try {
					// The accepted socket outlives the server socket that the try closes.
					peer = new LinkPeer(control.accept());
				} catch (SocketTimeoutException e) {
					assertTrue("phone connects", System.currentTimeMillis() < end);
				}
			}
		}
		// The phone's first frame, of type 1, tells its name, address and code.
		return peer.next(1, C_1010_PhoneSynchro_Info.CREATOR);
	}

	/** The phone found the tablet and both went through the handshake up to the database file. */
	private void pairedPhone() throws Exception {
		// Runs the handshake as far as types 2 and 3 and stops before type 4, which would start
		// the database copy.
		phoneFindsTablet();
		peer.send(2, new byte[0]);
		peer.next(2);
		peer.send(3, new byte[0]);
		peer.next(3);
	}

	@Test
	public void phoneFindsTheTabletAndHandsOverItsContactsAndDatabase() throws Exception {
		LinkPeer.addContact(app, "Ann", "Lee", "5550001");
		db.addGroup("Family");
		C_1010_PhoneSynchro_Info phone = phoneFindsTablet();
		assertEquals(Build.MODEL, phone.phone_name);
		assertEquals("127.0.0.1", phone.phone_ip);
		// The code the phone reports when none has been set in its settings.
		assertEquals("000000", phone.synchro_num);

		peer.send(2, new byte[0]);
		File file = app.getDatabasePath("PSMD_T.db");
		assertArrayEquals(ByteBuffer.allocate(8).putLong(file.length()).array(), peer.next(2)); // high byte first
		peer.send(3, new byte[0]);
		C_1010_ContactsList_Info contacts = peer.next(3, C_1010_ContactsList_Info.CREATOR);
		assertEquals("Ann Lee", contacts.list.get(0).person_name);
		assertEquals("5550001", contacts.list.get(0).phone_num);
		assertEquals(C_8000_Common.WIFI_CONNECT, app.getmConnectStatus());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		// The server listens before type 4 is sent, because the phone connects to it as soon as it
		// handles that frame.
		try (ServerSocket server = new ServerSocket(C_8000_Common.WIFI_DBSOCKET_PORT)) {
			peer.send(4, new byte[0]);
			try (Socket copy = LinkPeer.accept(server)) {
				copy.setSoTimeout((int) LinkPeer.TIMEOUT_MS);
				// readAllBytes returns when the phone closes the copy, so the whole file must have
				// arrived.
				assertArrayEquals(Files.readAllBytes(file.toPath()), copy.getInputStream().readAllBytes());
			}
		}
	}

	@Test
	public void phoneOnTheTabletsHotspotConnectsToItsDhcpServer() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Under this network name the phone takes the tablet's address from the DHCP server
		// address, with no beacon.
		shadowOf(wifi.getConnectionInfo()).setSSID("HotSpot1TouchMore");
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100007f; // 127.0.0.1, lowest octet first
		shadowOf(wifi).setDhcpInfo(dhcp);
		try (ServerSocket control = new ServerSocket(C_8000_Common.WIFI_SOCKET_PORT)) {
			service = Robolectric.buildService(C_1010_ConService.class).create();
			peer = new LinkPeer(LinkPeer.accept(control));
		}
		assertEquals(Build.MODEL, peer.next(1, C_1010_PhoneSynchro_Info.CREATOR).phone_name);
	}

	@Test
	public void phoneKeepsTheTabletsNewAndEditedEventsUnderTheTabletsIds() throws Exception {
		LinkPeer.addContact(app, "Ann", "Lee", "5550001");
		// A local event already exists, so event 7 is stored under the tablet's id rather than the
		// first id this database would give out.
		LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		pairedPhone();
		// A new event of type 13 is answered with type 13 asking for its persons. Its reminder
		// time becomes an alarm whose intent has the REMIND_SMS action.
		peer.send(13, new C_1010_NewEvent_Info(7, "Dinner", "SMS", "Hi <a>FIRST_NAME</a>", "", "2030-01-02 18:00", "", 1));
		C_1010_GetPerson_Info asked = peer.next(13, C_1010_GetPerson_Info.CREATOR);
		assertEquals(7, asked.event_id);
		assertEquals("Dinner", db.getEventDetail(7).getEvent_description());
		ScheduledAlarm remind = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 18:00").getTime(), remind.getTriggerAtMs());
		assertEquals("com.fenleno.onetouchmore.REMIND_SMS", shadowOf(remind.operation).getSavedIntent().getAction());

		ArrayList<C_1010_Contacts_Info> ann = new ArrayList<C_1010_Contacts_Info>();
		ann.add(new C_1010_Contacts_Info("Ann Lee", "5550001"));
		// A last value of 1 makes the phone send the SMS at once. The FIRST_NAME tag is replaced
		// by the person's first name, so the text ends in "Hi Ann".
		peer.send(14, new C_1010_NewEventPersonList_Info(ann, 7, 1));
		TextSmsParams sms = LinkPeer.nextSms();
		assertEquals("5550001", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().endsWith("Hi Ann"));
		assertEquals("Ann", db.getEventPsonDetail(7).get(0).getFirst_name());

		// The edit pair is 19 then 20. The reminder is empty here, and the last value 0 asks for
		// no SMS.
		peer.send(19, new C_1010_NewEvent_Info(7, "Dinner", "SMS", "Bye <a>FIRST_NAME</a>", "", "", "", 0));
		assertEquals(7, peer.next(19, C_1010_GetPerson_Info.CREATOR).event_id);
		peer.send(20, new C_1010_NewEventPersonList_Info(ann, 7, 0));
		LinkPeer.await("event edited", () -> db.getEventMes(7).equals("Bye <a>FIRST_NAME</a>"));
		// After the edit the event still has one person, not the old one plus the new one.
		assertEquals(1, db.getEventPsonDetail(7).size());

		// Deletion sends the event id as ASCII text.
		peer.send(16, "7".getBytes());
		LinkPeer.await("event deleted", () -> db.isEventDel(7));
	}

	@Test
	public void phoneMakesTheTabletsGroupChanges() throws Exception {
		int id = LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		pairedPhone();
		// Each change is awaited, because the phone makes it on the main looper while the test
		// idles it.
		peer.send(18, "Family".getBytes());
		LinkPeer.await("group added", () -> EventListTest.groups(db).contains("Family"));
		peer.send(21, new C_1010_DragEventToGroup_Info(id, "Family"));
		LinkPeer.await("moved into group", () -> db.getEventDetail(id).getEvent_project_name().equals("Family"));
		peer.send(23, new C_1010_EditGroupName_Info("Family", "Friends"));
		LinkPeer.await("group renamed", () -> EventListTest.groups(db).contains("Friends"));
		assertEquals("Friends", db.getEventDetail(id).getEvent_project_name());
		peer.send(22, new C_1010_DragEventFromGroup_Info(id, 1));
		// Moving an event out of a group leaves its group name empty.
		LinkPeer.await("moved out of group", () -> db.getEventDetail(id).getEvent_project_name().equals(""));
		peer.send(15, "Friends".getBytes());
		LinkPeer.await("group deleted", () -> !EventListTest.groups(db).contains("Friends"));
	}

	private String dialed() {
		// Takes the intent off the queue, so the next call checks the next activity started.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For a tel URI the scheme-specific part is the dialled number.
		return call.getData().getSchemeSpecificPart();
	}

	@Test
	public void phoneSendsDialsRepliesAndAnswersForTheTablet() throws Exception {
		int sms = LinkPeer.addEvent(db, "SMS", "Hi <a>FIRST_NAME</a>", "", "Ann", "5550001");
		int call = LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		pairedPhone();
		peer.send(5, new C_1010_EventItem_Info(sms, "Hi <a>FIRST_NAME</a>", "", ""));
		assertTrue(LinkPeer.nextSms().getText().endsWith("Hi Ann"));
		// The sent message is recorded against the person's full name.
		assertEquals(1, db.getEventSendResult(sms, "Ann Lee").size());

		peer.send(6, new C_1010_EventItem_Info(call, "", "Bob Lee", "5550009"));
		LinkPeer.await("dialled", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("5550009", dialed());
		// Type 8 carries a bare number as text and dials it, with no event behind it.
		peer.send(8, "5550002".getBytes());
		LinkPeer.await("dialled", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("5550002", dialed());

		// The reply keeps the tag of the message it answers, with S turned into R, in front of the
		// reply text: "<S1234abcd>" becomes "<R1234abcd>".
		peer.send(9, new C_1010_GetSmsCall_Info("5550001", "<S1234abcd>Hi Ann", "See you", ""));
		TextSmsParams reply = LinkPeer.nextSms();
		assertEquals("5550001", reply.getDestinationAddress());
		assertEquals("<R1234abcd>See you", reply.getText());

		peer.send(11, new byte[0]);
		// Answering is done by broadcasting a media-button intent.
		LinkPeer.await("answered", () -> hasBroadcast(Intent.ACTION_MEDIA_BUTTON));
		peer.send(12, new byte[0]);
		assertTrue(peer.sendsNothing()); // the tablet sends one command at a time
		peer.send(24, new byte[0]);
		// Type 24 drops the pairing and sets the status back to NO_CONNECT.
		LinkPeer.await("unpaired", () -> app.getmConnectStatus() == C_8000_Common.NO_CONNECT);
	}

	private boolean hasBroadcast(String action) {
		// Looks through every broadcast sent so far, not only the newest.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void phoneCallWithoutSimSetsTheRedialAlarm() throws Exception {
		int call = LinkPeer.addEvent(db, "CALL", "", "", "Bob", "5550009");
		// The redial alarm needs automatic resend turned on as well as a missing SIM.
		db.updateAutoResend(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		pairedPhone();
		peer.send(6, new C_1010_EventItem_Info(call, "", "Bob Lee", "5550009"));
		LinkPeer.await("redial alarm", () -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm() != null);
		ScheduledAlarm redial = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals("com.fenleno.onetouchmore.RECAll.timer", shadowOf(redial.operation).getSavedIntent().getAction());
		assertEquals(app.getString(R.string.error_no_sim_card), ShadowToast.getTextOfLatestToast());
		// The person is marked with a light value of 1, and no call activity is started.
		assertEquals(1, db.getEventPsonDetail(call).get(0).getPerson_light());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void phoneReportsItsIncomingCallSmsAndNewCode() throws Exception {
		LinkPeer.addContact(app, "Ann", "Lee", "5550001");
		pairedPhone();
		// Ringing from a number in the contacts sends type 10 with the name found there.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001");
		C_1010_GetSmsCall_Info ringing = peer.next(10, C_1010_GetSmsCall_Info.CREATOR);
		assertEquals("5550001", ringing.phone_num);
		assertEquals("Ann Lee", ringing.person_name);

		// An incoming SMS is forwarded as type 7 with its text.
		ReceiversTest.receiveSms(app, "5550001", "Are you there?");
		C_1010_GetSmsCall_Info sms = peer.next(7, C_1010_GetSmsCall_Info.CREATOR);
		assertEquals("5550001", sms.phone_num);
		assertEquals("Are you there?", sms.get_sms);

		C_9010_SetupActivity settings = Robolectric.buildActivity(C_9010_SetupActivity.class).setup().get();
		settings.showSynchroNumDialog();
		enterCode(ShadowDialog.getLatestDialog(), "5678");
		// Setting a new code in the phone's settings sends it to the tablet as type 17.
		assertEquals("5678", peer.next(17, C_1010_PhoneSynchro_Info.CREATOR).synchro_num);
	}

	@Test
	public void tabletShowsThePhonesSmsAndCallAndSendsTheAnswers() throws Exception {
		LinkPeer.addContact(app, "Ann", "Lee", "5550001");
		storePairing("Pixel", "4321");
		tabletWith("Pixel", "4321");
		peer.next(2);
		// tabletWith stops before the contacts step that would set this status.
		app.setmConnectStatus(C_8000_Common.WIFI_CONNECT); // as the handshake leaves it

		peer.send(7, new C_1010_GetSmsCall_Info("5550001", "<S1234abcd>Hi Ann", "", ""));
		Dialog sms = dialog(C_7020_ReceiveSms_Dialog.class);
		assertEquals("Ann Lee", text(sms, R.id.conTitle));
		assertEquals("<S1234abcd>Hi Ann", text(sms, R.id.mes_tv));
		((TextView) sms.findViewById(R.id.input_et)).setText(" See you ");
		sms.findViewById(R.id.sure_tv).performClick();
		C_1010_GetSmsCall_Info reply = peer.next(9, C_1010_GetSmsCall_Info.CREATOR);
		assertEquals("5550001", reply.phone_num);
		assertEquals("<S1234abcd>Hi Ann", reply.get_sms);
		assertEquals("See you", reply.reply_mes);
		peer.send(7, new C_1010_GetSmsCall_Info("5550001", "Call me", "", ""));
		// The call button sends the sender's number back as type 8, in text.
		dialog(C_7020_ReceiveSms_Dialog.class).findViewById(R.id.call_tv).performClick();
		assertEquals("5550001", new String(peer.next(8)));

		peer.send(10, new C_1010_GetSmsCall_Info("5550001", "", "", "Ann Lee"));
		Dialog ringing = dialog(C_7040_ReceiveCall_Dialog.class);
		assertEquals("Ann Lee", text(ringing, R.id.conTitle));
		// Accepting the ringing-call dialog sends an empty type 11 and rejecting it an empty type
		// 12.
		ringing.findViewById(R.id.sure_tv).performClick();
		assertEquals(0, peer.next(11).length);
		peer.send(10, new C_1010_GetSmsCall_Info("5550001", "", "", "Ann Lee"));
		dialog(C_7040_ReceiveCall_Dialog.class).findViewById(R.id.cancel_tv).performClick();
		assertEquals(0, peer.next(12).length);

		// Type 17 updates the code of the listed phone that has the same address.
		peer.send(17, new C_1010_PhoneSynchro_Info("Pixel", app.getmPhoneInfoList().get(0).phone_ip, "5678"));
		LinkPeer.await("new code", () -> app.getmPhoneInfoList().get(0).synchro_num.equals("5678"));
	}

	@Test
	public void tabletGivesThePhoneTheNewOrEditedEventsPersons() throws Exception {
		int id = LinkPeer.addEvent(db, "SMS", "Hi", "", "Ann", "5550001");
		storePairing("Pixel", "4321");
		tabletWith("Pixel", "4321");
		peer.next(2);
		// Each request is answered with the next type, 14 or 20, and the send-now flag is returned
		// unchanged.
		for (int ask : new int[] { 13, 19 }) {
			peer.send(ask, new C_1010_GetPerson_Info(id, ask == 13 ? 1 : 0));
			C_1010_NewEventPersonList_Info persons = peer.next(ask + 1, C_1010_NewEventPersonList_Info.CREATOR);
			assertEquals(id, persons.event_id);
			assertEquals(ask == 13 ? 1 : 0, persons.is_sendmes_now);
			assertEquals("Ann Lee", persons.list.get(0).person_name);
			assertEquals("5550001", persons.list.get(0).phone_num);
		}
	}

	/** The dialog of this class that the app shows next. */
	private static Dialog dialog(Class<? extends Dialog> type) {
		// The dialog shown before the wait is remembered, so that only a newer, showing dialog of
		// the class is taken.
		Dialog last = ShadowDialog.getLatestDialog();
		LinkPeer.await(type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != last
				&& type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A phone's contacts list of this many people. */
	private static C_1010_ContactsList_Info book(int people) {
		ArrayList<C_1010_Contacts_Info> book = new ArrayList<C_1010_Contacts_Info>();
		for (int i = 0; i < people; i++) {
			// Person i has the number "555" followed by i, so person 1999 has 5551999.
			book.add(new C_1010_Contacts_Info("Person " + i, "555" + i));
		}
		return new C_1010_ContactsList_Info(book);
	}

	@Test
	public void frameLongerThanOneReadArrivesWhole() throws Exception {
		storePairing("Pixel", "4321");
		tabletWith("Pixel", "4321");
		peer.next(2);
		byte[] payload = LinkPeer.marshall(book(2000));
		// The frame is the payload plus six bytes, which makes its length's high byte non-zero and
		// exercises the three-byte count.
		assertTrue(payload.length > 65535); // more than the service reads at once, and than two bytes count
		peer.send(3, payload);
		peer.next(4);
		assertEquals(2000, app.getmContactsList().size());
		assertEquals("Person 1999", app.getmContactsList().get(1999).person_name);
		assertEquals("5551999", app.getmContactsList().get(1999).phone_num);
	}

	@Test
	public void framesThatArriveInOneReadAreEachTaken() throws Exception {
		storePairing("Pixel", "4321");
		tabletWith("Pixel", "4321");
		peer.next(2);
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		// Both frames go out in one write. After both answers only one contact is left, so the
		// second list replaced the 300 of the first.
		frames.write(LinkPeer.frame(3, LinkPeer.marshall(book(300))));
		frames.write(LinkPeer.frame(3, LinkPeer.marshall(book(1))));
		peer.socket.getOutputStream().write(frames.toByteArray());
		peer.next(4);
		peer.next(4);
		assertEquals(1, app.getmContactsList().size());
	}

	@Test
	public void tabletTakesNoFramesFromAPhoneThatItHasNotPaired() throws Exception {
		// With no stored pairing the phone is listed, but its frames get no answer and change
		// nothing.
		tabletWith("Pixel", "4321");
		peer.send(3, book(1));
		assertTrue(peer.sendsNothing());
		assertTrue(app.getmContactsList().isEmpty());
	}

	@Test
	public void phoneThatReconnectsIsListedOnce() throws Exception {
		tabletWith("Pixel", "4321");
		// A second phone with its own address; both connections below send the same identity.
		C_1010_PhoneSynchro_Info nexus = new C_1010_PhoneSynchro_Info("Nexus", phoneIp(), "1111");
		try (LinkPeer first = LinkPeer.connect(); LinkPeer again = LinkPeer.connect()) {
			first.send(1, nexus);
			LinkPeer.await("second phone listed", () -> app.getmPhoneInfoList().size() == 2);
			again.send(1, nexus);
			assertTrue(again.sendsNothing());
			// The repeated identity adds no second entry and gets no answer.
			assertEquals(2, app.getmPhoneInfoList().size());
		}
	}

	@Test
	public void brokenDatabaseTransferIsNoSuccessAndTheNextOneRuns() throws Exception {
		db.getLanguage(); // the app's database, made at its start
		byte[] phoneDb = Files.readAllBytes(app.getDatabasePath("PSMD_T.db").toPath());
		storePairing("Pixel", "4321");
		tabletWith("Pixel", "4321");
		peer.next(2);
		peer.send(2, ByteBuffer.allocate(8).putLong(phoneDb.length).array());
		peer.next(3);
		// Connecting and closing at once sends no bytes; the progress dialog then closes without
		// the success toast.
		LinkPeer.connect(C_8000_Common.WIFI_DBSOCKET_PORT).close(); // the phone's copy breaks off
		Dialog progress = ShadowDialog.getLatestDialog();
		LinkPeer.await("transfer ended", () -> !progress.isShowing());
		assertFalse(app.getString(R.string.log_success).equals(ShadowToast.getTextOfLatestToast()));

		// A new length request starts a second copy, which succeeds on the same service.
		peer.send(2, ByteBuffer.allocate(8).putLong(phoneDb.length).array());
		peer.next(3);
		try (Socket file = LinkPeer.connect(C_8000_Common.WIFI_DBSOCKET_PORT)) {
			file.getOutputStream().write(phoneDb);
			LinkPeer.await("database replaced", () -> app.getString(R.string.log_success).equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
