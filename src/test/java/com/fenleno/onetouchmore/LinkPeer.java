package com.fenleno.onetouchmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The other device of the link in a test: speaks the service's frames ('C','B', type, total
 * length in three bytes, high first, payload) over a loopback socket. Every wait idles the main
 * looper, where the service handles frames, and gives up after a few seconds.
 */
class LinkPeer implements AutoCloseable {

	static final long TIMEOUT_MS = 8000;

	final Socket socket;
	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

	LinkPeer(Socket socket) throws IOException {
		this.socket = socket;
		socket.setSoTimeout((int) TIMEOUT_MS * 4);
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread() {
			public void run() {
				try {
					while (true) {
						if (in.readUnsignedByte() != 'C' || in.readUnsignedByte() != 'B') {
							continue;
						}
						byte type = in.readByte();
						byte[] frame = new byte[(in.readUnsignedByte() << 16 | in.readUnsignedShort()) - 5];
						frame[0] = type;
						in.readFully(frame, 1, frame.length - 1);
						frames.add(frame);
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** This machine as the device's Wi-Fi: connected, with the address 127.0.0.1. */
	static void wifi(Context context) throws IOException {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Forgets the last SMS handed to the radio: Robolectric keeps it from one test to the next, so
	 * each test that reads it starts with none.
	 */
	static void clearRadio() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** The next SMS that the app hands to the radio. */
	static TextSmsParams nextSms() {
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		await("SMS sent", () -> radio.getLastSentTextMessageParams() != null);
		TextSmsParams sms = radio.getLastSentTextMessageParams();
		radio.clearLastSentTextMessageParams();
		return sms;
	}

	/** Free ports for the link, so that tests meet no other run on this machine. */
	static void freePorts() throws IOException {
		C_8000_Common.WIFI_SOCKET_PORT = freePort();
		C_8000_Common.WIFI_DBSOCKET_PORT = freePort();
		C_8000_Common.BROADCAST_PORT = freePort();
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Connects to the tablet's control port once it listens. */
	static LinkPeer connect() throws IOException {
		return new LinkPeer(connect(C_8000_Common.WIFI_SOCKET_PORT));
	}

	/** Connects to a port of the device on this machine once it listens there. */
	static Socket connect(int port) throws IOException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				idle();
			}
		}
	}

	/** Accepts the device's connection, idling the main looper meanwhile, where the device acts. */
	static Socket accept(ServerSocket server) throws IOException {
		server.setSoTimeout(50);
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			try {
				return server.accept();
			} catch (SocketTimeoutException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				idle();
			}
		}
	}

	void send(int type, byte[] payload) throws IOException {
		socket.getOutputStream().write(frame(type, payload));
	}

	/** The frame of this type around the payload. */
	static byte[] frame(int type, byte[] payload) {
		byte[] frame = new byte[payload.length + 6];
		frame[0] = 'C';
		frame[1] = 'B';
		frame[2] = (byte) type;
		frame[3] = (byte) (frame.length >> 16);
		frame[4] = (byte) (frame.length >> 8);
		frame[5] = (byte) frame.length;
		System.arraycopy(payload, 0, frame, 6, payload.length);
		return frame;
	}

	void send(int type, Parcelable p) throws IOException {
		send(type, marshall(p));
	}

	/** The payload of the next frame, which must be of this type. */
	byte[] next(int type) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		byte[] frame;
		while ((frame = frames.poll()) == null) {
			if (System.currentTimeMillis() > end) {
				fail("no frame of type " + type);
			}
			idle();
		}
		assertEquals("frame type", type, frame[0]);
		byte[] payload = new byte[frame.length - 1];
		System.arraycopy(frame, 1, payload, 0, payload.length);
		return payload;
	}

	<T> T next(int type, Parcelable.Creator<T> creator) throws InterruptedException {
		byte[] payload = next(type);
		Parcel in = Parcel.obtain();
		in.unmarshall(payload, 0, payload.length);
		in.setDataPosition(0);
		return creator.createFromParcel(in);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	/** Waits a moment and tells whether the device sent nothing meanwhile. */
	boolean sendsNothing() {
		for (int i = 0; i < 10; i++) {
			idle();
		}
		return frames.isEmpty();
	}

	/** A contact in the contacts stand-in, as the phone's address book holds it. */
	static void addContact(Context context, String given, String family, String number) {
		ContentResolver resolver = context.getContentResolver();
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues name = new ContentValues();
		name.put(Data.RAW_CONTACT_ID, id);
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.DISPLAY_NAME, given + " " + family);
		name.put(StructuredName.GIVEN_NAME, given);
		name.put(StructuredName.FAMILY_NAME, family);
		resolver.insert(Data.CONTENT_URI, name);
		ContentValues phone = new ContentValues();
		phone.put(Data.RAW_CONTACT_ID, id);
		phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, number);
		resolver.insert(Data.CONTENT_URI, phone);
	}

	/** An event of one person, stored as the new-event screen stores it; returns its id. */
	static int addEvent(C_9511_PSMD_DBHelper db, String type, String message, String group, String first, String number) {
		C_EVNT_EVNT event = new C_EVNT_EVNT();
		event.setEvent_description(type + " " + first);
		event.setAction_type(type);
		event.setMessage_content(message);
		event.setEvent_project_name(group);
		event.setRemind_time("");
		event.setIcon_name("");
		C_EVNT_PSON person = new C_EVNT_PSON();
		person.setContact_id("1");
		person.setPerson_name(first + " Lee");
		person.setName_prefix("");
		person.setFirst_name(first);
		person.setMiddle_name("");
		person.setLast_name("Lee");
		person.setName_suffix("");
		person.setPhone_number(number);
		ArrayList<C_EVNT_PSON> persons = new ArrayList<C_EVNT_PSON>();
		persons.add(person);
		return db.insertEvent(event, persons);
	}

	static byte[] marshall(Parcelable p) {
		Parcel out = Parcel.obtain();
		p.writeToParcel(out, 0);
		return out.marshall();
	}

	/** Runs what the main looper holds and lets the link's threads go on for a moment. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			idle();
		}
	}
}
