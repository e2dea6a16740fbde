/*
 * Static helpers: a debug log under the tag "DDLLog", and resource id lookups by name through the
 * SDK's ResourceUtil.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.util.Log;

public class Utils {
	public static void showLogD(String msg) {
		Log.d("DDLLog", msg);
	}

	public static int getStringId(Context context, String name) {
		return ResourceUtil.getStringId(context, name);
	}

	public static int getStringArrayId(Context context, String name) {
		return ResourceUtil.getStringArray(context, name);
	}
}
