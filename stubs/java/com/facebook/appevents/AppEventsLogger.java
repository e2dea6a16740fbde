// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): it logs the events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("Facebook", "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.i("Facebook", "deactivateApp");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name, double value, Bundle parameters) {
		Log.i("Facebook", "logEvent " + name + " " + value + " " + parameters);
	}
}
