/*
 * Shows the app's settings screen as a preference list. It loads each setting's stored value from
 * the settings database helper and writes every change straight back through that helper. onCreate
 * reads the stored theme and then calls initView, which binds the preference objects, fills them
 * through initData, applies theme layouts through updateTheme and attaches the listeners. The
 * backup, restore, theme and sync entries open dialogs held in fields that clearDialog dismisses
 * on pause and destroy. A broadcast receiver, registered in onResume and removed in onPause,
 * refreshes the phone list dialog and the sync entry's widget, and changing the language or theme
 * restarts this activity so the new value takes effect.
 */
package com.fenleno.onetouchmore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleno.onetouchmore.backuprestore.C_9011_BackUpTask;
import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.dialog.C_9011_BackUp_Dialog;
import com.fenleno.onetouchmore.dialog.C_9012_Restore_Dialog;
import com.fenleno.onetouchmore.dialog.C_9013_PhoneSynchro_Dialog;
import com.fenleno.onetouchmore.dialog.C_9014_PhoneInfoList_Dialog;
import com.fenleno.onetouchmore.dialog.C_9016_ChangeTheme_Dialog;
import com.fenleno.onetouchmore.model.C_SETUP_VALUE;
import com.fenleno.onetouchmore.preference.C_9010_IconPreference;
import com.fenleno.onetouchmore.preference.C_9010_MultiLineCheckBoxPreference;
import com.fenleno.onetouchmore.preference.C_9010_MultiLineListPreference;
import com.fenleno.onetouchmore.preference.C_9010_MultiLineRingtonePreference;
import com.fenleno.onetouchmore.preference.C_9010_Preference;
import com.fenleno.onetouchmore.preference.C_9010_SynoPreference;
import com.fenleno.onetouchmore.service.C_1010_ConService;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Built-in preference list activity whose rows are swapped between themed enabled and greyed
 * layouts according to the stored theme number and the related on/off settings.
 */
@SuppressLint("NewApi")
public class C_9010_SetupActivity extends PreferenceActivity{

	/**
	 * The sync entry, whose click opens the phone list when this device runs as the tablet server
	 * and the sync number dialog otherwise.
	 */
	private C_9010_SynoPreference mSynchroPref; 
	private C_9010_Preference     mBackUpListPref;
	private C_9010_Preference     mRestoreListPref;
	private C_9010_Preference     mThemeListPref;

	private C_9010_MultiLineCheckBoxPreference mDisplayMessageId;
	private C_9010_MultiLineListPreference     mLanguageListPref;
	private C_9010_MultiLineCheckBoxPreference mEnabledReceivedAlarm;
	/**
	 * Ringtone picker for the received-message alarm, greyed out while the received alarm setting
	 * is off.
	 */
	private C_9010_MultiLineRingtonePreference mSelectAlarm; 
	private C_9010_MultiLineCheckBoxPreference mEnabledReceivedVibrate;
	private C_9010_MultiLineCheckBoxPreference mEnabledConfirmRequired;
	private C_9010_MultiLineCheckBoxPreference mEnabledAutoResend;
	private C_9010_MultiLineListPreference     mResendCountListPref;
	private C_9010_MultiLineListPreference     mResendTimeIntervalListPref;
	private C_9010_MultiLineListPreference     mAppVersionListPref;

	private C_9010_IconPreference  mDoEZADPref;
	private C_9010_IconPreference  mDreamSmileADPref;

	private TextView             mTitleTv;
	private ImageView            mCancelIv;

	/**
	 * Application object queried for whether this device acts as tablet server or phone client.
	 */
	private C_9999_OtmApplication mOTMApp = null;
	/**
	 * Helper through which every setting is read and written, created in onCreate and recreated in
	 * onResume if it is null.
	 */
	private C_9511_PSMD_DBHelper  mDbHelper = null;
	/**
	 * Last chosen alarm ringtone; it is loaded from the database only while still null, so a pick
	 * made in this activity survives a later initData call.
	 */
	private Uri mSelectAlarmUri = null;

