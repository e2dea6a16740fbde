package com.alterio.sdk.util;

import android.content.Context;

/** The SDK's resource ids, looked up by name like the patcher's. */
public class ResourceUtil extends com.alterio.autoupdate.ResourceUtil {
	public static int getStringArray(Context context, String name) {
		return getIdentifier(context, name, "array");
	}
}
