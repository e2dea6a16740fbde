package com.alterio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterio.sdk.util.SharedPreferencesUtil;

/**
 * Moves the login that an earlier version kept in its own preferences into
 * SharedPreferencesUtil's store, once; the old store is then cleared.
 */
public class OldAccount {
	private static final String OLD_NAME = "ddl_account";
	private static final String[] KEYS = { "username", "pwMD5", "sign", "userType", "autoLoginChecked",
			"ChangedPassword" };

	public static void switchToNew(Context context) {
		SharedPreferences old = context.getSharedPreferences(OLD_NAME, Context.MODE_PRIVATE);
		if (!old.contains("username")) {
			return;
		}
		for (String key : KEYS) {
			String value = old.getString(key, null);
			if (value != null) {
				SharedPreferencesUtil.saveValue(context, key, value);
			}
		}
		old.edit().clear().commit();
	}
}
