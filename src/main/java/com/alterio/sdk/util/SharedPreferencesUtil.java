/*
 * Reads and writes string values in the private "ddl_sdk" preferences file. Each write uses
 * commit, so the value is on disk when the call returns.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved values: the login, the account history and the page's settings. */
public class SharedPreferencesUtil {
	private static final String NAME = "ddl_sdk";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * defValue is returned when the key is absent.
	 */
	public static String getValue(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void saveValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void removeValue(Context context, String key) {
		get(context).edit().remove(key).commit();
	}
}
