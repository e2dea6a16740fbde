/*
 * Stores and reads string settings in a private SharedPreferences file named patch_config, reached
 * through AutoUpdate.activity on every call. While that activity is null, save does nothing and
 * get returns "", as get also does for unknown keys.
 */
package com.alterio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterio.autoupdate.AutoUpdate;

public class PreferencesUtil {
	private static final String CONFIG_NAME = "patch_config";

	public static void save(String key, String val) {
		if (getSP() != null) {
			SharedPreferences.Editor editor = getSP().edit();
			editor.putString(key, val);
			editor.commit();
		}
	}

	public static String get(String key) {
		return getSP() == null ? "" : getSP().getString(key, "");
	}

	private static SharedPreferences getSP() {
		Context ctx = AutoUpdate.activity;
		return ctx == null ? null : ctx.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
	}

}
