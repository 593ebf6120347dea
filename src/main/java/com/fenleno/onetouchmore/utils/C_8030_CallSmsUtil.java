/*
 * Wraps telephony calls: a SIM readiness check, starting a phone call, and sending single or
 * multipart text messages through the default SmsManager. Both sending methods catch every
 * exception and only print it, so a caller learns the outcome only through the pending intents it
 * passes.
 */
package com.fenleno.onetouchmore.utils;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

public class C_8030_CallSmsUtil {
	private static final int NO_SIM_CARD = 1;
	private static final int NO_SIGNAL = 2;
	/*********
     * 获取SIM卡的状态，未就绪（未插卡、未知、锁定）时返回true
     * @param context
     * @return
     */
	public static boolean getPhoneStatus(Context context){ 
		// Starting at false means that SIM_STATE_READY and any state not listed below report
		// false.
		boolean status=false;
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// For example, no inserted card gives SIM_STATE_ABSENT and therefore true.
		switch (manager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_UNKNOWN:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				status=true;
				break;
			case TelephonyManager.SIM_STATE_READY:
				status=false;
				break;
		}
		return status;
	}
	
	/********
     * 打开打电话界面
     * @param context 环境界面
     * @param phoneNumber 电话号码
     */
	public static void sendCall(Context context,String phoneNumber){
		try {
			Uri localUri=Uri.parse("tel:"+phoneNumber);
			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent callIntent=new Intent(Intent.ACTION_CALL,localUri);
			// This flag lets the call start from a context that is not an activity, such as a
			// receiver or service.
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //加這行能正確使用StartActivity的方式執行
			context.startActivity(callIntent);
			}
		catch (ActivityNotFoundException e) { //启动失败时记录日志
			Log.e("SampleApp_SendCall", "Call failed", e);
			}
	}
	
	
	/*******
     * 发送信息
     * @param destinationAddress  手机号码
     * @param scAddress  服务中心地址,写空可也
     * @param text  信息的内容
     * @param sentIntent 发送结果的回调
     * @param deliveryIntent  送达结果的回调
     */
	public static void sendMessage(String destinationAddress, String scAddress, String text,PendingIntent sentIntent, PendingIntent deliveryIntent){
		try {
		    SmsManager smsManager = SmsManager.getDefault();
		    // A null sent or delivery intent means no broadcast is fired for that stage.
		    smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
	
	/*******
     * 分段发送长信息
     * @param destinationAddress  手机号码
     * @param scAddress  服务中心地址,写空可也
     * @param texts  信息的各段内容
     * @param sentIntents 各段发送结果的回调
     * @param deliveryIntents  各段送达结果的回调
     */
	public static void sendMultipartMessage(String destinationAddress, String scAddress, ArrayList<String> texts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents){
		try {
		    SmsManager smsManager = SmsManager.getDefault();
		    // Entries in sentIntents and deliveryIntents belong to the part of texts at the same
		    // index.
		    smsManager.sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
}
