/*
 * Splash screen that shows a full-screen layout, then after a 1000 ms delay applies the stored
 * language, records screen metrics and device role, turns Wi-Fi on if it is off and resets unknown
 * themes. It then opens either the event list or the teaching screen and finishes. onDestroy
 * removes the pending callback.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.db.C_9511_PSMD_DBHelper;
import com.fenleno.onetouchmore.utils.C_8020_LanguageUtil;

import java.util.Timer;

public class MainActivity extends Activity {
	private C_9511_PSMD_DBHelper mDbHelper = null;
	
	Timer mTimer;
	
	public final int mPlayTime = 100;
	
	private C_9999_OtmApplication mOTMApp = null;
	
	private Handler mHandler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        mDbHelper = new C_9511_PSMD_DBHelper(this);
        mOTMApp = (C_9999_OtmApplication)this.getApplication();
        // The startup work runs on the main thread after 1000 ms.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				C_8020_LanguageUtil.setLanguage(MainActivity.this, mDbHelper.getLanguage());
		    	recordScreenAndRole();
		    	WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		    	if (!wifiManager.isWifiEnabled()) {
		    		wifiManager.setWifiEnabled(true);
				}
		    	setTheme();
		    	// A widget launch forwards its event id to the event list. Otherwise teaching is
		    	// shown when the tuition setting is on or this version runs for the first time.
		    	// Because of short-circuit evaluation, compareCurVersion and its stored version
		    	// update run only when the tuition setting is off.
		    	if(getIntent().getBooleanExtra("widget_come", false)){
		    		startActivity(new Intent(MainActivity.this,C_1010_EventListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("event_id",getIntent().getIntExtra("event_id", 0)).putExtra("widget_come", true));
		    	}else if(!mDbHelper.getTuitionSet() && !compareCurVersion()){
		    		startActivity(new Intent(MainActivity.this,C_1010_EventListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		    	}else{
		    		/** Switch teaching activity */
		    		startActivity(new Intent(MainActivity.this,C_1000_TeachingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		    	}
		    	finish();
			}
		}, 1000);
	

    	
    }
	
	/**
	 * Compares the installed versionCode with the one stored under FIRST_RUN, which defaults to 1.
	 * On a mismatch it stores the new code and returns true: stored 1 and installed 5 gives true
	 * once, then false on the next launch. A failed package lookup returns false.
	 */
	private boolean compareCurVersion(){
		try {  
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
			int versionNumber = info.versionCode;  
			SharedPreferences settings = getSharedPreferences("PREF_DEMO" , 0);  
			int storedVersionNumber = settings.getInt("FIRST_RUN", 1);  
			if ( versionNumber != storedVersionNumber) {  
				    // code to run on first run of this version
				    SharedPreferences.Editor editor = settings.edit();  
				    editor.putInt("FIRST_RUN", versionNumber);
				    editor.commit();
				    return true;
				} else {  
				    // code to run when app already installed
					return false;
				}  
		} catch (PackageManager.NameNotFoundException e) {  
				e.printStackTrace(); 
		}
		return false;
	}
	
	private void recordScreenAndRole(){
		PackageManager pm = getPackageManager();
  	    boolean hasTelephony = 
  	               pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		getWindowManager().getDefaultDisplay();
		// For 1080 by 1920 at density 3, the diagonal is about 2202.9 pixels, and dividing by 480
		// gives about 4.59 inches.
		double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)); 
		double screenSize = diagonalPixels / (160 * dm.density);  
		mOTMApp.setmScreenHeight(dm.heightPixels);
		mOTMApp.setmScreenWidth(dm.widthPixels);
		mOTMApp.setmScreenSize(screenSize);
		// The width also goes to the database, where the group screen reads it back for the swipe
		// offset.
		mDbHelper.setScreenWidth(dm.widthPixels);
		mDbHelper.setScreenHeight(dm.heightPixels);
  	    // Devices with telephony become the tablet server only above 6.9 inches; devices without
  	    // telephony are always the tablet server.
  	    if(hasTelephony){
  	    	if(screenSize > 6.9){
  	    		mOTMApp.setmServerOrClient(C_8000_Common.TABLET_SERVER);
  	    	}else{
  	    		mOTMApp.setmServerOrClient(C_8000_Common.PHONE_CLIENT);
  	    	}
  	    	System.out.println("screenwidth:"+dm.widthPixels);
  	    	System.out.println("screenheight:"+dm.heightPixels);
  	    	System.out.println("screenSize:"+screenSize);
  	    }else{
  	    	System.out.println("as server~");
  	    	mOTMApp.setmServerOrClient(C_8000_Common.TABLET_SERVER);
  	    }
	}
	
	/**
	 * Themes 1 and 8 are kept, and any other stored value is overwritten with 8.
	 */
	private void setTheme(){
		int theme = mDbHelper.getOneTouchMoreTheme();
		switch(theme){
		case 1:
			break;
		case 8:
			break;
		default:
			mDbHelper.updateOneTouchMoreTheme(8);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay opens nothing.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {  
	    super.onResume();  
	   
	}
}
