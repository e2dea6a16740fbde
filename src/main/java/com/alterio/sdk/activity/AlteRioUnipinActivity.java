/*
 * Opens the Unipin payment page in a WebView for a new order id. getIntentParam fills the user,
 * server, game code, extra data and sandbox flag from the intent. initDataForArray reads the
 * release and sandbox callback URLs, and initView sets up the WebView and posts message 110. The
 * handler then calls loadPage, which builds the order id, picks the URL by the sandbox flag and
 * loads it.
 */
package com.alterio.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;

public class AlteRioUnipinActivity extends BasePayActivity{
	private WebView cpWebView = null;
	/**
	 * Built anew on each load from the extra data, user id, current time and sandbox flag.
	 */
	private String orderId = null;
	
	private String callbackUrl = null;
	private String callbackUrlSandbox = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentParam must come first, because the later steps use the mContext and flags it
		// sets.
		super.onCreate(savedInstanceState);
		getIntentParam();
		initDataForArray();
		initView();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ddl_pay_web"), null);
		setContentView(view);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_web_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cpWebView = (WebView)view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_web_view"));
		cpWebView.clearCache(true);
		cpWebView.getSettings().setJavaScriptEnabled(true);
		cpWebView.getSettings().setSupportZoom(false);
		cpWebView.setWebViewClient(new DDLWebviewClient(this));
		// Handled by cpWebHandler, which runs loadPage after onCreate returns.
		cpWebHandler.sendEmptyMessage(110);
	}
	
	private void initDataForArray(){
		callbackUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_unipin_callback_release_url"));
		callbackUrlSandbox = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_unipin_callback_sandbox_url"));
	}
	
	private void getIntentParam(){
		mContext = AlteRioSDK.getInstance().getContext();
		mBundle = getIntent().getExtras();
		mUserInfo =(UserInfo) mBundle.getSerializable("userinfo_key");//登录用户
		mServerId = mBundle.getString("server_id_key");//区服Id
		mGameCode = mBundle.getString("game_code_key");//游戏Code
		mExtraDate = mBundle.getString("extra_date_key");//额外数据
		mSandbox = mBundle.getBoolean("sandbox_key");//是否沙盒状态
	}
	
	@SuppressLint("SimpleDateFormat")
	private void loadPage(){
		if(callbackUrl == null || callbackUrlSandbox == null){
			finish();
			return;
		}
		// The last order-id field is 1 for release and 0 for sandbox.
		int sandboxInt = 1;
		String mUrl = callbackUrl;
		if(mSandbox){
			sandboxInt = 0;
			mUrl = callbackUrlSandbox;
		}
		//a_{extra_date}_{userid}_{timestamp}_{issandbox}
		String puid = mUserInfo.getUserId();
		long mDataTime = System.currentTimeMillis();
		orderId = "a_" + mExtraDate + "_" + puid + "_" + mDataTime
				+ "_" + sandboxInt;
		Utils.showLogD("unipin pay orderId:" + orderId);
		//加入cp付款必填引数
		mUrl = mUrl + "?orderid=";
		// Uri.encode percent-encodes any reserved characters, so the id reaches the page as a
		// single query value.
		mUrl = mUrl + Uri.encode(orderId);
		Utils.showLogD("unipin load web view mUrl:" + mUrl);
		cpWebView.loadUrl(mUrl);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler cpWebHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			case 110:
				loadPage();
				break;
			default:
				break;
			}
		}
	};
}
