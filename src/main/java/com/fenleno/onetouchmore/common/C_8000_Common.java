package com.fenleno.onetouchmore.common;

public class C_8000_Common {

	/********************* Network ********************************/
	// Auto Connect
	public static final int TABLET_SERVER = 1;
	public static final int PHONE_CLIENT = 2;
	/** The link's ports (control, database file, discovery): a run or test may set others. */
	public static int WIFI_SOCKET_PORT = 3358;
	public static int WIFI_DBSOCKET_PORT = 3359;
	/** The multicast group of the discovery; the system property BROADCAST_IP sets another. */
	public static final String BROADCAST_IP = System.getProperty("BROADCAST_IP", "224.0.0.1");
	public static int BROADCAST_PORT = 9998;
	public static final String HOST_SPOT_SSID = "HotSpot1TouchMore";
	/** The hotspot's password; the system property HOST_SPOT_PASS_WORD sets another. */
	public static final String HOST_SPOT_PASS_WORD = System.getProperty("HOST_SPOT_PASS_WORD", "goodgame");
	// Manual Connect Action
	public static final int ACTIONTYPE_SMS = 0;
	public static final int ACTIONTYPE_CALL = 1;

	/******************************** Languages ******************************/
	public static final int Lage_EN = 1;
	public static final int Lage_ES = 2;
	public static final int Lage_TW = 3;
	public static final int Lage_CN = 4;
	public static final int Lage_JA = 5;
	public static final int Lage_KO = 6;
	

	/********************* Fonts ********************************/
	public static final String EN_FONTS = "fonts/DaxCondensed.ttf";

	/********************** BroadCast ******************************/
	public static final String RECEIVE_SMS = "com.fenleno.onetouchmore.RECEIVE_SMS";
	public static final String REMIND_SMS = "com.fenleno.onetouchmore.REMIND_SMS";


	/**********************SMS******************************/
	public static int LIMIT_SMS_LENGTH = 70;
	/**********************NetWork Type******************************/
	public static int NO_CONNECT=0;
	public static int WIFI_CONNECT=1;
	public static int WIFIUDP_CONNECT=2;
	
	/********************** List item types ******************************/
	public static final int GROUP_TYPE_ITEM = 0;
	public static final int EVENT_TYPE_ITEM = 1;

}
