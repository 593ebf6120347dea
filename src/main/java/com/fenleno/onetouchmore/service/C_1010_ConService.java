/*
 * Runs the network link between a tablet acting as server and a phone acting as client, picked by
 * the application's role setting, and carries commands between them as framed, marshalled Parcel
 * payloads. The tablet advertises its IP by multicast, accepts phone connections on a fixed port,
 * reads each one on its own thread and keeps a map of phone sockets. The phone finds the tablet by
 * multicast or DHCP, connects, and sends its name, IP and pairing code. Each received frame
 * becomes a Message for one handler, whose switch on the type byte runs that role's side of each
 * exchange: database copy, contact list, event and group edits, and SMS and call actions. Replies
 * go through the static sendMessageHandle, which writes only to the socket in mWifiSocket, so that
 * field decides which phone a tablet talks to; heartbeat threads probe sockets every second and
 * clear state or reconnect when a probe fails.
 */
package com.fenleno.onetouchmore.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_7020_ReceiveSms_Dialog;
import com.fenleno.onetouchmore.dialog.C_7040_ReceiveCall_Dialog;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.parcelable.C_1010_ContactsList_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventFromGroup_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_DragEventToGroup_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_EditGroupName_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_EventItem_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.parcelable.C_1010_GetPerson_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_GetSmsCall_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEventPersonList_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_NewEvent_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.utils.C_8010_DensityUtil;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A started service, not a bound one: onBind returns null, so other components reach it only
 * through intents and its static members.
 */
public class C_1010_ConService extends Service {
	/**
	 * The socket every outgoing frame is written to. On the phone it is the link to the tablet. On
	 * the tablet it is the phone socket that passed the pairing check or was picked by
	 * setSocketForServer, and it is null until then.
	 */
	public static Socket mWifiSocket;
	/**
	 * Keeps the multicast loop in tabletUdpSend running; onCreate sets it and clears it eight
	 * seconds later.
	 */
	public static boolean isUdpCast = false;
    /**
     * Shared by tabletUdpSend and PhoneUdpReceive; each replaces it with a new socket and closes
     * it when done.
     */
    public static MulticastSocket multicastSocket = null;
	public static InetAddress serverAddress = null;

	private ServerSocket mWifiServerSocket;
	private ServerThread mServerThread = null;
	private ClientThread mClientThread = null;
	private ReadThread mReadThread = null;
	private DbReadThread mDbReadThread = null;

	
	/**
	 * Byte size of the phone's database file, taken from the phone's type-2 frame; the transfer
	 * loops stop once this many bytes have arrived.
	 */
	private long mDbSize = 0;
	/**
	 * Second connection, on the database port, used only for the one-way copy of the phone's
	 * database file to the tablet.
	 */
	static public Socket mWifiDbSocket = null;
	/**
	 * Cleared by onDestroy; each ReadThread checks it before every read.
	 */
	private boolean isConnect = true;
	private ServerSocket mWifiDbServerSocket = null;
	/**
	 * Tablet IP found by ClientThread, reused when the phone opens the database connection on type
	 * 4.
	 */
	private String mServerIP = "";
	private C_9999_OtmApplication mOTMApp;
	private C_9511_PSMD_DBHelper mDbHelper = null;

	// Request codes for the sent / delivered / recall PendingIntents
	private int sentRequestCode = 5144444;
	/**
	 * Each counter is pre-incremented before use, so every PendingIntent gets its own request code
	 * and FLAG_CANCEL_CURRENT does not cancel an earlier message's or call's intent.
	 */
	private int deliveredRequestCode = 5244444;
	private int recallRequestCode = 5344444;

	/**
	 * Each of these holds the last payload decoded for one frame type. The handler and ReadThread
	 * overwrite them on every matching frame, and they are shared across all connections.
	 */
	static C_1010_PhoneSynchro_Info phoneInfo = null;
	static C_1010_ContactsList_Info contactsList = null;
	static C_1010_EventItem_Info  eventItemInfo = null;
	static C_1010_GetSmsCall_Info  getSmsInfo = null;
	static C_1010_GetSmsCall_Info  replySmsInfo = null;
	static C_1010_GetSmsCall_Info  getCallInfo = null;
	static C_1010_NewEvent_Info  newEventInfo = null;
	static C_1010_NewEvent_Info  editEventInfo = null;
	static C_1010_GetPerson_Info nGetPersonInfo = null;
	static C_1010_GetPerson_Info eGetPersonInfo = null;
	static C_1010_NewEventPersonList_Info  newEventPersonList = null;
	static C_1010_NewEventPersonList_Info  editEventPersonList = null;
	static C_1010_DragEventToGroup_Info dragEventTInfo = null;
	static C_1010_DragEventFromGroup_Info dragEventFInfo = null;
	static C_1010_EditGroupName_Info  editGroupInfo = null;
	static C_1010_PhoneSynchro_Info phoneSynnumInfo = null;
	/**
	 * Tablet side: maps a phone's IP to that phone's socket. An entry is added when a new phone
	 * registers with its type-1 frame and removed when that phone's heartbeat fails;
	 * setSocketForServer takes mWifiSocket from it.
	 */
	static Map<String, Socket> mSocketMap = new HashMap<String, Socket>();

