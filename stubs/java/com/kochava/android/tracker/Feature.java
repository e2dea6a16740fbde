// Stand-in for Kochava's tracker (ad attribution, not rebuilt here): it logs what it is handed.
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Feature {
	public Feature(Context context, HashMap<String, Object> data) {
		Log.i("Kochava", "init " + data);
	}

	public static void enableDebug(boolean debug) {
	}

	public static void setErrorDebug(boolean debug) {
	}

	public void event(String name, String value) {
		Log.i("Kochava", "event " + name + "=" + value);
	}
}
