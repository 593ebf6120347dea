/*
 * Holds process-wide state shared by the activities: screen metrics and the server-or-client role
 * recorded by MainActivity, the connection status, and two info lists. onCreate starts ACRA crash
 * reporting, configured to show a toast with the crash text resource. Every field is reached
 * through plain getters and setters.
 */
package com.fenleno.onetouchmore;

import android.app.Application;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.parcelable.C_1010_Contacts_Info;
import com.fenleno.onetouchmore.parcelable.C_1010_PhoneSynchro_Info;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formKey = "", // will not be used
		mode = ReportingInteractionMode.TOAST,
		forceCloseDialogAfterToast = false,
		resToastText = R.string.crash_toast_text, // displayed as soon as the crash occurs
		formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY"
		)

public class C_9999_OtmApplication extends Application {

	private List<C_1010_PhoneSynchro_Info> mPhoneInfoList;
	
	private List<C_1010_Contacts_Info> mContactsList;
	
	
	/**
	 * Screen diagonal computed by MainActivity as diagonal pixels divided by 160 times density,
	 * which gives inches.
	 */
	private double mScreenSize;
	
	//means as server or client
	private int mServerOrClient = 2;
	
	/**
	 * Starts as NO_CONNECT; the group screen sends peer messages only when this differs from
	 * NO_CONNECT.
	 */
	private int mConnectStatus = C_8000_Common.NO_CONNECT;

	private int mScreenWidth;
	
	private int mScreenHeight;
	
	/**
	 * Both lists start empty and non-null, though the setters may replace them with any list.
	 */
	public C_9999_OtmApplication(){
		mPhoneInfoList = new ArrayList<C_1010_PhoneSynchro_Info>();
		mContactsList = new ArrayList<C_1010_Contacts_Info>();
	}
	
	public int getmConnectStatus() {
		return mConnectStatus;
	}

	public List<C_1010_Contacts_Info> getmContactsList() {
		return mContactsList;
	}

	public List<C_1010_PhoneSynchro_Info> getmPhoneInfoList() {
		return mPhoneInfoList;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public double getmScreenSize() {
		return mScreenSize;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public int getmServerOrClient() {
		return mServerOrClient;
	}

	@Override
	public void onCreate() {
		// ACRA is set up once per process here, before any activity runs.
		ACRA.init(this);
	}

	@Override
	public void onTerminate() {

	}

	public void setmConnectStatus(int mConnectStatus) {
		this.mConnectStatus = mConnectStatus;
	}

	public void setmContactsList(List<C_1010_Contacts_Info> mContactsList) {
		this.mContactsList = mContactsList;
	}

	public void setmPhoneInfoList(List<C_1010_PhoneSynchro_Info> mPhoneInfoList) {
		this.mPhoneInfoList = mPhoneInfoList;
	}

	public void setmScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}

	public void setmScreenSize(double mScreenSize) {
		this.mScreenSize = mScreenSize;
	}

	public void setmScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public void setmServerOrClient(int mServerOrClient) {
		this.mServerOrClient = mServerOrClient;
	}
	
}
