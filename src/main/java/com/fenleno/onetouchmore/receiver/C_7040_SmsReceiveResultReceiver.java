/*
 * Turns the result of an outgoing text message into status light updates, and separately shows a
 * reply dialog for a received message. onReceive expects a marshalled C_1010_Eventdata under the
 * extra "intent.extra.firstdelivered_raw". It rebuilds the event, sets that person's light to 0 on
 * RESULT_OK and to 2 on any other result code, then asks the database for the event's light and
 * broadcasts it. showReceiveSmsDialog opens a dialog whose reply runs sendReply on a new thread;
 * sendReply tags the reply to match the received message and hands it to sendSms. Whichever entry
 * point runs first creates the database helper.
 */
package com.fenleno.onetouchmore.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_7020_ReceiveSms_Dialog;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

import java.util.ArrayList;

/**
 * 短信發送成功或失敗 接收器
 */
public class C_7040_SmsReceiveResultReceiver extends BroadcastReceiver{
	
	private C_9511_PSMD_DBHelper mDbHelper = null;			//数据库操作类的变量声明
	private Dialog mReceiveSmsDialog = null;
	/**
	 * This is the action of the broadcast fired for each sent message; sendSms attaches it to
	 * every part.
	 */
	String saveAndSend = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";
	/**
	 * Because it is static, the last decoded event is shared by all instances and overwritten on
	 * each broadcast.
	 */
	static C_1010_Eventdata eventdata_de = null;
	
	/******
     * 內部發送短信 
     * @param context
     */
	private void sendReply(Context context,String smsNumber,String smsBody,String replyMes){
		
		// The tag format matches the received one, and a message with the "<S" prefix is answered
		// with "<R" and the same id; for example, body "<S00000001>hi" with reply "ok" sends
		// "<R00000001>ok".
		if(smsBody.length()>11 && smsBody.substring(10, 11).equals(">")){
			String subFirst = smsBody.substring(0,2);					//获取前缀
			String mSendId = smsBody.substring(2, 10);					//获取sendid
			String filterBody = smsBody.substring(11,smsBody.length());	//过滤定制短信体
			if(!subFirst.equals("<R")){
				if(subFirst.equals("<S")){
					String replyMesStr = "<R"+mSendId+">"+replyMes;
					sendSms(context,smsNumber,replyMesStr);
				}
			}else if(subFirst.equals("<R")){
				String sendMesStr = "<S"+mSendId+">"+replyMes;
				sendSms(context,smsNumber,sendMesStr);
				System.out.println("保存發送短信啦~："+ mSendId+":"+replyMes);
				mDbHelper.saveSendSmsHistory(mSendId, replyMes);
			}
		}else{
			// Untagged bodies get the reply text unchanged.
			sendSms(context,smsNumber,replyMes);
		}
	}
	
	private void clearDialog() {
		// Dismissing the earlier dialog first keeps at most one dialog on screen.
		if (null != mReceiveSmsDialog) {
			mReceiveSmsDialog.dismiss();
			mReceiveSmsDialog = null;
		}
	}
	
