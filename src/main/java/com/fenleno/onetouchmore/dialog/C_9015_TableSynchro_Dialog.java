/*
 * Shows a dialog that asks for the synchronization code of one phone entry and checks it. On
 * confirm, the typed code is compared with the entry's code, or with the code of a matching entry
 * (same name and IP) in the application's phone list. On a match it saves the phone name and code
 * in the "SETTING_SYNCHRO" preferences, sends messages through the connection service, sets the
 * server socket to the phone's IP and broadcasts an update intent. A wrong or short code only
 * shows a toast. onCreate must load the application object, DB helper and stored theme before
 * initView, because initView, setFonts and updateTheme read them.
 */
package com.fenleno.onetouchmore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleno.onetouchmore.C_9999_OtmApplication;
import com.fenleno.onetouchmore.R;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.util.List;

/**
 * @description：Table_Synchro_Dialog
 * @usedfor：设置同步号码对话框
 **/

public class C_9015_TableSynchro_Dialog extends Dialog {
	private RelativeLayout mC9015_Rl;
	private TextView synchro_tv;
	private TextView mSureTv;
	private TextView mCancelTv;
	private EditText mEditText;
	private Context context;
	/**
	 * Phone entry given by the three-argument constructor. Its name and IP identify the target,
	 * and its synchro_num is the expected code if no list entry matches.
	 */
	private C_1010_PhoneSynchro_Info item;

	private C_9999_OtmApplication mOTMApp;

	private C_9511_PSMD_DBHelper mDbHelper = null;
	/**
	 * Starts at 8 (brown) but onCreate replaces it with the stored theme before updateTheme reads
	 * it.
	 */
	private int mAppTheme = 8;

	public C_9015_TableSynchro_Dialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context and item, and onCreate and the click handler rely on
	 * both.
	 */
	public C_9015_TableSynchro_Dialog(Context context, int theme,
			C_1010_PhoneSynchro_Info item) {
		super(context, theme);
		this.context = context;
		this.item = item;
	}

	private void initView() {

		mC9015_Rl = (RelativeLayout) findViewById(R.id.c_9015_Rl);
		synchro_tv = (TextView) findViewById(R.id.synchro_set_tv);
		mEditText = (EditText) findViewById(R.id.number_et);
		mSureTv = (TextView) findViewById(R.id.sure_iv);
		mCancelTv = (TextView) findViewById(R.id.cancel_iv);

		ViewGroup.LayoutParams lp = mC9015_Rl.getLayoutParams();
		// The dialog width is 80% of the screen width held by the application object; for example,
		// 1080 px gives 864.
		lp.width = (int) (mOTMApp.getmScreenWidth() * 0.8);

		setFonts(context);
		updateTheme();
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input under three characters is rejected with synchro_trip1 before any lookup.
				if (mEditText.getText().toString().length() >= 3) {
					String synchroNum = mEditText.getText().toString();
					String resultNum = item.synchro_num;

					List<C_1010_PhoneSynchro_Info> phoneInfoList = mOTMApp
							.getmPhoneInfoList();

					// 获取ip地址
					String resultIp = item.phone_ip;

					// The loop never breaks, so when several entries match both name and IP the
					// last one's code and IP are used. With no match, the item's own values stay.
					for (C_1010_PhoneSynchro_Info phoneitem : phoneInfoList) {
						if (phoneitem.phone_name.equals(item.phone_name)
								&& phoneitem.phone_ip.equals(item.phone_ip)) {
							resultNum = phoneitem.synchro_num;
							resultIp = phoneitem.phone_ip;
						}
					}

					// 判定是否开启数据同步功能
					if (synchroNum.equals(resultNum)) {
						dismiss();
						Toast toast = Toast.makeText(context,
								R.string.log_success, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

						// Stores the accepted name and code. commit writes them synchronously
						// before the messages below are sent.
						SharedPreferences synchroSp = context
								.getSharedPreferences("SETTING_SYNCHRO",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = synchroSp.edit();
						editor.putString("phonename", item.phone_name);
						editor.putString("synchro", synchroNum);
						editor.commit();

						// Message 24 (empty payload) is sent only on the tablet (TABLET_SERVER)
						// and a connection exists. It is sent before setSocketForServer(resultIp).
						if (mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER
								&& mOTMApp.getmConnectStatus() != C_8000_Common.NO_CONNECT) {
							C_1010_ConService.sendMessageHandle(new byte[0],
									(byte) 24);
						}

						// Runs after the optional message 24 and before message 2; both messages
						// carry empty payloads.
						C_1010_ConService.setSocketForServer(resultIp);
						C_1010_ConService.sendMessageHandle(new byte[0],
								(byte) 2);

						// The broadcast carries no extras and is sent only after the save and the
						// messages.
						Intent isynoname = new Intent(
								"com.onetouchmore.updatesynoname");
						context.sendBroadcast(isynoname);

					} else {
						// On a wrong code the dialog stays open so the user can try again.
						Toast toast = Toast.makeText(context,
								R.string.synchro_trip2, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				} else {
					Toast toast = Toast.makeText(context,
							R.string.synchro_trip1, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

	}

	private void setFonts(Context context) {

		// The font path comes from the stored language. An empty path keeps the default typeface
		// on all four views.
		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper
				.getLanguage());
		if (!fontsPath.equals("")) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					fontsPath);
			mCancelTv.setTypeface(typeface);
			mSureTv.setTypeface(typeface);
			synchro_tv.setTypeface(typeface);
			mEditText.setTypeface(typeface);
		}
	}

	private void updateTheme() {
		// Any theme value other than 1 or 8 leaves the colors defined in the layout.
		switch (mAppTheme) {
		// black theme
		case 1:
			mC9015_Rl.setBackgroundColor(Color.parseColor("#38373c"));
			mCancelTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mCancelTv.setTextColor(Color.parseColor("#f2b185"));
			mSureTv.setBackgroundColor(Color.parseColor("#3c3c3c"));
			mSureTv.setTextColor(Color.parseColor("#f2b185"));
			synchro_tv.setTextColor(Color.parseColor("#f2b185"));
			break;

		// brown theme
		case 8:
			mC9015_Rl.setBackgroundColor(Color.parseColor("#9b6541"));
			mCancelTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mCancelTv.setTextColor(Color.parseColor("#111112"));
			mSureTv.setBackgroundColor(Color.parseColor("#8e5c3a"));
			mSureTv.setTextColor(Color.parseColor("#111112"));
			synchro_tv.setTextColor(Color.parseColor("#fddac1"));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		dismiss();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_9015_table_dialog);
		// initView needs the application object for the screen width, and the click handler needs
		// it for the phone list and connection state.
		mOTMApp = (C_9999_OtmApplication) context.getApplicationContext();

		mDbHelper = new C_9511_PSMD_DBHelper(context);
		// The theme is loaded before initView so that updateTheme applies the stored value.
		mAppTheme = mDbHelper.getOneTouchMoreTheme();

		initView();

	}
}
