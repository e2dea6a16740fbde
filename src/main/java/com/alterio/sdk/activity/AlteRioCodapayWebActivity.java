/*
 * Shows a Codapay payment page in a WebView and reports a completed top-up to Facebook and
 * Kochava. onCreate reads the transaction id, sandbox flag and item from the intent extras, then
 * loads the release or sandbox callback URLs from string resources. It then sets up the WebView
 * and posts a message whose handler builds the URL and loads it. The chrome client watches page
 * titles and, on the first "OSTopUp" title, sends one Facebook event and two Kochava events from
 * the item's price.
 */
package com.alterio.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.R;
import com.alterio.sdk.data.CodapayItemInfo;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

public class AlteRioCodapayWebActivity extends Activity implements View.OnClickListener{
	/**
	 * codapay webview
	 */
	private WebView cpWebView = null;
	
	private Bundle bundle = null;
	/**activity上下文**/
	private Context mContext = null;
	/**
	 * Read from "sandbox_key"; when true, the sandbox callback URL is loaded instead of the
	 * release one.
	 */
	private boolean sandbox = false;
	/**
	 * Required: if it is missing, loadPage closes the activity instead of loading anything.
	 */
	private String txnId = null;
	/**
	 * Supplies the price that is reported; if it is null, a success title reports nothing.
	 */
	private CodapayItemInfo mItemInfo = null;
	private String callbackUrl = null;
	private String callbackUrlSandbox = null;
	/** set once the top-up has been reported, so a repeated title reports nothing */
	private boolean topUpTracked = false;
	
	/** 印尼汇率折合人民币汇率**/
	private final static double IDRRATETORMB = 0.00007527;
	/** fb codapay 充值成功打点事件**/
	private final static String FBPAY = "YYID_Android_CP_Pay";
	
	/**
	 * The order matters: getIntentParam sets mContext, which initDataForArray needs for resources,
	 * and initView posts the load that needs both URLs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParam();
		initDataForArray();
		initView();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		setContentView(R.layout.ddl_pay_web);
		findViewById(ResourceUtil.getId(mContext, "ddl_pay_web_close")).setOnClickListener(this);
		cpWebView = (WebView)findViewById(ResourceUtil.getId(mContext, "ddl_pay_web_view"));
		// Passing true also drops cached files on disk, so the payment page is fetched fresh.
		cpWebView.clearCache(true);
		cpWebView.getSettings().setJavaScriptEnabled(true);
		cpWebView.getSettings().setSupportZoom(false);
		cpWebView.setWebViewClient(new DDLWebviewClient(this));
		cpWebView.setWebChromeClient(codapayWebChromeClient);
		// Message 109 is handled by cpWebHandler, which calls loadPage on a later pass of the main
		// loop, after onCreate has returned.
		cpWebHandler.sendEmptyMessage(109);
	}
	
	private void initDataForArray(){
		callbackUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_codapay_callback_release_url"));
		callbackUrlSandbox = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_codapay_callback_sandbox_url"));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(mContext, "ddl_pay_web_close")){
			finish();
		}
	}
	
	private void getIntentParam(){
		// Resources and the Facebook logger use the SDK's context, not this activity.
		mContext = AlteRioSDK.getInstance().getContext();
		bundle = getIntent().getExtras();
		txnId = bundle.getString("codapay_txn_key");
		sandbox = bundle.getBoolean("sandbox_key");
		mItemInfo = (CodapayItemInfo) bundle.getSerializable("codapay_item_key");
	}
	
	
	private void loadPage(){
		// Any missing value ends the activity rather than loading a broken URL.
		if(txnId == null || callbackUrl == null || callbackUrlSandbox == null){
			finish();
			return;
		}
		String mUrl = callbackUrl;
		if(sandbox){
			mUrl = callbackUrlSandbox;
		}
		//加入cp付款必填引数
		mUrl = mUrl + "?type=3&browser_type=mobile-web&txn_id=";
		mUrl = mUrl + txnId;
		Utils.showLogD("codapay load web view mUrl:" + mUrl);
		cpWebView.loadUrl(mUrl);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler cpWebHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			case 109:
				loadPage();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * fb 跟踪充值成功数据
	 */
	WebChromeClient codapayWebChromeClient = new WebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			try{
				Utils.showLogD("codapay load web viesw title:" + title);
				// Success is recognised only by this exact page title, and reported once.
				if("OSTopUp".equals(title) && !topUpTracked){
					// Returning here leaves topUpTracked false, so a later matching title is
					// checked again.
					if(mItemInfo == null){
						return;
					}
					// Set before any reporting call, so an exception partway through skips the
					// remaining events and they are not retried.
					topUpTracked = true;
					//充值成功
					double price = mItemInfo.getPrice();
					//FB数据打点
					Bundle parameters = new Bundle();
					parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "IDR");
					parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Success");
					parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "Codapay_Android_Payment");
					// The price is passed as the event's value to sum, alongside the currency and
					// content parameters.
					AppEventsLogger.newLogger(mContext).logEvent(FBPAY,price, parameters);
					Log.d("DDLLog", "facebook trace codapay pay price:" + price);
					//Kochava 打点
					String mPuid = AlteRioSDK.getInstance().getUserInfo().getUserId();
					//使用印尼币数据打点
					JSONObject valuePayload = new JSONObject();
					valuePayload.put("price", String.valueOf(price));
					// A user id of "42" is sent as "uid42".
					valuePayload.put("puid", "uid" + mPuid);
					AlteRioSDK.kochavaTrack("sdk_codapay_pay_android", valuePayload.toString());
					Log.d("DDLLog", "kochava track codapay price:" + String.valueOf(price));
					
					//使用美元数据打点
					JSONObject valuePayload2 = new JSONObject();
					// A price of 100000 gives 100000 × 0.00007527 = 7.527, which is sent as the
					// string "7.527".
					double mPrice = price * IDRRATETORMB;
					valuePayload2.put("price", String.valueOf(mPrice));
					valuePayload2.put("puid", "uid" + mPuid);
					AlteRioSDK.kochavaTrack("sdk_codapay_pay_android_us", valuePayload2.toString());
					Log.d("DDLLog", "kochava track codapay pric us:" + String.valueOf(mPrice));
				}
			}catch(Exception e){
				// Errors such as a JSONException from put, or a failing SDK lookup, end up here
				// and are only logged.
				Utils.showLogD("codapay pay tracking error:" + e.getMessage());
			}
		}
	};
}