	/**
	 * Dialogs are kept in fields so clearDialog can dismiss them and the show methods can refuse
	 * to open a second copy while one is showing.
	 */
	private Dialog  mBackUpDialog = null;
	private Dialog  mRestoreDialog = null;
	private Dialog  mThemeDialog = null;
	private Dialog  mSynchroDialog = null;
	private LinearLayout mSetupLl;
	private View mLeftView;
	private RelativeLayout mTitleRl;
	private C_9014_PhoneInfoList_Dialog mPhoneListDialog = null;
	/**
	 * File names of the backups found by showRestorePref, sorted, and handed to the restore
	 * dialog.
	 */
	private ArrayList<String> mRestoreFilesList = new ArrayList<String>();

	/**
	 * Theme number that selects layouts in every switch below, where only 1 and 8 have layouts;
	 * the initial 8 is replaced by the stored theme in onCreate before any view is built.
	 */
	private int mAppTheme = 8;


	/**
	 * Simply closes the activity.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Builds the screen: window feature first, then the content and preference list, then the
	 * helper and stored theme that initView depends on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A custom title must be requested before the content view is set, so this call precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		System.out.println("come onCreate~");

		setContentView(R.layout.c_9010_setup);
		addPreferencesFromResource(R.xml.c_9010_set_prefs);
		// The custom title layout can only be installed after the content view exists.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.c_9010_title_layout);

		mDbHelper = new C_9511_PSMD_DBHelper(this);
		mOTMApp = (C_9999_OtmApplication)getApplication();
		// Read before initView because initData and updateTheme both choose layouts by this value.
		mAppTheme     =  mDbHelper.getOneTouchMoreTheme();

		initView();

	}

	/**
	 * Dismisses any open dialog so none outlives the activity window.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("come onDestroy~");
		clearDialog();
		super.onDestroy();
	}

	/**
	 * Undoes the receiver registration made in onResume; one unregister call removes the receiver
	 * for both of its filters.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(mUpdatePhoneListReceiver);
		clearDialog();
		super.onPause();
	}

	/**
	 * Registers the receiver on every resume so it pairs with the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		if(mDbHelper == null){
			mDbHelper = new C_9511_PSMD_DBHelper(this);
		}
		registerSynoPhoneReceiver();
		super.onResume();
	}

	/**
	 * Dismisses and drops each dialog that is currently showing; a dialog that exists but is not
	 * showing keeps its field, and the show methods then replace it.
	 */
	private void clearDialog(){

		if((mThemeDialog != null) && (mThemeDialog.isShowing())){
			mThemeDialog.dismiss();
			mThemeDialog = null;
		}
		if((mSynchroDialog != null) && (mSynchroDialog.isShowing())){
			mSynchroDialog.dismiss();
			mSynchroDialog = null;
		}
		if((mPhoneListDialog != null) && (mPhoneListDialog.isShowing())){
			mPhoneListDialog.dismiss();
			mPhoneListDialog = null;
		}
		if((mBackUpDialog != null) && (mBackUpDialog.isShowing())){
			mBackUpDialog.dismiss();
			mBackUpDialog = null;
		}
		if((mRestoreDialog != null) && (mRestoreDialog.isShowing())){
			mRestoreDialog.dismiss();
			mRestoreDialog = null;
		}
	}		

