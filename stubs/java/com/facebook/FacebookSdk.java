// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): it logs its start.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		Log.i("Facebook", "sdkInitialize " + context.getPackageName());
	}
}
