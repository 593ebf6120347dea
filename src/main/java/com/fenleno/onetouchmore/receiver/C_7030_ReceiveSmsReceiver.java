/*
 * Handles an incoming text message broadcast by rebuilding the message from its PDUs, forwarding
 * it when a connection is up, saving tagged replies and posting a notification. onReceive drives
 * the whole path. It joins the parts' bodies and sender, hands a parcelled copy to the connection
 * service, and then calls saveDataToDb and addIconToStatusbar in that order. The database helper
 * is created on the first broadcast and reused by both helpers, so it has to exist before either
 * runs.
 */
package com.fenleno.onetouchmore.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_GetSmsCall_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;

/**
 * 接收短信
 */
public class C_7030_ReceiveSmsReceiver extends BroadcastReceiver{
	
	private static final String TAG = "C_7030_ReceiveSmsReceiver";
	private MediaPlayer mMediaPlayer;				//音樂播放器 
	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * One fixed id is used for every notification, so each new message replaces the previous one
	 * and deleteIconFromStatusbar removes whichever one is showing.
	 */
	private int NOTIFICATION_ID_ICON = 1;
	
	/******
     * 在狀態欄添加圖標
     * @param context
     */
	private void addIconToStatusbar(Context context,String smsNumber,String smsBody) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.onetouchmore, context.getString(R.string.message), System.currentTimeMillis());
		// Vibration and sound follow the user's settings read from the database helper, and each
		// is explicitly cleared when its setting is off.
		if(mDbHelper.isVibrate()){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
    	}else{
    		Log.i(TAG, "NO VIBRATE");
			notification.vibrate = null;
    	}
    	if(mDbHelper.isRingtone()){
    		String playSoundStr = mDbHelper.getPlaySound();
    		// An empty stored sound path leaves the sound unset instead of parsing an empty URI.
    		if(!playSoundStr.equals("")){
				notification.sound = Uri.parse(playSoundStr);
			}
    		
    	}else{
    		Log.i(TAG, "NO SOUND");
    		notification.sound = null;
    	}
		// FLAG_NO_CLEAR keeps the notification through a clear-all, and FLAG_AUTO_CANCEL removes
		// it once the user taps it.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		intent.setClass(context, C_7020_ReSendReceiver.class)
			.putExtra("receiveNumber", smsNumber)
			.putExtra("receiveSms", smsBody);
		System.out.println("IconTosmsBody:"+smsBody);
		intent.setAction("com.fenleno.onetouchmore.RECEIVE_SMS");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the tap
		// delivers the latest sender and body rather than those of an older message.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		notification.setLatestEventInfo(context, context.getString(R.string.message_content), smsBody, contentIntent);
		nm.notify(NOTIFICATION_ID_ICON, notification);
	}
	
	/******
     * 置空狀態欄中的圖標
     * @param context
     */
	private void deleteIconFromStatusbar(Context context){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID_ICON);
	}
	
	/******
     * 保存数据
     * @param context;smsTime;smsNumber;smsBody
     */
	private void saveDataToDb(Context context,long smsTime,String smsNumber,String smsBody){
		// A tagged body has a two-character prefix, an eight-character send id and a '>' at index
		// 10, followed by text; for example, "<R12345678>hello" gives prefix "<R", send id
		// "12345678" and body "hello".
		if(smsBody.length()>11 && smsBody.substring(10, 11).equals(">")){
			String subFirst = smsBody.substring(0,2);					//获取前缀
			String sendId = smsBody.substring(2, 10);					//获取sendid
			String filterBody = smsBody.substring(11,smsBody.length());	//过滤定制短信体
			// Only the "<R" prefix is stored in the received history; other prefixes and untagged
			// bodies are not saved.
			if(subFirst.equals("<R")){									//回复短信 
				System.out.println("保存短信啦~："+ smsNumber+":"+smsBody);
				//保存到收件箱
				mDbHelper.saveReceiveSmsHistory(sendId, filterBody);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder smsBodySb = new StringBuilder();
		StringBuilder smsNumberSb = new StringBuilder();
		Bundle bundle = intent.getExtras();
		String smsNumber;
		String smsBody;
		long smsTime = 0;
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(context);
		}
		
		if (bundle != null) {
			SmsMessage[] messages = null;   
			// 接收由SMS传过来的数据   
			Object[] pdus = (Object[]) bundle.get("pdus");   
			messages = new SmsMessage[pdus.length];   
			for (int i = 0; i < pdus.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage currentMessage : messages) {
				String bodyStr = currentMessage.getDisplayMessageBody();
				smsBodySb.append(bodyStr);
		        String numStr = currentMessage.getDisplayOriginatingAddress();
		        // The sender is appended only when the text gathered so far differs from it, so a
		        // multipart message from one number yields that number once instead of repeated.
		        if(!smsNumberSb.toString().equals(numStr)){
		        	smsNumberSb.append(numStr);
		        }
	        	System.out.println("smsBodySb:"+smsBodySb);
	            System.out.println("smsNumberSb:"+smsNumberSb);
	            // After the loop this holds the timestamp of the last part.
	            smsTime = currentMessage.getTimestampMillis();
			}
			smsNumber = smsNumberSb.toString();
			smsBody = smsBodySb.toString();
			System.out.println("收到短信啦~："+ smsNumber+":"+smsBody);
			/*********接收到短信*********/
			C_9999_OtmApplication mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();
			// Forwarding happens only while the connection status is not NO_CONNECT; saving and
			// notifying below run either way.
			if(mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT){
				C_1010_GetSmsCall_Info getSmsCallInfo = new C_1010_GetSmsCall_Info(smsNumber, smsBody,"","");
				Parcel out = Parcel.obtain();
				// The info object is flattened into a parcel, its raw bytes are sent with type
				// code 7, and the parcel is recycled after the bytes are handed off.
				getSmsCallInfo.writeToParcel(out, 0);
				out.setDataPosition(0);
				C_1010_ConService.sendMessageHandle(out.marshall(),(byte) 7);
				out.recycle();
			}
			saveDataToDb(context, smsTime, smsNumber, smsBody);
			addIconToStatusbar(context,smsNumber,smsBody);
		}
	}

}