	/**
	 * Created with the service, so it runs on the main thread and can show dialogs and toasts.
	 * msg.what is the frame type byte and msg.obj is the payload without the 6-byte header; the
	 * role decides which switch handles it.
	 */
	private Handler LinkDetectedHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER) {

				Parcel  in = Parcel.obtain();
				byte[] buf_data = (byte[]) msg.obj;
				switch (msg.what) {
				// The phone accepted the pairing and reported its database size, decoded by
				// bytesToLong. The transfer task, which opens the database port and waits, starts
				// before type 3 goes out because the phone connects to that port only after a
				// later type 4.
				case 2:
					DbTransferTask dbTransferTask = new DbTransferTask();
					dbTransferTask.execute();
					mOTMApp.setmConnectStatus(C_8000_Common.WIFI_CONNECT);
					addIconToStatusbar();
					// Set right after the task starts; the task compares received bytes against it
					// only after it has accepted a connection.
					mDbSize = C_8010_DensityUtil.bytesToLong((byte[]) msg.obj);
					
					sendMessageHandle(new byte[0], (byte) 3);
				
					break;
				// The phone's contacts arrive as a parcelled list. Storing them and answering with
				// type 4 tells the phone to start sending its database.
				case 3:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					contactsList = C_1010_ContactsList_Info.CREATOR
							.createFromParcel(in);
					ArrayList<C_1010_Contacts_Info> list = contactsList.list;

					mOTMApp.setmContactsList(list);
					sendMessageHandle(new byte[0], (byte) 4);
					break;

				// Type 7 carries an SMS the phone received; the reply typed in the dialog goes
				// back as type 9.
				case 7:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					getSmsInfo = C_1010_GetSmsCall_Info.CREATOR.createFromParcel(in);
					
					showReceiveSmsDialog(getSmsInfo);
					
					break;
				// Type 10 is sent by the phone's call listener while its phone rings, and is shown
				// as a dialog that back or an outside touch cannot dismiss.
				case 10:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					getCallInfo = C_1010_GetSmsCall_Info.CREATOR.createFromParcel(in);

					showReceiveCallDialog(getCallInfo);
					
					break;
				// Second step of creating an event: the phone has stored the event and asks for
				// its people. The list is built from this tablet's database and returned as type
				// 14 with the same event id and send-now flag, so the phone can insert the people
				// and send at once if asked.
				case 13:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					nGetPersonInfo = C_1010_GetPerson_Info.CREATOR
							.createFromParcel(in);
					int nEventId = nGetPersonInfo.event_id;

					ArrayList<C_EVNT_PSON> nAddPersonList = mDbHelper.getEventPsonDetail(nEventId);
					ArrayList<C_1010_Contacts_Info> nListContacts = new ArrayList<C_1010_Contacts_Info>();
					nListContacts.clear();
					for (C_EVNT_PSON item : nAddPersonList) {
						C_1010_Contacts_Info contacts = new C_1010_Contacts_Info(
								item.getPerson_name(), item.getPhone_number());
						nListContacts.add(contacts);
					}
					C_1010_NewEventPersonList_Info nNewEventPersonList = new C_1010_NewEventPersonList_Info(
							nListContacts, nEventId,
							nGetPersonInfo.is_sendmes_now);
					Parcel  nOutlist = Parcel.obtain();
					nNewEventPersonList.writeToParcel(nOutlist, 0);
					nOutlist.setDataPosition(0);
					sendMessageHandle(nOutlist.marshall(), (byte) 14);

					break;
				// A phone reports a new pairing code. Only the entry with the same name and IP is
				// replaced, with a new object rather than an in-place edit, and the list is
				// written back to the application; an unknown phone changes nothing.
				case 17:
					List<C_1010_PhoneSynchro_Info> phoneInfoList = mOTMApp.getmPhoneInfoList();
					
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);	
					phoneSynnumInfo = C_1010_PhoneSynchro_Info.CREATOR
							.createFromParcel(in);
					for (int i = 0 ; i < phoneInfoList.size() ; i++ ){
						if (phoneInfoList.get(i).phone_name.equals(phoneSynnumInfo.phone_name) && phoneInfoList.get(i).phone_ip.equals(phoneSynnumInfo.phone_ip)){
							C_1010_PhoneSynchro_Info item = new C_1010_PhoneSynchro_Info();	
							item.phone_name = phoneSynnumInfo.phone_name;
							item.phone_ip = phoneSynnumInfo.phone_ip;
							item.synchro_num = phoneSynnumInfo.synchro_num;
							phoneInfoList.set(i, item);
							mOTMApp.setmPhoneInfoList(phoneInfoList);
							break;
						}
					}
					break;
				// Same as type 13 for an edited event; the answer is type 20, so the phone runs
				// its edit path instead of an insert.
				case 19:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					eGetPersonInfo = C_1010_GetPerson_Info.CREATOR
							.createFromParcel(in);
					int eEventId = eGetPersonInfo.event_id;
					ArrayList<C_EVNT_PSON> eAddPersonList = mDbHelper.getEventPsonDetail(eEventId);
					ArrayList<C_1010_Contacts_Info> eListContacts = new ArrayList<C_1010_Contacts_Info>();
					eListContacts.clear();
					for (C_EVNT_PSON item : eAddPersonList) {
						C_1010_Contacts_Info contacts = new C_1010_Contacts_Info(
								item.getPerson_name(), item.getPhone_number());
						eListContacts.add(contacts);
					}
					C_1010_NewEventPersonList_Info eNewEventPersonList = new C_1010_NewEventPersonList_Info(
							eListContacts, eEventId,
							eGetPersonInfo.is_sendmes_now);
					Parcel  eOutlist = Parcel.obtain();
					eNewEventPersonList.writeToParcel(eOutlist, 0);
					eOutlist.setDataPosition(0);
					sendMessageHandle(eOutlist.marshall(), (byte) 20);

					break;
				}
			} else {
				// Phone side of the same exchanges.
				Parcel  in = Parcel.obtain();
				byte[] buf_data = (byte[]) msg.obj;
				switch (msg.what) {
				// The tablet accepted the pairing code. The reply carries the local database
				// file's length; when that file does not exist nothing is sent and the handshake
				// stops here.
				case 2:
					File DbFile = getApplicationContext().getDatabasePath(
							"PSMD_T.db");
					if (DbFile.exists()) {
						sendMessageHandle(
								C_8010_DensityUtil.longToBytes(DbFile.length()),
								(byte) 2);
					}
					break;
				// The tablet is ready for contacts, so the phone marks itself connected and sends
				// its whole phone-number list.
				case 3:
					mOTMApp.setmConnectStatus(C_8000_Common.WIFI_CONNECT);
					addIconToStatusbar();
					sendMessageHandle(getContacts(), (byte) 3);
					break;
				// The tablet's transfer task is already listening at this point. The connect and
				// the file send block, so they run off the main thread.
				case 4:
					new Thread() {
						public void run() {
							try {
								mWifiDbSocket = new Socket(mServerIP, C_8000_Common.WIFI_DBSOCKET_PORT);
								sendDbToServer();
							} catch (UnknownHostException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
					break;
				// Sends the event's message to its people now; the work runs on a thread that
				// sendEventMes starts.
				case 5:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					eventItemInfo = C_1010_EventItem_Info.CREATOR
							.createFromParcel(in);

					sendEventMes(eventItemInfo);
					break;
				// Places a call for an event, or records a failure and schedules a retry; the
				// payload carries the number and the person.
				case 6:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					eventItemInfo = C_1010_EventItem_Info.CREATOR
							.createFromParcel(in);
					sendEventCall(eventItemInfo);
					break;
				// The payload is the bare number as text, decoded with the platform's default
				// charset.
				case 8:
					C_8030_CallSmsUtil.sendCall(C_1010_ConService.this, new String(buf_data));
					break;
				// A reply typed on the tablet to an SMS the phone had forwarded.
				case 9:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					replySmsInfo = C_1010_GetSmsCall_Info.CREATOR
							.createFromParcel(in);
					sendReply(replySmsInfo);
					break;
				// Types 11 and 12 answer and end the ringing call; neither carries a payload.
				case 11:
					toAnswerTel();
					break;
				case 12:
					toEndTel();
					break;
				// First step of creating an event from the tablet. An event id already in the
				// database is not inserted again and gets no reminder, but the request for people
				// (type 13) is sent either way, so a repeated frame still completes the exchange.
				case 13:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);

					newEventInfo = C_1010_NewEvent_Info.CREATOR
							.createFromParcel(in);
					if (!mDbHelper.isEventExist(newEventInfo.event_id)) {
						mDbHelper.insertSyncEvent(newEventInfo);
						// A reminder alarm is set only for SMS events that have a remind time. Its
						// PendingIntent uses the event id as request code with
						// FLAG_CANCEL_CURRENT, so scheduling again for the same event cancels the
						// intent held by the earlier alarm.
						if (newEventInfo.action_type.equals("SMS")
								&& !newEventInfo.remind_time
										.equals("")) {
							C_1010_Eventdata reminddata = new C_1010_Eventdata(
									newEventInfo.event_id, "", "", "",
									newEventInfo.message_content, 0, 10);
							Intent intent = new Intent(
									"com.fenleno.onetouchmore.REMIND_SMS");
							Parcel  outNRemind = Parcel.obtain();
							reminddata.writeToParcel(outNRemind, 0);
							outNRemind.setDataPosition(0);
							intent.putExtra("remind_sms_data",
									outNRemind.marshall());

							PendingIntent pi = PendingIntent.getBroadcast(
									C_1010_ConService.this,
									newEventInfo.event_id, intent,
									PendingIntent.FLAG_CANCEL_CURRENT);

							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							// remind_time must be in yyyy-MM-dd HH:mm and is read in the device's
							// time zone. Text that does not parse is logged, and the event stays
							// stored without an alarm.
							DateFormat tDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");

							try {
								alarmManager.set(AlarmManager.RTC_WAKEUP,
										tDateFormat
												.parse(newEventInfo.remind_time)
												.getTime(), pi);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
						}
					}

					C_1010_GetPerson_Info nGetPersonItem = new C_1010_GetPerson_Info(
							newEventInfo.event_id,
							newEventInfo.is_sendmes_now);
					Parcel  outNGetPerson = Parcel.obtain();
					nGetPersonItem.writeToParcel(outNGetPerson, 0);
					outNGetPerson.setDataPosition(0);
					sendMessageHandle(outNGetPerson.marshall(), (byte) 13);

					break;
				// Second half of event creation: stores the people the tablet sent, then, if the
				// send-now flag is 1, reads the event's message from the database and sends it to
				// them. The update broadcast lets open screens reload the event list.
				case 14:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					newEventPersonList = C_1010_NewEventPersonList_Info.CREATOR
							.createFromParcel(in);

					mDbHelper.insertSyncEventPerson(C_1010_ConService.this,
							newEventPersonList.list, newEventPersonList.event_id);
					if (newEventPersonList.is_sendmes_now == 1) {
						String mes = mDbHelper.getEventMes(newEventPersonList.event_id);

						C_1010_EventItem_Info sendItem = new C_1010_EventItem_Info(
								newEventPersonList.event_id, mes, "", "");
						sendEventMes(sendItem);
					}
					Intent iperson = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(iperson);		
					break;
				// The payload is the group name as text.
				case 15:
					mDbHelper.deleteGroup(new String(buf_data));
					Intent iGroup = new Intent("com.onetouchmore.updateevetlist");
					sendBroadcast(iGroup);;
					break;
				// The payload is the event id as decimal text; Integer.valueOf throws on anything
				// else.
				case 16:
					mDbHelper.deleteEvent(Integer.valueOf(new String(buf_data)));
					Intent iEvent = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(iEvent);
					break;
				// The payload is the new group's name as text.
				case 18:
					String groupName = new String(buf_data);
					Log.i("Service","groupName-->" + groupName);
					mDbHelper.addGroup(groupName);
					Intent dGroup = new Intent("com.onetouchmore.updateevetlist");
					sendBroadcast(dGroup);
					break;
				// Edit counterpart of type 13: only an existing event is updated and has its
				// reminder rescheduled, and the reply is type 19 so the tablet answers with type
				// 20.
				case 19:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					editEventInfo = C_1010_NewEvent_Info.CREATOR
							.createFromParcel(in);
					System.out.println("edit eventid:"+editEventInfo.event_id);
					if (mDbHelper.isEventExist(editEventInfo.event_id)) {
						mDbHelper.editSyncEvent(editEventInfo);
						if (editEventInfo.action_type.equals("SMS")
								&& !editEventInfo.remind_time
										.equals("")) {
							C_1010_Eventdata reminddata = new C_1010_Eventdata(
									editEventInfo.event_id, "", "", "",
									editEventInfo.message_content, 0, 10);

							Intent intent = new Intent(
									"com.fenleno.onetouchmore.REMIND_SMS");
							Parcel  outERemind = Parcel.obtain();
							reminddata.writeToParcel(outERemind, 0);
							outERemind.setDataPosition(0);
							intent.putExtra("remind_sms_data", outERemind.marshall());

							PendingIntent pi = PendingIntent.getBroadcast(
									C_1010_ConService.this,
									editEventInfo.event_id, intent,
									PendingIntent.FLAG_CANCEL_CURRENT);

							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							DateFormat tDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");

							try {
								alarmManager.set(AlarmManager.RTC_WAKEUP,
										tDateFormat
												.parse(editEventInfo.remind_time)
												.getTime(), pi);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
						}
					}

					C_1010_GetPerson_Info eGetPersonItem = new C_1010_GetPerson_Info(
							editEventInfo.event_id,
							editEventInfo.is_sendmes_now);
					Parcel  outEGetPerson = Parcel.obtain();
					eGetPersonItem.writeToParcel(outEGetPerson, 0);
					outEGetPerson.setDataPosition(0);
					sendMessageHandle(outEGetPerson.marshall(), (byte) 19);
					break;
				// Edit counterpart of type 14: replaces the event's people through
				// editSyncEventPerson, then sends now when the flag is 1.
				case 20:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					editEventPersonList = C_1010_NewEventPersonList_Info.CREATOR.createFromParcel(in);
					mDbHelper.editSyncEventPerson(C_1010_ConService.this, editEventPersonList.list,
							editEventPersonList.event_id);
					if (editEventPersonList.is_sendmes_now == 1) {
						String mes = mDbHelper.getEventMes(editEventPersonList.event_id);
						C_1010_EventItem_Info sendItem = new C_1010_EventItem_Info(
								editEventPersonList.event_id, mes, "", "");
						sendEventMes(sendItem);
					}
					Intent ieditPerson = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(ieditPerson);;
					break;
				// Moves an event into the named group.
				case 21:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					dragEventTInfo = C_1010_DragEventToGroup_Info.CREATOR
							.createFromParcel(in);
					mDbHelper.setEventToGroup(dragEventTInfo.event_id,
							dragEventTInfo.event_project_name);
					Intent ieventToGroup = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(ieventToGroup);;
					break;
				// Takes an event out of its group; list_size is passed on to the database helper
				// as received.
				case 22:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					dragEventFInfo = C_1010_DragEventFromGroup_Info.CREATOR
							.createFromParcel(in);

					mDbHelper.cancelEventGroupName(dragEventFInfo.event_id,
							dragEventFInfo.list_size);
					Intent ieventFromGroup = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(ieventFromGroup);;
					break;
				// Renames a group from the old name to the new one.
				case 23:
					in.unmarshall(buf_data, 0, buf_data.length);
					in.setDataPosition(0);
					editGroupInfo = C_1010_EditGroupName_Info.CREATOR
							.createFromParcel(in);

					mDbHelper.editGroup(editGroupInfo.oldgroup_name,
							editGroupInfo.newgroup_name);
					Intent ieditGroup = new Intent(
							"com.onetouchmore.updateevetlist");
					sendBroadcast(ieditGroup);;
					break;
				// The tablet ended the link. Only the status changes here; the socket stays open.
				case 24:
					mOTMApp.setmConnectStatus(C_8000_Common.NO_CONNECT);
					System.out.println("ConnectStatus:"+mOTMApp.getmConnectStatus());
					break;
				}
			}

		}
	};

	/**
	 * A null binder means the service cannot be bound; it is only started and stopped.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The role is read once, here. The phone listens for ringing calls and connects out, while the
	 * tablet advertises itself and listens, so a role change needs the service restarted.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		mOTMApp = (C_9999_OtmApplication) getApplication();
		mDbHelper = new C_9511_PSMD_DBHelper(this);

		if (mOTMApp.getmServerOrClient() == C_8000_Common.PHONE_CLIENT) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telephonyManager.listen(new PhoneListener(),
					PhoneStateListener.LISTEN_CALL_STATE);

			mClientThread = new ClientThread();
			mClientThread.start();

		} 
		else {
			// With no usable Wi-Fi (none, or the one SSID that isWifiAvailable excludes) no
			// multicast is sent, and phones find the tablet through DHCP instead.
			if (isWifiAvailable()) {
				// Advertises for eight seconds. tabletUdpSend sends every 2 seconds while
				// isUdpCast stays true, which is about four packets, and its loop ends once the
				// flag is cleared; a phone that starts listening later sees none of them.
				new Thread() {
					public void run() {

						isUdpCast = true;
						tabletUdpSend(C_1010_ConService.this);

						try {
							sleep(8000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						isUdpCast = false;
					};
				}.start();
			}

			// The server socket opens whether or not the advertisement was sent.
			mServerThread = new ServerThread();
			mServerThread.start();
		}

	}

	@Override
	public void onDestroy() {
		// Both flags stop the read and heartbeat loops at their next check. Closing the sockets
		// below wakes threads blocked in read or accept with an exception.
		isConnect = false;
		heartTestFlag = false;
		System.out.println("onDestroy()!!!");

		try {
			if (mWifiSocket != null) {
				System.out.println("close mwifisocket");
				deleteIconFromStatusbar();
				mWifiSocket.close();
				mWifiSocket = null;
			}
			if (mWifiServerSocket != null) {
				System.out.println("close mWifiServerSocket");
				deleteIconFromStatusbar();
				mWifiServerSocket.close();
				mWifiServerSocket = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Accepts phones for the life of the server socket, giving each its own ReadThread. It ends
	 * when onDestroy closes the socket and accept throws SocketException.
	 */
	private class ServerThread extends Thread {
		@Override
		public void run() {
			try {
				mWifiServerSocket = new ServerSocket(C_8000_Common.WIFI_SOCKET_PORT);
				while (true) {
					Socket socket = mWifiServerSocket.accept();
					ReadThread readThread = new ReadThread(socket);
					readThread.start();

				}
			} catch (SocketException e) {
				System.out.println("ServerSocket SocketException");
				deleteIconFromStatusbar();
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("ServerSocket IOexception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the tablet, connects, introduces the phone and starts reading. Its heartbeat starts a
	 * new ClientThread when the link fails, so the whole sequence, discovery included, repeats on
	 * each reconnect.
	 */
	private class ClientThread extends Thread {
		@Override
		public void run() {
			try {
				WifiManager wifiManage = (WifiManager) getSystemService(WIFI_SERVICE);
				// With usable Wi-Fi the IP comes from the tablet's multicast, and this call blocks
				// until a packet arrives. Otherwise the DHCP server address of the current network
				// is used.
				if (isWifiAvailable()) {
					mServerIP = PhoneUdpReceive();
				} else {
					System.out.println("PhoneSocket start!");
					DhcpInfo info = wifiManage.getDhcpInfo();
					mServerIP = intToIp(info.serverAddress);
				}

				// A failed connect ends this thread with no retry; only the heartbeat, which
				// starts after a successful connect, reconnects.
				mWifiSocket = new Socket(mServerIP, C_8000_Common.WIFI_SOCKET_PORT);
				WifiInfo wifiinfo = wifiManage.getConnectionInfo();
				String phoneIp = "";
				phoneIp = intToIp(wifiinfo.getIpAddress());
				// The first frame, type 1, carries the model name, this phone's IP and the stored
				// pairing code (default "000000"). The tablet pairs only when the name and code
				// match its own saved values.
				String phoneName = Build.MODEL;
				SharedPreferences synchroSp = getSharedPreferences(
						"SETTING_SYNCHRO", MODE_PRIVATE);
				String synchroNum = synchroSp.getString(
						"synchro", "000000");
				C_1010_PhoneSynchro_Info phoneInfo = new C_1010_PhoneSynchro_Info(
						phoneName, phoneIp, synchroNum);
				Parcel  out = Parcel.obtain();
				phoneInfo.writeToParcel(out, 0);
				out.setDataPosition(0);
				sendMessageHandle(out.marshall(), (byte) 1);

				// Started after the type-1 frame is sent, so the tablet's reply is picked up by
				// this reader.
				mReadThread = new ReadThread(mWifiSocket);
				mReadThread.start();

				// Heartbeat: on failure drop the connection and reconnect
				new Thread() {
					public void run() {
						heartTestFlag = true;
						while (heartTestFlag) {
							try {
								System.out.println("heart thread~");
								sleep(1000);
								// sendUrgentData writes one TCP urgent byte and throws
								// SocketException once the connection is broken. Other exceptions
								// are ignored and the loop goes on.
								mWifiSocket.sendUrgentData(0xFF);
							} catch (SocketException e) {
								System.out.println("heart thread break!");
								deleteIconFromStatusbar();
								try {
									mWifiSocket.close();
									mWifiSocket = null;
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// The old reader fails on the closed socket and exits. The new
								// thread's own heartbeat sets heartTestFlag back to true when it
								// starts; clearing it here ends this loop.
								mClientThread = new ClientThread();
								mClientThread.start();
								heartTestFlag = false;
							} catch (Exception e) {
							}
						}
					};
				}.start();

			} catch (SocketException e) {
				System.out.println("ClientSocket SocketException");
				deleteIconFromStatusbar();
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("connect", "", e);
			}
		}
	}

	/**
	 * Reads a database file from a socket into the app's database path and stops once mDbSize
	 * bytes have arrived. It spins on available() while no data is waiting, then closes both
	 * database sockets and broadcasts an event-list update.
	 */
	private class DbReadThread extends Thread {
		private Socket socket;

		public DbReadThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				long receveSize = 0;
				InputStream mmInStream = socket.getInputStream();
				File DbFile = getApplicationContext().getDatabasePath(
						"PSMD_T.db");
				if (DbFile.exists()) {
					DbFile.delete();
				}

				DbFile.createNewFile();
				FileOutputStream fout = new FileOutputStream(DbFile);
				boolean loop = true;
				while (loop) {
					System.out.println("readDbThread while!");
					int counts = 0;
					while (counts == 0) {
						counts = mmInStream.available();
					}
					byte[] receveBytes = new byte[counts];
					int bytes = mmInStream.read(receveBytes, 0, counts);
					fout.write(receveBytes, 0, bytes);
					fout.flush();
					receveSize += bytes;
				
					if (receveSize >= mDbSize) {
						fout.close();
						receveSize = 0;
						loop = false;
					}
				}

				mmInStream.close();
				fout.close();

				mWifiDbSocket.close();
				mWifiDbServerSocket.close();

				Intent i = new Intent("com.onetouchmore.updateevetlist");
				sendBroadcast(i);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads frames with 6-byte headers from one socket until isConnect is cleared or a read fails,
	 * and turns each complete frame into a Message for LinkDetectedHandler. A frame up to 5120
	 * bytes long is read in one pass; a longer one is collected into sumbuffer over several
	 * passes.
	 */
	private class ReadThread extends Thread {
		private Socket socket;

		public ReadThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			// Bounds each read to 5120 bytes; frames themselves may be longer.
			byte[] buffer = new byte[5120];
			int sumBytes = 0;
			byte[] sumbuffer = null;
			byte typebyte = 0;
			int length = 0;
			int buff3 = 0;
			int buff4 = 0;
			int buff5 = 0;
			DataInputStream mmInStream = null;
			
			try {
				mmInStream = new DataInputStream(socket.getInputStream());
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			while (isConnect) {
				try {
					// Reads stop at the frame's end: a frame's header, or the next part of the
					// pending frame
					int bytes = sumbuffer == null ? 6 : Math.min(length - sumBytes, buffer.length);
					// readFully blocks until exactly that many bytes arrive and throws
					// EOFException if the peer closes first, which ends this thread through the
					// catch below.
					mmInStream.readFully(buffer, 0, bytes);

					if (bytes > 0) {
						// While a frame is pending a read continues it; else it is a frame's header
						// ('C','B', type, length)
						if (sumbuffer != null) {
							// The copy offset is the payload position before this read. With
							// length 12000: the first pass reads 5120 bytes (5114 of payload), the
							// next 5120 bytes are copied at 5114, and the last 1760 at 10234,
							// filling all 11994 payload bytes and dispatching the frame.
							sumBytes += bytes;
							System.arraycopy(buffer, 0, sumbuffer, sumBytes - 6
									- bytes, bytes);
							if (sumBytes >= length) {
								Message msg = new Message();
								msg.obj = sumbuffer;
								msg.what = typebyte;
								// The tablet takes frames from the phone that the pairing
								// accepted only, and a phone's new code (17) from any
								if (mOTMApp.getmServerOrClient() != C_8000_Common.TABLET_SERVER || socket == mWifiSocket || typebyte == 17) {
									LinkDetectedHandler.sendMessage(msg);
								}
								// Reset, so that the next read is a header.
								sumBytes = 0;
								sumbuffer = null;
								typebyte = 0;
								length = 0;
							}
						}
						else {
							// Bytes 3 to 5 hold the total frame length, header included, high byte
							// first. Java bytes are signed, so each negative value is moved into
							// 0..255; for example 1, 17, 118 gives (1*256+17)*256+118 = 70006.
							buff3 = buffer[3];
							buff4 = buffer[4];
							buff5 = buffer[5];

							if (buff3 < 0) {
								buff3 = buff3 + 256;
							}
							if (buff4 < 0) {
								buff4 = buff4 + 256;
							}
							if (buff5 < 0) {
								buff5 = buff5 + 256;
							}
							length = (buff3 * 256 + buff4) * 256 + buff5;
							// The header's 6 bytes are already in the buffer, so only the rest of
							// this first chunk is read. A length below 6 makes the count negative
							// and readFully throws, which ends the thread.
							bytes = Math.min(length, buffer.length);
							mmInStream.readFully(buffer, 6, bytes - 6);
							sumBytes = bytes;
							typebyte = buffer[2];
							// The frame does not fit the buffer, so the payload read so far goes
							// into a frame-sized array and the loop goes back for the rest.
							if (sumBytes < length) {
								sumbuffer = new byte[length - 6];
								System.arraycopy(buffer, 6, sumbuffer, 0,
										sumBytes - 6);
								continue;
							}

							byte[] buf_data = new byte[bytes - 6];
							System.arraycopy(buffer, 6, buf_data, 0, bytes - 6);

							// Type 1 is a phone introducing itself; the tablet registers it before
							// the frame is dispatched.
							if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
									&& buffer[2] == 1) {
								Parcel  in = Parcel.obtain();
								in.unmarshall(buf_data, 0, buf_data.length);
								in.setDataPosition(0);
								phoneInfo = C_1010_PhoneSynchro_Info.CREATOR
										.createFromParcel(in);
								List<C_1010_PhoneSynchro_Info> phoneInfoList = mOTMApp
										.getmPhoneInfoList();

								// A name and IP pair that is already listed is left as it is: the
								// new socket is neither mapped nor watched, and only the pairing
								// check below can still make it active.
								if (phoneInfoList.size() > 0){
									for (C_1010_PhoneSynchro_Info infoItem:phoneInfoList){
										if (infoItem.phone_name
												.equals(phoneInfo.phone_name)
												&& infoItem.phone_ip
														.equals(phoneInfo.phone_ip)) {
											break;
										} 
										// No entry is this phone: it is added after the last is compared
										else if (infoItem == phoneInfoList.get(phoneInfoList.size() - 1)) {
											phoneInfoList.add(phoneInfo);

											mOTMApp.setmPhoneInfoList(phoneInfoList);

											mSocketMap.put(phoneInfo.phone_ip,
													socket);

											Intent iUpdate = new Intent(
													"com.onetouchmore.updatephonelist");
											sendBroadcast(iUpdate);

											// Per-phone heartbeat that sends an urgent byte every
											// second. It copies the name and IP at start because
											// phoneInfo is a shared static that the next phone's
											// frame overwrites. On failure the phone is removed
											// from the map and the list; if it was the active
											// socket, the icon is removed, a disconnected
											// broadcast goes out and the status becomes
											// NO_CONNECT.
											new Thread() {
												public void run() {
													boolean heartflag = true;
													String curPhoneName = phoneInfo.phone_name;
													String curPhoneIp = phoneInfo.phone_ip;
													while (heartflag) {
														try {
															System.out.println("heart thread~");
															sleep(1000);
															socket.sendUrgentData(0xFF);
														} catch (SocketException e) {
															System.out.println("heart thread break!");
															mSocketMap.remove(curPhoneIp);
															List<C_1010_PhoneSynchro_Info> plist = mOTMApp
																	.getmPhoneInfoList();
															for (int i = 0; i < plist.size(); i++) {
																if (plist.get(i).phone_name.equals(curPhoneName)
																		&& plist.get(i).phone_ip.equals(curPhoneIp)) {
																	plist.remove(i);
																	mOTMApp.setmPhoneInfoList(plist);
																	Intent iUpdate = new Intent(
																			"com.onetouchmore.updatephonelist");
																	sendBroadcast(iUpdate);
																	if (mWifiSocket != null && mWifiSocket == socket) {
																		deleteIconFromStatusbar();
																		Intent isynoname = new Intent(
																				"com.onetouchmore.updatesynoname")
																				.putExtra("isConect", false);
																		sendBroadcast(isynoname);

																		mOTMApp.setmConnectStatus(C_8000_Common.NO_CONNECT);
																	}
																	break;
																}
															}

															try {
																socket.close();
																socket = null;
															} catch (IOException e1) {
																e1.printStackTrace();
															}
															heartflag = false;
														} catch (Exception e) {
														}
													}
												}
											}.start();
											// Needed: phoneInfoList grew during this for-each, and
											// advancing its iterator again would throw
											// ConcurrentModificationException.
											break;
										}									
									}
								}
								else{
								
									// First phone on an empty list: registered and watched the
									// same way. Here, when the heartbeat fails, the disconnected
									// broadcast and NO_CONNECT follow whenever the phone was still
									// listed, active or not, and only the icon depends on it being
									// the active socket.
									phoneInfoList.add(phoneInfo);
	
									mOTMApp.setmPhoneInfoList(phoneInfoList);
	
									mSocketMap.put(phoneInfo.phone_ip, socket);
	
									Intent iUpdate = new Intent(
											"com.onetouchmore.updatephonelist");
									sendBroadcast(iUpdate);
	
									new Thread() {
										public void run() {
											boolean heartflag = true;
											String curPhoneName = phoneInfo.phone_name;
											String curPhoneIp = phoneInfo.phone_ip;
											while (heartflag) {
												try {
													System.out.println("heart thread~");
													sleep(1000);
													socket.sendUrgentData(0xFF);
												} catch (SocketException e) {
													System.out.println("heart thread break!");
													if (mWifiSocket != null && mWifiSocket == socket) {
														deleteIconFromStatusbar();
													}

													mSocketMap.remove(curPhoneIp);
													List<C_1010_PhoneSynchro_Info> plist = mOTMApp.getmPhoneInfoList();
													for (int i = 0; i < plist.size(); i++) {
														if (plist.get(i).phone_name.equals(curPhoneName)
																&& plist.get(i).phone_ip.equals(curPhoneIp)) {
															plist.remove(i);
															mOTMApp.setmPhoneInfoList(plist);
															Intent iUpdate = new Intent(
																	"com.onetouchmore.updatephonelist");
															sendBroadcast(iUpdate);
															Intent isynoname = new Intent("com.onetouchmore.updatesynoname").putExtra("isConect", false);
															sendBroadcast(isynoname);

															mOTMApp.setmConnectStatus(C_8000_Common.NO_CONNECT);
															break;
														}
													}

													try {
														socket.close();
														socket = null;
													} catch (IOException e1) {
														e1.printStackTrace();
													}
													heartflag = false;
												} catch (Exception e) {
												}
											}
										}
									}.start();
								}

								// Pairing: a phone whose model name and code equal the saved
								// phonename and synchro values becomes the active socket, and the
								// empty type-2 frame starts the handshake. The saved code defaults
								// to "000000", the same default the phone sends, while the saved
								// name defaults to empty text.
								SharedPreferences synchroSp = getSharedPreferences(
										"SETTING_SYNCHRO", MODE_PRIVATE);
								String phoneName = synchroSp.getString(
										"phonename", "");
								String synchroNum = synchroSp.getString(
										"synchro", "000000");
								if (phoneInfo.phone_name.equals(phoneName)
										&& phoneInfo.synchro_num
												.equals(synchroNum)) {
									mWifiSocket = socket;

									sendMessageHandle(new byte[0], (byte) 2);

								}

							}

							// Reached by every frame that fit in one buffer, type 1 included; the
							// same filter as above decides whether it is passed on.
							Message msg = new Message();
							msg.obj = buf_data;
							msg.what = buffer[2];
							if (mOTMApp.getmServerOrClient() != C_8000_Common.TABLET_SERVER || socket == mWifiSocket || typebyte == 17) {
								LinkDetectedHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					try {
						mmInStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}
	}

	// Frame: 'C', 'B', type, total length (three bytes, high byte first), payload
	public static void sendMessageHandle(byte[] msg, byte sendType) {

		// Example: a 10-byte payload gives a total of 16, so bytes 3 to 5 are 0, 0, 16; a
		// 70000-byte payload gives 70006, split as 1, 17, 118. Totals above 16777215 do not fit in
		// three bytes.
		byte[] sendMsg = new byte[msg.length + 6];
		sendMsg[0] = 67;
		sendMsg[1] = 66;
		sendMsg[2] = sendType;
		sendMsg[3] = (byte) ((msg.length + 6) / 65536);
		sendMsg[4] = (byte) ((msg.length + 6) / 256 % 256);
		sendMsg[5] = (byte) ((msg.length + 6) % 256);
		System.arraycopy(msg, 0, sendMsg, 6, msg.length);

		try {
			// Nothing is sent while no socket is active, and the caller is not told; write errors
			// are only logged. The write runs on the calling thread.
			if (mWifiSocket == null) {
				System.out.println("沒有連接!");
			} else {

				OutputStream out = mWifiSocket.getOutputStream();
				out.write(sendMsg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches the active phone on the tablet. With an empty map nothing changes; an IP that is
	 * not in the map sets mWifiSocket to null, so frames are dropped until another phone is
	 * chosen.
	 */
	public static void setSocketForServer(String phoneIp) {
		if (mSocketMap.size() > 0) {
			mWifiSocket = mSocketMap.get(phoneIp);
		}
	}

	/**
	 * Builds the contact payload for type 3: every phone-number row with its display name, sorted
	 * by display name, as a marshalled list parcel.
	 */
	private byte[] getContacts() {

		String selection = null;
		String[] selectionArgs = null;
		Uri URI_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		Uri URI_DATA = ContactsContract.Data.CONTENT_URI;

		Cursor m_curContacts;
		Cursor curPhone;
		final String[] CONTACTS_PHONE = new String[] {

		ContactsContract.Data.CONTACT_ID,

		ContactsContract.Data.DISPLAY_NAME,

		ContactsContract.CommonDataKinds.Phone.NUMBER };

		String sortOrder = "display_name COLLATE LOCALIZED ASC";

		m_curContacts = getContentResolver().query(URI_DATA, null, null, null,
				null);

		// HAS_PHONE_NUMBER is read from the first Data row only; when it is above 0, the phone
		// query is limited to contacts with a number. If that read fails (missing column, null, or
		// not a number), the query runs again with no selection.
		try {
			if (m_curContacts.getCount() > 0) {
				m_curContacts.moveToFirst();
				final String hasPhone = m_curContacts
						.getString(m_curContacts
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (Integer.parseInt(hasPhone) > 0) {
					selection = ContactsContract.Contacts.HAS_PHONE_NUMBER
							+ " = '1'";
				}
			}

			curPhone = getContentResolver().query(URI_PHONE, CONTACTS_PHONE,
					selection, selectionArgs, sortOrder);
		} catch (Exception e) {
			curPhone = getContentResolver().query(URI_PHONE, CONTACTS_PHONE,
					null, selectionArgs, sortOrder);
			Log.e("1TouchMore", e.toString());
		}

		int m_intContactDiaplayName = curPhone
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		// DATA1 is the column that holds Phone.NUMBER, so this is each row's number.
		int m_intPhone = curPhone
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);

		ArrayList<C_1010_Contacts_Info> list = new ArrayList<C_1010_Contacts_Info>();

		String m_strPhone;
		list.clear();

		if (curPhone.moveToFirst()) {
			do {
				String m_strContactDiaplayName = curPhone
						.getString(m_intContactDiaplayName);
				m_strPhone = curPhone.getString(m_intPhone);
				C_1010_Contacts_Info contacts = new C_1010_Contacts_Info(
						m_strContactDiaplayName, m_strPhone);
				list.add(contacts);
			} while (curPhone.moveToNext());
		}
		C_1010_ContactsList_Info contactsList = new C_1010_ContactsList_Info(list);

		Parcel  out = Parcel.obtain();
		contactsList.writeToParcel(out, 0);
		out.setDataPosition(0);
		return out.marshall();
	}

	/**
	 * Phone side: while connected, forwards a ringing call to the tablet as type 10, with the
	 * contact's name when one matches the number, else the number itself as the name.
	 */
	private class PhoneListener extends PhoneStateListener {

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("CALL_STATE_RINGING");

				String displayName = numbertoname(getApplicationContext(),
						incomingNumber);
				if (displayName.equals("")) {
					displayName = incomingNumber;
				}
				System.out.println("number&Name:"+ displayName + incomingNumber);
				System.out.println("mOTMApp.getmConnectStatus():" + mOTMApp.getmConnectStatus());
				// Calls are forwarded only while the status is not NO_CONNECT, which type 24 sets.
				if (mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {

					C_1010_GetSmsCall_Info cSmsCallInfo = new C_1010_GetSmsCall_Info(
							incomingNumber, "", "", displayName);
					Parcel  out = Parcel.obtain();
					cSmsCallInfo.writeToParcel(out, 0);
					out.setDataPosition(0);
					sendMessageHandle(out.marshall(), (byte) 10);
				} 

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("CALL_STATE_OFFHOOK");

				break;
			}

		}

	}


	/**
	 * Runs on a new thread per call. For each person of the event, in database order, it
	 * personalises the text, records the send to get its id, builds sent and delivered broadcasts
	 * that carry the event data, and then sends. The index i is passed to pushSendDataToDB_SMS
	 * with each person.
	 */
	private void sendEventMes(C_1010_EventItem_Info item) {
		final C_1010_EventItem_Info evItem = item;
		new Thread() {
			public void run() {

				ArrayList<C_EVNT_PSON> list = mDbHelper.getEventPsonDetail(evItem.event_id);

				for (int i = 0; i < list.size(); i++) {
					C_EVNT_PSON event_person = list.get(i);

					String strMessage = mDbHelper.setEventSendMes(C_1010_ConService.this,
							evItem.event_id, event_person.getPerson_name(),
							evItem.sms_msg);
					String sendIDStr = mDbHelper.pushSendDataToDB_SMS(evItem.event_id,
							strMessage, event_person.getPerson_name(), i);

					int screenWidth = mOTMApp.getmScreenWidth();
					// The resend count is stored as text; Integer.valueOf throws if it is not a
					// number.
					int sendCount = Integer.valueOf(mDbHelper.getResendCount());

					C_1010_Eventdata eventdata1 = new C_1010_Eventdata(
							evItem.event_id, event_person.getPerson_name(),
							event_person.getPhone_number(), sendIDStr,
							strMessage, sendCount, screenWidth);
					Intent intent_send = new Intent(
							"com.fenleno.onetouchmore.SMS_SENT");
					Parcel  out1 = Parcel.obtain();
					eventdata1.writeToParcel(out1, 0);
					out1.setDataPosition(0);
					intent_send.putExtra("intent.extra.firstresend_raw", out1.marshall());

					C_1010_Eventdata eventdata2 = new C_1010_Eventdata(
							evItem.event_id, event_person.getPerson_name(),
							event_person.getPhone_number(), sendIDStr,
							strMessage, sendCount, screenWidth);
					Intent intent_delivered = new Intent(
							"com.fenleno.onetouchmore.SMS_DELIVERED");
					Parcel  out2 = Parcel.obtain();
					eventdata2.writeToParcel(out2, 0);
					out2.setDataPosition(0);
					intent_delivered.putExtra("intent.extra.firstdelivered_raw",
							out2.marshall());

					// Pre-incremented codes keep each person's intents distinct; with a repeated
					// code, FLAG_CANCEL_CURRENT would cancel the previous person's pending
					// reports.
					PendingIntent sentPI = PendingIntent.getBroadcast(
							C_1010_ConService.this, ++sentRequestCode, intent_send,
							PendingIntent.FLAG_CANCEL_CURRENT);
					PendingIntent deliveredPI = PendingIntent.getBroadcast(
							C_1010_ConService.this, ++deliveredRequestCode, intent_delivered,
							PendingIntent.FLAG_CANCEL_CURRENT);

					// The id tag is added after the broadcast data was built, so the broadcasts
					// carry the text without it.
					if (mDbHelper.isDisplayMessageId()) {
						strMessage = "<S" + sendIDStr + ">" + strMessage;
					}

					SmsManager smsManager = SmsManager.getDefault();
					// Long text is split. Only the last part gets the sent report, so there is one
					// report per message, while every part carries the delivery intent.
					if (strMessage.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
						ArrayList<String> msgs = smsManager.divideMessage(strMessage);
						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
						for (int j = 0; j < msgs.size(); j++) {
							sentIntents.add(j == msgs.size() - 1 ? sentPI : null);
							deliveryIntents.add(deliveredPI);
						}
						C_8030_CallSmsUtil.sendMultipartMessage(event_person.getPhone_number(), null,
								msgs, sentIntents, deliveryIntents);
					} else {
						C_8030_CallSmsUtil.sendMessage(event_person.getPhone_number(), null,
								strMessage, sentPI, deliveredPI);
					}
				}

			}

		}.start();
	}

	/**
	 * When getPhoneStatus is true, the no-SIM path runs: a toast, a call record with "no", a timed
	 * retry when resend is enabled, and light 1 for the event. Otherwise the call is placed,
	 * recorded with "yes", and light 0 is set. Either way a light-update broadcast carries the
	 * event id and the light value.
	 */
	private void sendEventCall(C_1010_EventItem_Info item) {

		if (C_8030_CallSmsUtil.getPhoneStatus(C_1010_ConService.this)) {
			Toast.makeText(C_1010_ConService.this, R.string.error_no_sim_card,
					Toast.LENGTH_SHORT).show();
			String sendIDStr = mDbHelper.pushSendDataToDB_CALL(C_1010_ConService.this,
					item.event_id, item.person_name, "no");
			if (mDbHelper.isResend()) {

				mDbHelper.setEventResendCount(item.event_id);
				resendEventCall(item, sendIDStr);

			}
			mDbHelper.updateTelPersonLight(item.event_id, 1);
			Intent updateLight = new Intent("com.onetouchmore.lightupdate")
					.putExtra("event_id", item.event_id).putExtra("light", 1);
			sendBroadcast(updateLight);

		} else {

			C_8030_CallSmsUtil.sendCall(C_1010_ConService.this, item.phone_num);

			mDbHelper.pushSendDataToDB_CALL(C_1010_ConService.this, item.event_id,
					item.person_name, "yes");
			mDbHelper.updateTelPersonLight(item.event_id, 0);
			Intent updateLight = new Intent("com.onetouchmore.lightupdate")
					.putExtra("event_id", item.event_id).putExtra("light", 0);
			sendBroadcast(updateLight);
		}
	}

	/**
	 * Schedules one retry broadcast getResendTime minutes from now; for example "5" fires five
	 * minutes later. AlarmManager.RTC does not wake a sleeping device, so the retry fires at the
	 * next wake after that time. A non-numeric setting makes parseInt throw.
	 */
	private void resendEventCall(C_1010_EventItem_Info item, String sendIDStr) {

		int screenWidth = mOTMApp.getmScreenWidth();
		int sendCount = Integer.valueOf(mDbHelper.getResendCount());

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		C_1010_Eventdata eventdata = new C_1010_Eventdata(item.event_id,
				item.person_name, item.phone_num, sendIDStr, "", sendCount,
				screenWidth);

		Intent intent = new Intent("com.fenleno.onetouchmore.RECAll.timer");
		Parcel  out = Parcel.obtain();
		eventdata.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra("intent.extra.recall_raw_timer", out.marshall());

		PendingIntent sender = PendingIntent.getBroadcast(C_1010_ConService.this, ++recallRequestCode,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE,
				Integer.parseInt(mDbHelper.getResendTime()));

		am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
	}


	/**
	 * Runs on its own thread. A tag is two characters, an 8-character id at indices 2 to 9 and '>'
	 * at index 10, so only text longer than 11 characters is checked. For example "<S12345678>hi"
	 * gets "<R12345678>" plus the reply; a "<R...>" message gets "<S...>" plus the reply, and that
	 * reply is saved to history under the id.
	 */
	private void sendReply(C_1010_GetSmsCall_Info replySmsCallInfo) {
		final C_1010_GetSmsCall_Info rpSmsCallInfo = replySmsCallInfo;
		new Thread() {
			public void run() {
				// Messages tagged "<Sxxxxxxxx>" or "<Rxxxxxxxx>" keep their send id in the reply
				if (rpSmsCallInfo.get_sms.length() > 11
						&& rpSmsCallInfo.get_sms.substring(10, 11).equals(
								">")) {
					String subFirst = rpSmsCallInfo.get_sms.substring(0, 2);
					String mSendId = rpSmsCallInfo.get_sms.substring(2, 10);
					String sms = rpSmsCallInfo.get_sms.substring(11,rpSmsCallInfo.get_sms.length());
					if (subFirst.equals("<S")) {
						String replyMesStr = "<R" + mSendId
								+ ">"
								+ rpSmsCallInfo.reply_mes;
						sendSms(C_1010_ConService.this, rpSmsCallInfo.phone_num,
								replyMesStr);
					} else if (subFirst.equals("<R")) {
						String sendMesStr = "<S"
								+ mSendId + ">"
								+ rpSmsCallInfo.reply_mes;
						sendSms(C_1010_ConService.this, rpSmsCallInfo.phone_num,sendMesStr);
						mDbHelper.saveSendSmsHistory(mSendId,rpSmsCallInfo.reply_mes);
					}
				} else {
					sendSms(C_1010_ConService.this, rpSmsCallInfo.phone_num,rpSmsCallInfo.reply_mes);
				}
			}
		}.start();

	}

	/**
	 * Looks the number up in the contacts and returns the first match's display name, or an empty
	 * string when nothing matches.
	 */
	public String numbertoname(Context context, String number) {
		String name = "";
		String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID };


		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));

		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);

		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		return name;
	}

	/**
	 * Sends plain text with no delivery report and records it in the system sent box. Request code
	 * 0 with flags 0 means every call reuses one sent PendingIntent; long text is split, and each
	 * part shares that intent.
	 */
	private void sendSms(Context context, String smsNumber, String mes) {

		String SMS_SEND_ACTIOIN = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent piSent = null;

		Intent sentIntent = new Intent(SMS_SEND_ACTIOIN);
		piSent = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
		ContentValues insert_values = new ContentValues();
		if (mes.length() > C_8000_Common.LIMIT_SMS_LENGTH) {
			ArrayList<String> msgs = smsManager.divideMessage(mes);
			ArrayList<PendingIntent> arSendWait = new ArrayList<PendingIntent>();
			for (int j = 0; j < msgs.size(); j++) {
				arSendWait.add(piSent);
			}

			C_8030_CallSmsUtil.sendMultipartMessage(smsNumber, null, msgs, arSendWait, null);

			insert_values.clear();
			insert_values.put("address", smsNumber);
			insert_values.put("body", mes);
			context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), insert_values);

		} else {
			C_8030_CallSmsUtil.sendMessage(smsNumber, null, mes, piSent, null);
			insert_values.clear();
			insert_values.put("address", smsNumber);
			insert_values.put("body", mes);
			context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), insert_values);
		}

	}

	/**
	 * Streams the database file to the tablet over mWifiDbSocket in 900-byte writes and closes the
	 * stream at the end; the tablet stops by byte count, not at end of stream. Failures are only
	 * logged.
	 */
	private void sendDbToServer() {
		try {
			if (mWifiDbSocket != null) {
				File DbFile = getApplicationContext().getDatabasePath(
						"PSMD_T.db");
				FileInputStream fin = new FileInputStream(DbFile);

				byte[] buffer = new byte[900];
				int len = 0;
				long fileSize = 0;
				OutputStream os = mWifiDbSocket.getOutputStream();
				while ((len = fin.read(buffer, 0, buffer.length)) > 0) {
					fileSize += len;
					os.write(buffer, 0, len);
					os.flush();
				}

				fin.close();
				os.close();
			} else {
				System.out.println("沒有連接!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Multicasts this device's IP every 2 seconds while isUdpCast is set
	public static void tabletUdpSend(final Context context) {

		new Thread() {
			public void run() {

				System.out.println( "UDP廣播發送中~");
				try {
					String ip = "";
					WifiManager wifiManage = (WifiManager) context
							.getSystemService(WIFI_SERVICE);
					WifiManager.MulticastLock lock = wifiManage
							.createMulticastLock("wifimul");
					// Held for the whole send loop and released after it.
					lock.acquire();
					multicastSocket = new MulticastSocket();
				  
					serverAddress = InetAddress
							.getByName(C_8000_Common.BROADCAST_IP);
					if (!serverAddress.isMulticastAddress()) {
						System.out.println("not MulticastAddress!");
						return;
					}
					WifiInfo wifiinfo = wifiManage.getConnectionInfo();
					// The payload is this device's IPv4 address as dotted text, which
					// PhoneUdpReceive reads back as the server IP.
					ip = intToIp(wifiinfo.getIpAddress());
					byte[] data = ip.getBytes();

					DatagramPacket packet = new DatagramPacket(data,
							data.length, serverAddress, C_8000_Common.BROADCAST_PORT);

					// Checked once per packet, so clearing the flag stops the loop within one
					// 2-second sleep.
					while (isUdpCast) {
						multicastSocket.send(packet);
						try {
							sleep(2000);
						} catch (Exception e) {
						}
					}
					multicastSocket.close();
					lock.release();
					System.out.println( "UDP廣播關閉~");
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Blocks until the server's IP arrives over multicast
	private String PhoneUdpReceive() {
		System.out.println("UDP廣播監聽中~");
		String ip = "";
		try {

			WifiManager wifiManage = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiManager.MulticastLock lock = wifiManage
					.createMulticastLock("wifimul");
			lock.acquire();
			multicastSocket = new MulticastSocket(
					C_8000_Common.BROADCAST_PORT);
			serverAddress = InetAddress
					.getByName(C_8000_Common.BROADCAST_IP);
			// Joins the group on BROADCAST_PORT so that receive gets the tablet's packets.
			multicastSocket.joinGroup(serverAddress);

			byte[] data = new byte[1024];

			DatagramPacket packet = new DatagramPacket(data, data.length,
					serverAddress, C_8000_Common.BROADCAST_PORT);
			// Blocks with no timeout until a packet arrives, and takes its bytes, up to 1024, as
			// the IP text. On IOException an empty string is returned.
			multicastSocket.receive(packet);
			ip = new String(packet.getData(), packet.getOffset(),
					packet.getLength());

			multicastSocket.close();
			lock.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ip;
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * True only when Wi-Fi is available and the connected SSID, which the platform returns in
	 * quotes, is not the one excluded here. On that network, callers skip multicast or fall back
	 * to DHCP.
	 */
	private boolean isWifiAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi.isAvailable()) {
			WifiManager wifiManager = (WifiManager) getSystemService(this.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (!wifiInfo.getSSID()
					.equals("\"HotSpot1TouchMore\""))
				return true;
		}
		System.out.println("wifi未連接上");
		return false;
	}

	/**
	 * Tablet side of the database copy: opens the database port, accepts one connection, writes
	 * the incoming bytes as the app's database, and shows a toast on success. With external
	 * storage mounted, the bytes go to a psmd/PSMD_T.db file there first and are then copied into
	 * place; otherwise they are written straight into place.
	 */
	class DbTransferTask extends AsyncTask<Integer, Void, Integer> {

		private final static int RESULT_SUCCESS = 0;
		private final static int RESULT_FAILED = 1;
		private ProgressDialog refreshDialog;

		@Override
		protected Integer doInBackground(Integer... params) {

			try {

				mWifiDbServerSocket = new ServerSocket(C_8000_Common.WIFI_DBSOCKET_PORT);
				// Blocks until the phone connects after it receives type 4.
				mWifiDbSocket = mWifiDbServerSocket.accept();
				long receveSize = 0;
				Boolean isSDPresent = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);

				if (isSDPresent) {
					try {
						InputStream mmInStream = mWifiDbSocket.getInputStream();
						String sDirName = "psmd/";
						String fileName = "PSMD_T.db";
						File sdDir = Environment.getExternalStorageDirectory();

						File theDir = new File(sdDir, sDirName);

						if (!theDir.exists()) {
							theDir.mkdirs();
						}

						File sdDbFile = new File(theDir.getAbsolutePath() + "/"
								+ fileName);
						if (sdDbFile.exists()) {
							sdDbFile.delete();
						}

						sdDbFile.createNewFile();
						FileOutputStream fout = new FileOutputStream(sdDbFile);
						boolean loop = true;
						while (loop) {
							System.out.println("readDbThread while!");
							// Blocks for at least a byte, so that an early end of the stream is seen
							int counts = Math.max(mmInStream.available(), 1);
							byte[] receveBytes = new byte[counts];
							int bytes = mmInStream.read(receveBytes, 0, counts);
							if (bytes < 0) {
								throw new EOFException();
							}
							fout.write(receveBytes, 0, bytes);
							fout.flush();
							receveSize += bytes;
							
							// Stops by count: with mDbSize 2000 and reads of 900, 900 and 200, the
							// third read ends the loop. Any bytes past mDbSize in the last read
							// are written too.
							if (receveSize >= mDbSize) {
								fout.close();
								receveSize = 0;
								loop = false;
							}
						}

						mmInStream.close();
						fout.close();

						mWifiDbSocket.close();
						mWifiDbServerSocket.close();

						// The received copy replaces the app database only after the whole file
						// has arrived, and the temporary file is deleted after the update
						// broadcast.
						File appDbFile = getApplicationContext()
								.getDatabasePath("PSMD_T.db");
						if (appDbFile.exists()) {
							appDbFile.delete();
						}
						FileInputStream fin = null;
						try {
							fin = new FileInputStream(sdDbFile);
							appDbFile.createNewFile();
							FileChannel inc = fin.getChannel();
							FileChannel outc = new FileOutputStream(appDbFile)
									.getChannel();
							inc.transferTo(0, inc.size(), outc);

						} catch (Exception e) {

							e.printStackTrace();
							return RESULT_FAILED;
						}
						fin.close();
						Intent i = new Intent("com.onetouchmore.updateevetlist");
						sendBroadcast(i);
						if (sdDbFile.exists()) {
							sdDbFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return RESULT_FAILED;
					}
				} else {
					// Without external storage, the bytes are written straight into the app's
					// database file, replacing it as they arrive.
					try {
						InputStream mmInStream = mWifiDbSocket.getInputStream();

						File DbFile = getApplicationContext()
								.getDatabasePath("PSMD_T.db");
						if (DbFile.exists()) {
							DbFile.delete();
						}

						DbFile.createNewFile();
						FileOutputStream fout = new FileOutputStream(DbFile);
						boolean loop = true;
						while (loop) {
							System.out.println("readDbThread while!");
							// Blocks for at least a byte, so that an early end of the stream is seen
							int counts = Math.max(mmInStream.available(), 1);
							byte[] receveBytes = new byte[counts];
							int bytes = mmInStream.read(receveBytes, 0, counts);
							if (bytes < 0) {
								throw new EOFException();
							}
							fout.write(receveBytes, 0, bytes);
							fout.flush();
							receveSize += bytes;
						
							if (receveSize >= mDbSize) {
								fout.close();
								receveSize = 0;
								loop = false;
							}
						}

						mmInStream.close();
						fout.close();

						mWifiDbSocket.close();
						mWifiDbServerSocket.close();

						Intent i = new Intent("com.onetouchmore.updateevetlist");
						sendBroadcast(i);
					} catch (Exception e) {
						e.printStackTrace();
						return RESULT_FAILED;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				return RESULT_FAILED;
			} finally {
				// Closed however the transfer ends, so that the next one can take the port
				try {
					if (mWifiDbServerSocket != null) {
						mWifiDbServerSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return RESULT_SUCCESS;
		}

		/**
		 * Runs on the main thread: closes the progress dialog and shows a toast on success only; a
		 * failure shows nothing.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (refreshDialog != null) {
				refreshDialog.dismiss();
				refreshDialog = null;
			}

			switch (result) {
			case RESULT_SUCCESS:
				Toast.makeText(C_1010_ConService.this, getString(R.string.log_success),
						Toast.LENGTH_SHORT).show();
				break;
			case RESULT_FAILED:
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showRefreshProcessDialog();
		}

		/**
		 * A service has no activity window, so the dialog uses TYPE_SYSTEM_ALERT, which needs the
		 * system alert window permission.
		 */
		private void showRefreshProcessDialog() {
			refreshDialog = new ProgressDialog(C_1010_ConService.this);
			refreshDialog.setTitle(getString(R.string.dmg_Wait));
			refreshDialog.setMessage(getString(R.string.dmg_doing_restore));
			Window window = refreshDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			refreshDialog.setCancelable(true);
			refreshDialog.show();

		}

	}

	/**
	 * Answers by acting as a headset hook button. From API 15 a single hook-up media-button
	 * broadcast is sent. Before that, a headset is simulated as plugged in, the hook is pressed
	 * and released, and the headset is unplugged, with the broadcasts limited to holders of
	 * CALL_PRIVILEGED. With a real wired headset, only the hook-up is sent.
	 */
	private void answerRingingCall() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (!audioManager.isWiredHeadsetOn()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Intent hookUp = new Intent("android.intent.action.MEDIA_BUTTON");
				hookUp.putExtra("android.intent.extra.KEY_EVENT",
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(hookUp, null);
			} else {
				// Simulate plugging a headset and pressing its hook button
				Intent plugHeadset = new Intent("android.intent.action.HEADSET_PLUG");
				plugHeadset.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plugHeadset.putExtra("state", 1);
				plugHeadset.putExtra("microphone", 1);
				plugHeadset.putExtra("name", "Headset");
				sendOrderedBroadcast(plugHeadset,
						"android.permission.CALL_PRIVILEGED");
				Intent hookDown = new Intent("android.intent.action.MEDIA_BUTTON");
				hookDown.putExtra("android.intent.extra.KEY_EVENT",
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(hookDown,
						"android.permission.CALL_PRIVILEGED");
				Intent hookUp = new Intent("android.intent.action.MEDIA_BUTTON");
				hookUp.putExtra("android.intent.extra.KEY_EVENT",
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(hookUp,
						"android.permission.CALL_PRIVILEGED");
				Intent unplugHeadset = new Intent("android.intent.action.HEADSET_PLUG");
				unplugHeadset.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				unplugHeadset.putExtra("state", 0);
				unplugHeadset.putExtra("microphone", 1);
				unplugHeadset.putExtra("name", "Headset");
				sendOrderedBroadcast(unplugHeadset,
						"android.permission.CALL_PRIVILEGED");
			}

		} else {
			Intent hookUp = new Intent("android.intent.action.MEDIA_BUTTON");
			hookUp.putExtra("android.intent.extra.KEY_EVENT",
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			sendOrderedBroadcast(hookUp, null);
		}
	}

	/**
	 * Shown from the service as a system alert that cannot be cancelled, sized with the screen
	 * width stored by the application.
	 */
	public void showReceiveCallDialog(C_1010_GetSmsCall_Info getCallInfo) {

		C_7040_ReceiveCall_Dialog mReceiveCallDialog = new C_7040_ReceiveCall_Dialog(
				C_1010_ConService.this, R.style.Dialog, getCallInfo.phone_num,
				getCallInfo.person_name, mOTMApp.getmScreenWidth());

		Window window = mReceiveCallDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mReceiveCallDialog.setCancelable(false);
		window.setWindowAnimations(R.style.Dialog_center_Animation);
		mReceiveCallDialog.show();
	}

	/**
	 * The dialog's send listener packs the number, the original text and the typed reply into type
	 * 9. The original text is what lets the phone's sendReply keep a send-id tag.
	 */
	public void showReceiveSmsDialog(C_1010_GetSmsCall_Info getSmsCallInfo) {

		C_7020_ReceiveSms_Dialog mReceiveSmsDialog = new C_7020_ReceiveSms_Dialog(
				C_1010_ConService.this, R.style.Dialog,
				new C_7020_ReceiveSms_Dialog.SendSmsListener() {

					@Override
					public void sendSms(String s) {
						C_1010_GetSmsCall_Info rpSmsCallInfo = new C_1010_GetSmsCall_Info(
								getSmsCallInfo.phone_num,
								getSmsCallInfo.get_sms, s, "");
						Parcel  out = Parcel.obtain();
						rpSmsCallInfo.writeToParcel(out, 0);
						out.setDataPosition(0);
						sendMessageHandle(out.marshall(), (byte) 9);

					}
				}, getSmsCallInfo.phone_num, getSmsCallInfo.get_sms,
				mDbHelper.getScreenWidth());
		Window window = mReceiveSmsDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mReceiveSmsDialog.setCancelable(false);
		window.setWindowAnimations(R.style.Dialog_center_Animation);
		mReceiveSmsDialog.show();
	}

	/**
	 * Ends the current call through the hidden ITelephony: getITelephony is private in
	 * TelephonyManager, and endCall is looked up by name. Any failure, including either method
	 * being absent, is only logged.
	 */
	private void toEndTel() {
		try {

			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			Method getITelephonyMethod = TelephonyManager.class
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			ITelephony mITelephony = (ITelephony) getITelephonyMethod.invoke(
					mTelephonyMgr, new Object[] {});
			// endCall is gone from the platform's ITelephony: it is called by name, like getITelephony.
			ITelephony.class.getMethod("endCall").invoke(mITelephony);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches ITelephony the same way as toEndTel, but the call is answered by answerRingingCall's
	 * broadcasts; a reflection failure before that point skips the answer.
	 */
	private void toAnswerTel() {
		try {

			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			Method getITelephonyMethod = TelephonyManager.class
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			ITelephony mITelephony = (ITelephony) getITelephonyMethod.invoke(
					mTelephonyMgr, new Object[] {});


			answerRingingCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the notification id that addIconToStatusbar posts; it has no effect when none is
	 * shown.
	 */
	private void deleteIconFromStatusbar() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID_ICON);

	}

	private int NOTIFICATION_ID_ICON = 2;

	/**
	 * Posts an ongoing notification that the user cannot clear while linked. Its content intent is
	 * an empty broadcast, so tapping it opens nothing. The text names the other side: the tablet
	 * shows phone connecting and the phone shows tablet connecting.
	 */
	private void addIconToStatusbar() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.onetouchmore,"", System.currentTimeMillis());
		notification.vibrate = null;
		notification.sound = null;
		notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pendingIntent;
		String disMes = "tablet connecting...";
		if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER) {
			disMes = "phone connecting...";
		}
		notification.setLatestEventInfo(this, "connect", disMes,pendingIntent);
		notificationManager.notify(NOTIFICATION_ID_ICON, notification);
	}

	/**
	 * Shared by ClientThread's heartbeat and onDestroy; the tablet's per-phone heartbeats use
	 * their own local flags.
	 */
	private boolean heartTestFlag = true;


}
