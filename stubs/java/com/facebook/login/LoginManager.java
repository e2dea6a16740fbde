// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): a sign-in
// reports at once that the service is not available.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logOut() {
		Log.i("Facebook", "logOut");
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Log.i("Facebook", "logIn " + permissions);
		if (callback != null) {
			callback.onError(new FacebookException("Facebook sign-in is not available here"));
		}
	}
}