	private void sendSms(Context context,String phoneNumber,String mes){
		
    	SmsManager smsManager = SmsManager.getDefault();
    	// Request code 0 and no flags are used, and the same pending intent is reused for every
    	// part.
    	PendingIntent piSent = PendingIntent.getBroadcast(context, 0, new Intent(saveAndSend), 0);
    	ContentValues insert_values = new ContentValues();
		// Text longer than LIMIT_SMS_LENGTH is split by SmsManager, and the list is given one sent
		// intent per part because the multipart send pairs the entries by index.
		if(mes.length() > C_8000_Common.LIMIT_SMS_LENGTH){
			ArrayList<String> msgs =smsManager.divideMessage(mes);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for(int j=0;j<msgs.size();j++){
				sentIntents.add(piSent);
			}
			C_8030_CallSmsUtil.sendMultipartMessage(phoneNumber, null, msgs, sentIntents, null);
			
			// The full text, not its parts, is written to the system sent box, whether or not
			// sending threw, because the helper swallows exceptions.
			insert_values.clear();
			insert_values.put("address", phoneNumber);
			insert_values.put("body", mes);
			context.getContentResolver().insert(Uri.parse("content://sms/sent"), insert_values);
		}else{
			//使用默认的SmsManager發送短訊  
			C_8030_CallSmsUtil.sendMessage(phoneNumber, null, mes, piSent, null);
			
			insert_values.clear();
			insert_values.put("address", phoneNumber);
			insert_values.put("body", mes);
			context.getContentResolver().insert(Uri.parse("content://sms/sent"), insert_values);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = 0;
		//接收系统返回的数据
		System.out.println("come in deliver");
		
		byte[] data = intent.getByteArrayExtra("intent.extra.firstdelivered_raw");
		// Broadcasts without this extra are ignored entirely, including the light updates.
		if(data != null){
			if (mDbHelper == null) {
				mDbHelper = new C_9511_PSMD_DBHelper(context);
			}
			final Parcel in = Parcel.obtain();
			in.unmarshall(data,0, data.length);
			// The position is rewound so that createFromParcel reads from the first byte.
			in.setDataPosition(0);
			eventdata_de = C_1010_Eventdata.CREATOR.createFromParcel(in);
			in.recycle();
			resultCode = this.getResultCode();
			
			//根据發送結果更新狀態燈
	        System.out.println("getResultCode():"+getResultCode());
			// RESULT_OK sets the person light to 0, and any other result code sets it to 2.
			switch(resultCode){
				case Activity.RESULT_OK:
					// 短訊發送成功
					// 更新人狀態燈
					mDbHelper.updateSmsPersonLight(eventdata_de.event_id, eventdata_de.person_name, eventdata_de.person_number, 0);
					System.out.println("eventdata_de.event_id:"+eventdata_de.event_id);
					System.out.println("eventdata_de.person_name:"+eventdata_de.person_name);
					System.out.println("eventdata_de.person_number:"+eventdata_de.person_number);
					
					// 更新group狀態燈
					int light = mDbHelper.isShowEventLight(eventdata_de.event_id);
					System.out.println("event_id:"+eventdata_de.event_id);
					System.out.println("light:"+light);
					// A value of 3 from isShowEventLight suppresses the broadcast; any other value
					// is sent with the event id under the "com.onetouchmore.lightupdate" action.
					if(light != 3){
						Intent lightIntent = new Intent("com.onetouchmore.lightupdate").putExtra("event_id",eventdata_de.event_id).putExtra("light", light);
						context.sendBroadcast(lightIntent);  // 发送消息
					}
			        break;
				default:
					// 短訊發送失敗
					// 更新人狀態燈
					mDbHelper.updateSmsPersonLight(eventdata_de.event_id, eventdata_de.person_name, eventdata_de.person_number, 2);
					
					// 更新group狀態燈
					int lightError = mDbHelper.isShowEventLight(eventdata_de.event_id);
					if(lightError != 3){
						Intent lightIntent = new Intent("com.onetouchmore.lightupdate").putExtra("event_id",eventdata_de.event_id).putExtra("light", lightError);
						context.sendBroadcast(lightIntent);  // 发送消息
					}
			        break;
			}
		}
	}
	
	
	// 顯示短信對話框
	public void showReceiveSmsDialog(final Context context,final String smsNumber,final String smsBody,final int screenWidth) {
		if (mDbHelper == null) {
			mDbHelper = new C_9511_PSMD_DBHelper(context);
		}
		clearDialog();
		mReceiveSmsDialog = new C_7020_ReceiveSms_Dialog(context, R.style.Dialog,
			new C_7020_ReceiveSms_Dialog.SendSmsListener() {

				@Override
				public void sendSms(
						final String replyMes) {
					// Sending and database writes run on a new thread, so the dialog callback
					// returns at once.
					new Thread() {
						@Override
						public void run() {
					         		sendReply(context, smsNumber, smsBody, replyMes);
						}
					}.start();
				}
				
			},smsNumber,smsBody,screenWidth);
		Window mWindow = mReceiveSmsDialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
	    // The system alert window type lets the dialog appear from a non-activity context such as
	    // this receiver, which requires the system alert window permission.
	    mWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// The back key does not close the dialog.
		mReceiveSmsDialog.setCancelable(false);
		
		mWindow.setWindowAnimations(R.style.Dialog_center_Animation);
		mReceiveSmsDialog.show();
	}
	

}
