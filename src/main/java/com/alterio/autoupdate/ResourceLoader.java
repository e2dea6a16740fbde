/*
 * Forwards the network availability check unchanged to BaseActivity's static method.
 */
package com.alterio.autoupdate;

import android.content.Context;

import com.alterio.common.activity.BaseActivity;

public class ResourceLoader {
	public static boolean isNetworkAvailable(Context context) {
		return BaseActivity.isNetworkAvailable(context);
	}
}