	/**
	 * Copies the stored settings into the preference widgets, then refreshes the restore entry
	 * from the backup folder.
	 */
	private void initData() {

		C_SETUP_VALUE setupItem = mDbHelper.initSetupData();
		mDisplayMessageId.setChecked(setupItem.isDisplay_message_id());

		// Finds the stored language among the value array and shows the entry at the same index;
		// if the stored value is the third value, index 2 is selected and the third display entry
		// becomes the summary, while no match leaves the preference as the XML defined it.
		String[] entries =  getResources().getStringArray(R.array.language_entries);
		String[] entryValues =  getResources().getStringArray(R.array.language_entries_value);
		for(int i=0;i<entryValues.length;i++){
			if(entryValues[i].equals(setupItem.getDefault_language())){
				mLanguageListPref.setSummary(entries[i]);
				mLanguageListPref.setValueIndex(i);
				break;
			}

		}

		mEnabledReceivedAlarm.setChecked(setupItem.isReceived_alarm());
		// An empty stored alarm string leaves the URI null, meaning no ringtone chosen yet.
		if(mSelectAlarmUri == null){
			if(!setupItem.getSelect_alarm().equals("")){
				mSelectAlarmUri = Uri.parse(setupItem.getSelect_alarm());
			}
		}
		mSelectAlarm.setDefaultValue(mSelectAlarmUri);
		// The summary shows the ringtone title only when the system can resolve a ringtone for the
		// URI, otherwise it keeps its previous text.
		Ringtone rt = RingtoneManager.getRingtone(C_9010_SetupActivity.this, mSelectAlarmUri);
		if(rt != null){
			mSelectAlarm.setSummary(rt.getTitle(C_9010_SetupActivity.this));
		}

		mEnabledReceivedVibrate.setChecked(setupItem.isReceived_vibrate());
		mEnabledConfirmRequired.setChecked(setupItem.isConfirm_required());

		boolean isAutoResend = setupItem.isRe_send();
		mEnabledAutoResend.setChecked(isAutoResend);

		// Resend count and interval are mapped from stored value to display entry the same way as
		// the language.
		entries =  getResources().getStringArray(R.array.re_send_count_entries);
		entryValues =  getResources().getStringArray(R.array.re_send_count_entries_value);
		for(int i=0;i<entryValues.length;i++){
			if(entryValues[i].equals(setupItem.getRe_send_count())){
				mResendCountListPref.setSummary(entries[i]);
				mResendCountListPref.setValueIndex(i);
				break;
			}

		}

		entries =  getResources().getStringArray(R.array.re_send_time_interval_entries);
		entryValues =  getResources().getStringArray(R.array.re_send_time_interval_entries_value);
		for(int i=0;i<entryValues.length;i++){
			if(entryValues[i].equals(setupItem.getRe_send_time_interval())){
				mResendTimeIntervalListPref.setSummary(entries[i]);
				mResendTimeIntervalListPref.setValueIndex(i);
				break;
			}
		}
		// Shows the installed version name; if the package lookup fails the trace is printed and
		// the summary stays unchanged.
		try {
			mAppVersionListPref.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Must run after mAppTheme is set, since it picks the restore entry's layout by theme.
		showRestorePref();


	}

	/**
	 * Binds preferences and title views, styles them, loads data, and wires listeners; fonts, data
	 * and theme are applied before listeners exist, so loading values does not trigger writes back
	 * to the database.
	 */
	private void initView(){

		// Keys must match those in the preference XML; a missing key gives null and later calls on
		// that field fail.
		mSynchroPref=(C_9010_SynoPreference)findPreference("synchro");
		mBackUpListPref = (C_9010_Preference)findPreference("backup");
		mRestoreListPref = (C_9010_Preference)findPreference("restore");
		mThemeListPref = (C_9010_Preference)findPreference("theme");

		mDisplayMessageId =  (C_9010_MultiLineCheckBoxPreference)findPreference("display_message_id");
		mLanguageListPref =  (C_9010_MultiLineListPreference)findPreference("languagelist");
		mEnabledReceivedAlarm =  (C_9010_MultiLineCheckBoxPreference)findPreference("received_alarm");
		mSelectAlarm =  (C_9010_MultiLineRingtonePreference)findPreference("select_alarm");
		mEnabledReceivedVibrate = (C_9010_MultiLineCheckBoxPreference)findPreference("received_vibrate");
		mEnabledConfirmRequired = (C_9010_MultiLineCheckBoxPreference)findPreference("confirm_required");
		mEnabledAutoResend = (C_9010_MultiLineCheckBoxPreference)findPreference("auto_resend");
		mResendCountListPref = (C_9010_MultiLineListPreference)findPreference("re_send_count");
		mResendTimeIntervalListPref = (C_9010_MultiLineListPreference)findPreference("re_send_time_interval");
		mDoEZADPref = (C_9010_IconPreference)findPreference("doez_ad");
		mDreamSmileADPref = (C_9010_IconPreference)findPreference("dreamsmile_ad");
		mAppVersionListPref = (C_9010_MultiLineListPreference)findPreference("app_version");

		mCancelIv = (ImageView)findViewById(R.id.cancel_iv);
		mTitleTv = (TextView)findViewById(R.id.imvTitle);
		mSetupLl = (LinearLayout)findViewById(R.id.setup_ll);

		mLeftView = findViewById(R.id.left_v);
		mTitleRl = (RelativeLayout)findViewById(R.id.relTitle);

		Resources resResource = getResources();

		Drawable icnDrawable = resResource.getDrawable(R.drawable.b_9010_doez_applogo);
		// Icons are set only on API levels above 11, that is 12 and up; older levels keep the XML
		// layout without them.
		if(android.os.Build.VERSION.SDK_INT > 11){
			mDoEZADPref.setIcon(icnDrawable);
		}

		icnDrawable = resResource.getDrawable(R.drawable.b_9010_dreamsmile_applogo);
		if(android.os.Build.VERSION.SDK_INT > 11){
			mDreamSmileADPref.setIcon(icnDrawable);
		}

		// Any mode other than these two keeps the title from the XML.
		if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER){	
			mSynchroPref.setTitle(R.string.synchro_set);
		}else if(mOTMApp.getmServerOrClient() == C_8000_Common.PHONE_CLIENT){
			mSynchroPref.setTitle(R.string.synchro);
		}

		setFonts();

		initData();

		updateTheme();

		mCancelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Returning true marks the click as handled.
		mSynchroPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(mOTMApp.getmServerOrClient() == C_8000_Common.TABLET_SERVER){
					showPhoneListDialog();
				}else{
					showSynchroNumDialog();
				}
				return true;
			}
		});

		mBackUpListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				showBackUpDialog();

				return true;
			}
		});

		mRestoreListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				showRestoreDialog();

				return true;
			}
		});

		mThemeListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				showThemeDialog();
				
				return true;
				
				

			}
		});

		mDisplayMessageId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				mDbHelper.updateDisplayMesid((Boolean)newValue);
				return true;
			}
		});

		// Saves the new language and, only when the displayed name actually changes, applies the
		// locale and restarts this activity so the whole screen reloads its strings and fonts;
		// choosing the current language again just saves.
		mLanguageListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				boolean isUpdateLanguage = false; 
				String[] entries =  getResources().getStringArray(R.array.language_entries);
				String[] entryValues =  getResources().getStringArray(R.array.language_entries_value);
				for(int i=0;i<entryValues.length;i++){
					if(entryValues[i].equals((String)newValue)){
						// Compares against the current summary to detect a real change before the
						// summary is overwritten on the next line.
						if(!preference.getSummary().toString().equals(entries[i])){
							isUpdateLanguage = true;
						}
						preference.setSummary(entries[i]);
						break;
					}
				}
				mDbHelper.updateLanguage((String)newValue);
				if(isUpdateLanguage){
					C_8020_LanguageUtil.setLanguage(C_9010_SetupActivity.this, mDbHelper.getLanguage());
					// Clear-top with a new-task flag starts a fresh copy, and finishing this one
					// stops two settings screens from stacking.
					startActivity(new Intent(C_9010_SetupActivity.this,C_9010_SetupActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
					C_9010_SetupActivity.this.finish();
				}
				return true;
			}
		});

		// Saves the alarm flag and greys or enables the ringtone row to match; for a theme other
		// than 1 or 8, turning it on leaves the row's layout unchanged.
		mEnabledReceivedAlarm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {	

				mDbHelper.updateReceivedAlarm((Boolean)newValue);
				if((Boolean)newValue){
					switch (mAppTheme) {
					case 1:
						mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
						break;
					case 8:
						mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
						break;
					default:
						break;
					}
				}
				else
					mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);

				return true;

			}
		});

		// Shows the picked ringtone's title when it resolves, caches its URI for initData, and
		// stores the URI string.
		mSelectAlarm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Ringtone rt = RingtoneManager.getRingtone(C_9010_SetupActivity.this, Uri.parse(newValue.toString()));
				if(rt != null){
					preference.setSummary(rt.getTitle(C_9010_SetupActivity.this));
				}
				mSelectAlarmUri = Uri.parse(newValue.toString());
				if(mSelectAlarmUri!=null){
					mDbHelper.updateSelectAlarm(mSelectAlarmUri.toString());
				}
				return true;
			}
		});

		mEnabledReceivedVibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				mDbHelper.updateReceivedVibrate((Boolean)newValue);
				return true;
			}
		});

		mEnabledConfirmRequired.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {	

				mDbHelper.updateConfirmRequired((Boolean)newValue);
				return true;
			}
		});

		// Saves the auto-resend flag and toggles both resend option rows together between themed
		// enabled and greyed layouts, mirroring the alarm listener.
		mEnabledAutoResend.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {	

				mDbHelper.updateAutoResend((Boolean)newValue);
				if((Boolean)newValue){
					switch (mAppTheme) {
					case 1:
						mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
						mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
						break;
					case 8:
						mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
						mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
						break;
					default:
						break;
					}
				}else{
					mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
					mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
				}
				return true;
			}
		});

		// Updates the summary to the display entry matching the picked value, then stores the raw
		// value; an unmatched value still gets stored.
		mResendCountListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				String[] entries =  getResources().getStringArray(R.array.re_send_count_entries);
				String[] entryValues =  getResources().getStringArray(R.array.re_send_count_entries_value);
				for(int i=0;i<entryValues.length;i++){
					if(entryValues[i].equals((String)newValue)){
						preference.setSummary(entries[i]);
						break;
					}
				}
				mDbHelper.updateResendCount((String)newValue);
				return true;
			}
		});

		mResendTimeIntervalListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				String[] entries =  getResources().getStringArray(R.array.re_send_time_interval_entries);
				String[] entryValues =  getResources().getStringArray(R.array.re_send_time_interval_entries_value);
				for(int i=0;i<entryValues.length;i++){
					if(entryValues[i].equals((String)newValue)){
						preference.setSummary(entries[i]);
						break;
					}
				}
				mDbHelper.updateResendTime((String)newValue);
				return true;
			}
		});

		// Opens a store page in whatever app handles a view intent for the link.
		mDoEZADPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				startActivity(new Intent("android.intent.action.VIEW",
			    		  Uri.parse("https://play.google.com/store/apps/details?id=com.fenleno.psmd"))
			    		  );
				return true;
			}
		});

		mDreamSmileADPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				startActivity(new Intent("android.intent.action.VIEW",
			    		  Uri.parse("http://www.appmaker.example/dreamsmile/index.html"))
			    		  );
				return true;
			}
		});
	}

	/**
	 * Both actions go to the same receiver, which tells them apart by action string in onReceive.
	 */
	private void registerSynoPhoneReceiver(){

		IntentFilter updatePhoneListFilter=new IntentFilter("com.onetouchmore.updatephonelist");
		registerReceiver(mUpdatePhoneListReceiver, updatePhoneListFilter);

		IntentFilter synoPhoneNameListFilter=new IntentFilter("com.onetouchmore.updatesynoname");
		registerReceiver(mUpdatePhoneListReceiver, synoPhoneNameListFilter);
	}

	/**
	 * Reacts only while the activity is resumed, since it is registered in onResume and removed in
	 * onPause.
	 */
	private BroadcastReceiver mUpdatePhoneListReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.onetouchmore.updatephonelist".equals(action)){
				// Refreshes the phone list only when its dialog is open; otherwise the broadcast
				// is ignored.
				if((mPhoneListDialog != null) && (mPhoneListDialog.isShowing())){
					mPhoneListDialog.mDialogListAdapter.notifyDataSetChanged();
				}
			}
			else if("com.onetouchmore.updatesynoname".equals(action)){
				// A missing connection extra counts as connected.
				boolean isConect = intent.getBooleanExtra("isConect", true);
				mSynchroPref.updatewidget(isConect);

			}
		}
	};


	/**
	 * Picks a font for the stored language and applies it to the title text only; an empty path
	 * keeps the default typeface.
	 */
	private void setFonts(){

		String fontsPath = C_8020_LanguageUtil.getFontsFromLanguage(mDbHelper.getLanguage());
		if(!fontsPath.equals("")){

			Typeface typeface = Typeface.createFromAsset(getAssets(), fontsPath);
			mTitleTv.setTypeface(typeface);
		}
	}


	/**
	 * Enables the restore entry only when the backup folder on external storage holds at least one
	 * ".backup" file, and rebuilds the file-name list from that folder.
	 */
	private void showRestorePref(){
		
		// Cleared first so a missing folder or an empty folder leaves the list empty.
		mRestoreFilesList.clear();
		File sdDir = Environment.getExternalStorageDirectory();
		File theDir = new File(sdDir, "/psmd/1touchmore/backup/");
		if (!theDir.exists()) {
			mRestoreListPref.setEnabled(false);
			mRestoreListPref.setLayoutResource(R.layout.c_9010_pfunable_layout);
		}
		else{
			// Only names ending in ".backup" are listed; listFiles returns null when the folder
			// cannot be read, which is handled like an empty folder.
			File[] files = theDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".backup");
				}
			});
			if(files == null || files.length == 0){
				mRestoreListPref.setEnabled(false);
				mRestoreListPref.setLayoutResource(R.layout.c_9010_pfunable_layout);
			}
			else{
				mRestoreListPref.setEnabled(true);
				// For a theme other than 1 or 8 the entry is enabled but keeps its previous
				// layout.
				switch (mAppTheme) {
				case 1:
					mRestoreListPref.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
					break;
				case 8:
					mRestoreListPref.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
					break;
				default:
					break;
				}

				// Sorts by path, which for files in one folder is name order, so "a.backup" comes
				// before "b.backup" in the dialog.
				Arrays.sort(files);
				mRestoreFilesList.clear();
				for(int i=0; i<files.length; i++)
				{
					mRestoreFilesList.add(files[i].getName());
				}
			}
		}
	}	


	/**
	 * Opens the theme picker unless one is already showing; the callback stores and applies only a
	 * theme that differs from the current one.
	 */
	private void showThemeDialog(){

		if((mThemeDialog == null) || (!mThemeDialog.isShowing())){

			mThemeDialog = new C_9016_ChangeTheme_Dialog(this, R.style.Dialog, new C_9016_ChangeTheme_Dialog.ChangeThemeListener() {

				@Override
				public void changeTheme(int theme) {
					// The restart makes onCreate read the new theme from the database, which is
					// how every layout gets switched.
					if(mAppTheme != theme){
						mDbHelper.updateOneTouchMoreTheme(theme);
						startActivity(new Intent(C_9010_SetupActivity.this,C_9010_SetupActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
						C_9010_SetupActivity.this.finish();
					}
				}
			});
			Window window = mThemeDialog.getWindow();
			window.setGravity(Gravity.CENTER); 
			mThemeDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mThemeDialog.show();
		}
	}

	/**
	 * Sets the layout of each preference row and the list and title colours for theme 1 or 8; any
	 * other value leaves the XML layouts and default colours.
	 */
	private void updateTheme(){

		switch (mAppTheme) {
		case 1:

			mSynchroPref.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mBackUpListPref.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mThemeListPref.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mDisplayMessageId.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mLanguageListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
			mEnabledReceivedAlarm.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mEnabledReceivedVibrate.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mEnabledConfirmRequired.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mEnabledAutoResend.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
			mDoEZADPref.setLayoutResource(R.layout.c_9010_icon_theme1_preference);
			mDreamSmileADPref.setLayoutResource(R.layout.c_9010_icon_theme1_preference);
			mAppVersionListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);

			// The ringtone and resend rows are greyed when their enabling setting is off, matching
			// what the change listeners do later.
			if(mDbHelper.isRingtone())
				mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
			else
				mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);

			if(mDbHelper.isResend()){
				mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
				mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfable_theme1_layout);
			}
			else {
				mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
				mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
			}
			// A zero cache colour hint keeps the list background from flashing a default colour
			// while scrolling.
			getListView().setDivider(getResources().getDrawable(R.color.setting_whitetheme_divider));
			getListView().setDividerHeight(1);
			getListView().setSelector(R.drawable.b_9010_theme1_bg); 
			getListView().setCacheColorHint(0);

			mSetupLl.setBackgroundColor(Color.parseColor("#ffffff"));
			mLeftView.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitleRl.setBackgroundColor(Color.parseColor("#38383b"));

			break;

		case 8:

			mSynchroPref.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mBackUpListPref.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mThemeListPref.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mDisplayMessageId.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mLanguageListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
			mEnabledReceivedAlarm.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mEnabledReceivedVibrate.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mEnabledConfirmRequired.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mEnabledAutoResend.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
			mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
			mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
			mDoEZADPref.setLayoutResource(R.layout.c_9010_icon_theme8_preference);
			mDreamSmileADPref.setLayoutResource(R.layout.c_9010_icon_theme8_preference);
			mAppVersionListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);

			if(mDbHelper.isRingtone())
				mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
			else
				mSelectAlarm.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);

			// The stored auto-resend flag decides the final layout of both resend rows.
			if(mDbHelper.isResend()){
				mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
				mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfable_theme8_layout);
			}
			else{ 
				mResendCountListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
				mResendTimeIntervalListPref.setLayoutResource(R.layout.c_9010_lpfunable_theme_layout);
			}

			getListView().setDivider(getResources().getDrawable(R.color.preacitivity_divider));
			getListView().setDividerHeight(1);
			getListView().setSelector(R.drawable.b_9010_theme8_bg); 
			getListView().setCacheColorHint(0);

			mLeftView.setBackgroundColor(Color.parseColor("#38383b"));
			mTitleRl.setBackgroundColor(Color.parseColor("#5e3d34"));
			mSetupLl.setBackgroundColor(Color.parseColor("#38383b"));

			break;

		}
	}

	/**
	 * Opens the backup name dialog; on confirm a backup task runs for the given file name and the
	 * restore entry is enabled at once without rescanning the folder.
	 */
	public void showBackUpDialog(){
		if((mBackUpDialog == null) || (!mBackUpDialog.isShowing())){
			mBackUpDialog = new C_9011_BackUp_Dialog(this, R.style.Dialog, new C_9011_BackUp_Dialog.BackUpListener() {

				@Override
				public void backUp(String fileName) {
					new C_9011_BackUpTask(C_9010_SetupActivity.this).execute(new String[] {fileName});
					mRestoreListPref.setEnabled(true);
					switch (mAppTheme) {
					case 1:
						mRestoreListPref.setLayoutResource(R.layout.c_9010_pfable_theme1_layout);
						break;
					case 8:
						mRestoreListPref.setLayoutResource(R.layout.c_9010_pfable_theme8_layout);
						break;
					default:
						break;
					}
				}
			});
			Window window = mBackUpDialog.getWindow();
			window.setGravity(Gravity.CENTER); 
			mBackUpDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mBackUpDialog.show();
		}
	}

	/**
	 * Before opening the phone list, sets the connection service's broadcast flag and sends the
	 * tablet's network announcement, so replying phones can fill the list while it is shown.
	 */
	public void showPhoneListDialog(){
		if((mPhoneListDialog == null) || (!mPhoneListDialog.isShowing())){

			C_1010_ConService.isUdpCast = true;
			C_1010_ConService.tabletUdpSend(C_9010_SetupActivity.this);

			mPhoneListDialog = new C_9014_PhoneInfoList_Dialog(this,R.style.Dialog);
			Window window = mPhoneListDialog.getWindow();
			window.setGravity(Gravity.CENTER); 
			mPhoneListDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mPhoneListDialog.show();

		}
	}

	/**
	 * Rescans the backup folder first so the dialog lists current files even after a backup made
	 * in this session.
	 */
	public void showRestoreDialog(){
		if((mRestoreDialog == null) || (!mRestoreDialog.isShowing())){
			showRestorePref();
			// With no backup left the entry is now disabled and no dialog opens.
			if (!mRestoreListPref.isEnabled()) {
				return;
			}
			// Gets the list just rebuilt by showRestorePref, sorted by name.
			mRestoreDialog = new C_9012_Restore_Dialog(C_9010_SetupActivity.this, R.style.Dialog, mRestoreFilesList);
			Window window = mRestoreDialog.getWindow();
			window.setGravity(Gravity.CENTER); 
			mRestoreDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_center_Animation);
			mRestoreDialog.show();
		}
	}

	/**
	 * Opens the phone sync dialog unless one is already showing; its click callback does nothing
	 * here, and it uses a faster animation than the other dialogs.
	 */
	public void showSynchroNumDialog(){
		if((mSynchroDialog == null) || (!mSynchroDialog.isShowing())){

			mSynchroDialog = new C_9013_PhoneSynchro_Dialog(this, R.style.Dialog, new C_9013_PhoneSynchro_Dialog.SynchroClickLinstener() {

				@Override
				public void synchroLinstner() {
					
				}
			});
			Window window = mSynchroDialog.getWindow();
			window.setGravity(Gravity.CENTER); 
			mSynchroDialog.setCanceledOnTouchOutside(true);
			window.setWindowAnimations(R.style.Dialog_centerfast_Animation);
			mSynchroDialog.show();
		}
	}

}
