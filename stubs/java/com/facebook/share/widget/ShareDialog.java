// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): showing a share
// logs it and reports that the service is not available.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(SharePhotoContent content) {
		Log.i("Facebook", "share " + content.photos.size() + " photo(s), bitmap " + content.photos.get(0).bitmap);
		if (callback != null) {
			callback.onError(new FacebookException("Facebook sharing is not available here"));
		}
	}
}
