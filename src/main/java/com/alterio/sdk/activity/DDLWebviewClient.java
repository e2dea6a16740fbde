package com.alterio.sdk.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pay pages' links inside their WebView.
 */
public class DDLWebviewClient extends WebViewClient {
	public DDLWebviewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
