/*
 * Integer codes shared by the update tasks, used as Handler message ids and as task states, plus
 * one string key. Interface fields are implicitly public static final.
 */
package com.alterio.autoupdate;

public interface AutoUpdateState
{
	public final int INIT_OK = 10000010;
	public final int INIT_FAIL = 10000011;
	public final int APK_DOWN_OVER = 10000013;
	public final int DOWN_UPDATE = 10000012;
	public final int DOWN_RES = 10000014;
	public final int DOWN_RESALL = 10000015;
	public final int UNZIP_RES = 10000016;
	public final int DOWNLOAD_FAIL = 10000017;
	public final int REDOWNLOAD = 10000019;
	public final int ISREDOWNLOAD = 10000020;
	public final int UNZIPFAIL = 10000021;
	public final int CHECKDATA = 10000022;
	public final int NETWORK_FAIL = 10000023;
	
	/**
	 * Sent by tasks each time the percentage of progress is recalculated.
	 */
	public final int PROPORTIONSIZE = 10000024;

	public final int CHECKRES_OK = 10000025;
	/**
	 * Sent by the asset extraction task just before it starts unzipping.
	 */
	public final int INITRESTOSDCARD = 10000026;
	public final int PROPORTIONSIZEFOINITRESTOSDCARD = 10000027;
	public final int SELECTSERVER_OK = 10000028;
	public final int TESTSERVERCONNECTION = 10000029;
	public final int jieyaFiald = 10000030;
	public final int checkSDXuanqu = 10000031;
	public final int checkSDXuanquSuc = 10000032;

	public final int START_TASK          = 10000033;
	public final int EXTPACKAGE_CANCEL   = 10000034;
	public final int ALLTASK_STOPED   = 10000035;
	public final int EXTPACKAGE_CANCEL_LISTENER  = 10000036;
	public final int DOWN_CONFIRM_PROCESS = 10000037;	
	public final int DOWN_TEXT_UPDATE_PROCESS = 10000038;
	public final int DOWN_TEXT_UPDATE_PROCESS_TIMER = 10000039;
	public final int FINISH_TASK = 10000040;
	/**
	 * Has the same value, 10000039, as DOWN_TEXT_UPDATE_PROCESS_TIMER, so a receiver comparing
	 * codes cannot tell the two apart.
	 */
	public final int BEGIN_EXTPACKAGE = 10000039;
	public final int DELETE_RES_COMPLETE = 10000041;
	
	public final int WIFIBROKEN= 10000056;
	public final int NONET= 10000057;
	public final int NONET_MORE= 10000058;

	/**
	 * Task lifecycle states rather than message ids.
	 */
	public static final int STATE_NONE = 10000078;
	public static final int STATE_FINISH = 10000079;
	public static final int STATE_LOADING = 10000080;
	public static final int STATE_STOPPED = 10000081;
	
	public static String RESOURCE_PATH_KEY = "resource_path";
	
	public final int DOWNLOAD_GOOGLE_APK = 10000082;
}
