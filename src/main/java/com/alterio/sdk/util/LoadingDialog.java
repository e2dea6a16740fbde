package com.alterio.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's one spinner while it waits for a server. */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		hideLoading();
		dialog = ProgressDialog.show(context, null, null, true, false);
	}

	public static void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
