package com.alterio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alterio.sdk.util.CalledByJS;
import com.alterio.sdk.util.SharedPreferencesUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-screen WebView showing the asset page named by the "uri" extra. The page calls this
 * activity's @CalledByJS methods by name through the "DDLBridge" object; the native side calls the
 * page's functions with nativeInvokeJS.
 */
public class BaseWebViewActivity extends Activity {
	protected WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Bridge(), "DDLBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pageFinished();
			}
		});
		setContentView(webView);
		loadUri(getIntent().getStringExtra("uri"));
	}

	/** Called when the page has loaded. */
	public void pageFinished() {
	}

	public void loadUri(String uri) {
		webView.loadUrl("file:///android_asset/" + uri);
	}

	/** Calls the page's function with the arguments as JavaScript strings. */
	public void nativeInvokeJS(String function, String... args) {
		StringBuilder call = new StringBuilder(function).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
		}
		webView.evaluateJavascript(call.append(')').toString(), null);
	}

	@CalledByJS
	public void close() {
		finish();
	}

	public String getValue(String key, String defValue) {
		return SharedPreferencesUtil.getValue(this, key, defValue);
	}

	/** Keeps a value that the page hands over, such as the login it made. */
	@CalledByJS
	public void saveValue(String key, String value) {
		SharedPreferencesUtil.saveValue(this, key, value);
	}

	/** The page's way in: call(name, JSON array of string arguments), run on the main thread. */
	public class Bridge {
		@JavascriptInterface
		public void call(final String name, String argsJson) throws JSONException {
			JSONArray array = new JSONArray(argsJson);
			final Object[] args = new Object[array.length()];
			for (int i = 0; i < args.length; i++) {
				args[i] = array.getString(i);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (Method method : BaseWebViewActivity.this.getClass().getMethods()) {
						if (method.getName().equals(name) && method.isAnnotationPresent(CalledByJS.class)
								&& method.getParameterTypes().length == args.length) {
							try {
								method.invoke(BaseWebViewActivity.this, args);
							} catch (Exception e) {
								Log.e("DDLLog", "page call " + name + ": " + e);
							}
							return;
						}
					}
					Log.w("DDLLog", "page call " + name + ": no such @CalledByJS method");
				}
			});
		}
	}
}
