/*
 * Handles a delayed redial alarm: it unpacks the call event from a marshalled Parcel and checks
 * that redial is on, the event still exists and retries remain. If all three hold, it vibrates,
 * wakes and unlocks the screen, and shows a call dialog. Tapping the dialog's call button runs
 * sendCall, which either places the call or, when the phone status check reports true, schedules
 * another alarm with one fewer retry through resendEventCall. eventdata and mDbHelper are set in
 * onReceive and read later by the dialog callback, so they must be filled before showPhoneDialog
 * runs.
 */
package com.fenleno.onetouchmore.receiver;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_1013_Phone_Dialog;
import com.fenleno.onetouchmore.parcelable.C_1010_Eventdata;
import com.fenleno.onetouchmore.utils.C_8030_CallSmsUtil;

import java.util.Calendar;

/**
 * 重撥
 */
public class C_7010_ReCallReceiver extends BroadcastReceiver {

	/**
	 * Kept on the instance because the dialog's call callback reads it after onReceive has
	 * returned.
	 */
	C_1010_Eventdata eventdata = null;

	private C_9511_PSMD_DBHelper mDbHelper = null;

	/** 撥打電話的Dialog */
	private Dialog mPhoneDialog = null;

	/**
	 * Static and incremented before each use, so every scheduled alarm gets its own request code;
	 * with FLAG_CANCEL_CURRENT, reusing a code for the same action would cancel the alarm that is
	 * still pending.
	 */
	private static int recallRequestCode = 999999; // 重撥廣播Intent ID(PendingIntent)

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.fenleno.onetouchmore.RECAll.timer".equals(intent.getAction())) {

			byte[] recallData = intent
					.getByteArrayExtra("intent.extra.recall_raw_timer");

			if (recallData != null) {
				Parcel rawPar = Parcel.obtain();
				rawPar.unmarshall(recallData, 0, recallData.length);
				// unmarshall leaves the read position at the end, so it is rewound to 0 for
				// createFromParcel to read from the start.
				rawPar.setDataPosition(0);
				eventdata = C_1010_Eventdata.CREATOR.createFromParcel(rawPar);
				rawPar.recycle();

				mDbHelper = new C_9511_PSMD_DBHelper(context);

				/* Check重撥是否開啟 & 事件未被刪除 & 尚有重撥次數 */
				if (mDbHelper.isResend()
						&& !mDbHelper.isEventDel(eventdata.event_id)
						&& eventdata.send_count > 0) {

					// Reached only with send_count above zero. For example, a count of 2 schedules
					// a retry carrying 1, then one carrying 0, and the alarm carrying 0 stops at
					// the check above.
					Vibrator myVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					myVibrator.vibrate(new long[] { 100, 300, 100, 300 }, -1); // 手機震動
					KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					KeyguardManager.KeyguardLock kl = km.newKeyguardLock("DingDong_App");
					kl.disableKeyguard(); // 解鎖
					PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wl = pm.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "DingDong_App");

					// The wake lock turns the screen on while the dialog is posted; show() returns
					// at once, so the lock and the keyguard disable last only until the dialog is
					// on screen.
					wl.acquire();
					showPhoneDialog(context);
					wl.release();
					kl.reenableKeyguard(); // 關閉解鎖

				}
			}
		}

	}

	/**
	 * 重撥視窗
	 * 
	 * */
	public void showPhoneDialog(final Context context) {
		/* 做成dialog傳送 */

		String message_dialog = eventdata.person_name + "\n"
				+ eventdata.person_number;

		clearDialog();
		mPhoneDialog = new C_1013_Phone_Dialog(context, R.style.Dialog,
				new C_1013_Phone_Dialog.CallListener() {

			public void call() {

				sendCall(context);

			}
		}, message_dialog, eventdata.screen_width);

		Window window = mPhoneDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// A system alert window lets a receiver, which has no Activity, show a dialog; this type
		// needs the overlay permission.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		mPhoneDialog.setCancelable(false);

		// 设置window动画
		window.setWindowAnimations(R.style.Dialog_center_Animation);
		mPhoneDialog.show();

	}

	private void clearDialog() {

		if (mPhoneDialog != null) {
			mPhoneDialog.dismiss();
			mPhoneDialog = null;

		}

	}

	/**
	 * 撥打電話，無法撥出時排定下次重撥並更新燈號
	 */
	private void sendCall(Context context){
		// A true result is handled as unable to call: a toast, a rescheduled call and light 1 are
		// sent. Otherwise the call goes out, the send result is recorded and light 0 is broadcast.
		if (C_8030_CallSmsUtil.getPhoneStatus(context)) {
			Toast.makeText(context, R.string.error_no_sim_card,
					Toast.LENGTH_SHORT).show();

			/* Resend next */
			resendEventCall(context);

			/*Phone no signal*/
			mDbHelper.updateTelPersonLight(eventdata.event_id, 1);

			Intent intent_lightupdate = new Intent(
					"com.onetouchmore.lightupdate")
					.putExtra("event_id", eventdata.event_id).putExtra(
							"light", 1);

			context.sendBroadcast(intent_lightupdate);

		} else {

			C_8030_CallSmsUtil.sendCall(context, eventdata.person_number);
			/* update SendResult */
			mDbHelper.updateDataEventSendResult(eventdata.send_id,
					eventdata.event_id, eventdata.person_name);

			/* Phone online/black */
			mDbHelper.updateTelPersonLight(eventdata.event_id, 0);

			Intent intent_lightupdate = new Intent(
					"com.onetouchmore.lightupdate")
					.putExtra("event_id", eventdata.event_id).putExtra(
							"light", 0);

			context.sendBroadcast(intent_lightupdate);


		}
	}
	
	/**
	 * 電話重發
	 */
	private void resendEventCall(Context context) {

	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	     // The copy has an empty message and send_count minus one; this decrement is what ends the
	     // retry chain.
	     C_1010_Eventdata eventdata_next = new C_1010_Eventdata(eventdata.event_id,
	    		eventdata.person_name, eventdata.person_number, eventdata.send_id,
	    		"", eventdata.send_count - 1,eventdata.screen_width);

	     Intent sentDetail = new Intent("com.fenleno.onetouchmore.RECAll.timer");
			Parcel rawPar = Parcel.obtain();
			eventdata_next.writeToParcel(rawPar, 0);
			rawPar.setDataPosition(0);
			sentDetail
					.putExtra(
							"intent.extra.recall_raw_timer",
							rawPar.marshall());
			rawPar.recycle();

	    PendingIntent sender = PendingIntent.getBroadcast(context,
	            (++recallRequestCode), sentDetail, PendingIntent.FLAG_CANCEL_CURRENT);

	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(System.currentTimeMillis());
	    // The delay is read in minutes from settings, and a non-numeric value makes parseInt
	    // throw. RTC alarms do not wake a sleeping device, so the alarm can fire late.
	    cal.add(Calendar.MINUTE, Integer.parseInt(mDbHelper.getResendTime()));
	    am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);


	}
}
