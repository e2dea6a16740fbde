// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): showing an invite logs it.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public AppInviteDialog(Activity activity) {
	}

	public static boolean canShow() {
		return true;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
	}

	public static void show(Activity activity, AppInviteContent content) {
		Log.i("Facebook", "invite " + content.applinkUrl + " " + content.previewImageUrl);
	}

	public static class Result {
	}
}
