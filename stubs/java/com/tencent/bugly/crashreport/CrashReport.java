// Stand-in for Tencent Bugly's crash report SDK (a crash-report service, not rebuilt here): it
// logs what it is handed.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static String appId;

	public static void initCrashReport(Context context) {
		appId = context.getPackageName();
		Log.i("Bugly", "initCrashReport " + appId);
	}

	public static String getAppID() {
		return appId;
	}

	public static String getAppVer() {
		return "stand-in";
	}

	public static void putUserData(Context context, String key, String value) {
		Log.i("Bugly", "putUserData " + key + "=" + value);
	}

	public static void setUserId(String userId) {
		Log.i("Bugly", "setUserId " + userId);
	}
}
