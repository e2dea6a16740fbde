/*
 * Runs a Google Play in-app purchase and then reports it to a game server so coins can be
 * credited. A singleton built from a Context reads keys, callback URLs and parallel product arrays
 * from resources, then sets up an IabHelper. pay() stores the order details and posts a message to
 * a Handler, which starts the purchase flow on the handler's thread. The purchase listener hands a
 * finished or already-owned purchase to a CoinRequestThread, which signs and posts the order,
 * consumes the purchase when the server answers 0, 4 or 6, and reports back through the same
 * Handler. Static fields hold the helper, context and raw purchase data shared across these steps.
 */
package com.alterio.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.activity.gpPayUtil.IabHelper;
import com.alterio.sdk.activity.gpPayUtil.IabResult;
import com.alterio.sdk.activity.gpPayUtil.Inventory;
import com.alterio.sdk.activity.gpPayUtil.PostAsync;
import com.alterio.sdk.activity.gpPayUtil.Purchase;
import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.UtilMD5;
import com.alterio.sdk.util.Utils;
import com.facebook.appevents.AppEventsLogger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPayManager {
	// Secret appended to the order signature
	private static final String caculate = "YOUR_PAY_SIGN_SECRET";

	/**
	 * Single shared instance; onDestroy clears it only when a helper existed, so the next
	 * getInstance builds a fresh one.
	 */
	public static GPPayManager mInstance = null;
	/**
	 * Context from the construction call; later getInstance calls with another context do not
	 * replace it, and startPay casts it to Activity.
	 */
	public static Context mContext = null;

	public static final int RC_REQUEST = 10001; // request code for
												// the purchase flow
	private static final int GP_MSG_INIT_IABHELP = 200001;
	private static final int GP_MSG_PAY = 200002;
	private static final int GP_MSG_PAY_RESULT = 200003;

	/**
	 * Public codes for showing and hiding the loading dialog through gpPayHandler.
	 */
	public static final int GPPAY_MSG_SHOWLODING = 200004;
	public static final int GPPAY_MSG_HIDELODING = 200005;

	/**
	 * Shared billing helper; it is set to null after disposal in startPay's exception path or in
	 * onDestroy, which makes the next pay() post a setup instead of a purchase.
	 */
	public static IabHelper mIabHelper;

	/**
	 * Raw purchase data and signature from the setters; when empty, sendCoinRequest fills them
	 * from the current Purchase, and they stay set for later requests unless the setters overwrite
	 * them.
	 */
	private static String purchaseData = null;
	private static String dataSignature = null;

	private UserInfo mUserInfo;
	private String mGameCode;

	/**
	 * Order details saved by pay(); mPrice is filled from the product table in sendCoinRequest and
	 * read by analytic.
	 */
	private String mProductID = null;
	private String mServerID = null;
	private String mExtraDate = null;
	private float mPrice = 0.0f;

	private String mBase64EncodedPublicKey = "";
	private String mBase64EncodedPublicKeyTest;
	private String mCallBackUrl = null;
	private String mCallBackUrlTest = null;
	/**
	 * Parallel arrays read from resources: index i of each describes the same product, so the
	 * price and coin arrays need an entry at every index of mProductIds.
	 */
	private String[] mProductIds = null;
	private String[] mProductPrices = null;
	private int[] mProductGameCoins = null;

	/**
	 * Set to "a_" plus the extra data in startPay, then extended with user, purchase time and
	 * platform in sendCoinRequest.
	 */
	private String ddlOrderID = "";

	@SuppressLint("HandlerLeak")
	private Handler gpPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			LLLog("GPPayManager code:" + code);
			switch (code) {
			case GP_MSG_INIT_IABHELP:
				initIapHelper();
				break;
			case GP_MSG_PAY:
				startPay();
				break;
			case GP_MSG_PAY_RESULT:
				String errorStr = (String) msg.obj;
				Toast.makeText(mContext, errorStr, Toast.LENGTH_LONG).show();
				break;
			case GPPAY_MSG_SHOWLODING:
				LoadingDialog.show(mContext);
				break;
			case GPPAY_MSG_HIDELODING:
				LoadingDialog.hideLoading();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Lazily creates the instance under the class lock; the context argument matters only on the
	 * first call or after onDestroy cleared the instance.
	 */
	public static synchronized GPPayManager getInstance(Context context) {
		LLLog("GPPayManager Instance");
		if (mInstance == null) {
			synchronized (GPPayManager.class) {
				LLLog("GPPayManager mInstance is null");
				mInstance = new GPPayManager(context);
			}
		}
		return mInstance;
	}

	private GPPayManager(Context context) {
		LLLog("new GPPayManager context:" + context.toString());
		mContext = context;
		initDate();
	}

	/**
	 * Loads keys, callback URLs, product arrays and the game code by resource name, then sets up
	 * the helper when the production key is non-null.
	 */
	private void initDate() {
		LLLog("GPPayManager initDate");
		mBase64EncodedPublicKey = mContext.getResources().getString(
				Utils.getStringId(mContext, "google_pay_public_key"));
		mBase64EncodedPublicKeyTest = mContext
				.getResources()
				.getString(
						Utils.getStringId(mContext, "google_pay_public_key_test"));
		mCallBackUrl = mContext.getResources().getString(
				Utils.getStringId(mContext, "ddl_google_pay_callback_url"));
		mCallBackUrlTest = mContext.getResources().getString(
				Utils.getStringId(mContext, "ddl_google_pay_callback_url_test"));
		mProductIds = mContext.getResources().getStringArray(
				Utils.getStringArrayId(mContext, "ddl_google_pay_productId"));
		mProductPrices = mContext.getResources().getStringArray(
				Utils.getStringArrayId(mContext, "ddl_google_pay_price"));
		mProductGameCoins = mContext.getResources().getIntArray(
				Utils.getStringArrayId(mContext, "ddl_google_pay_gamecoin"));
		mGameCode = mContext.getResources().getString(
				ResourceUtil.getStringId(mContext, "ddl_pay_game_code"));

		if (mBase64EncodedPublicKey != null) {
			initIapHelper();
		} else if (mBase64EncodedPublicKey.length() <= 0) {
			LLLog("mBase64EncodedPublicKey is null");
			throw new RuntimeException(
					"Please put your app's google play public key in ddl_strings.xml.");
		}
	}

	/**
	 * Uses the test key in sandbox mode, creates a new helper and starts setup asynchronously; the
	 * listener only logs the outcome, and mIabHelper stays assigned either way.
	 */
	private void initIapHelper() {
		LLLog("GPPayManager initIapHelper");
		String gpBase64key = mBase64EncodedPublicKey;
		if(AlteRioSDK.isSandBox()){
			gpBase64key = mBase64EncodedPublicKeyTest;
		}
		LLLog("gpBase64key：" + gpBase64key);
		mIabHelper = new IabHelper(mContext, gpBase64key);
		mIabHelper.enableDebugLogging(true);
		LLLog("Starting setup.");

		mIabHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						LLLog("Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							LLLog("Setup failed.Problem setting up in-app billing: "
									+ result);
							return;
						}

						// Covers the helper having been disposed and nulled before setup finished.
						if (mIabHelper == null) {
							return;
						}

						LLLog("Setup successful. Querying inventory.");
					}
				});
	}

	/**
	 * Saves the order details, then posts either helper setup or the purchase start; when the
	 * helper is missing only setup is posted, and the purchase starts on a later call.
	 */
	public void pay(UserInfo user, String mServerID, String mExtraDate,
			String mProductID) {
		mUserInfo = user;
		this.mServerID = mServerID;
		this.mExtraDate = mExtraDate;
		this.mProductID = mProductID;
		if (mIabHelper == null) {
			gpPayHandler.sendEmptyMessage(GP_MSG_INIT_IABHELP);
		} else {
			gpPayHandler.sendEmptyMessage(GP_MSG_PAY);
		}
	}

	/**
	 * Runs on the handler's thread and returns without action when there is no helper, key or
	 * product ID. Any exception disposes and drops the helper so the next pay() sets it up again.
	 */
	private synchronized void startPay() {
		LLLog("startPay.");
		try {
			if (mIabHelper == null
					|| mBase64EncodedPublicKey == ""
					|| mBase64EncodedPublicKey.length() <= 0) {
				return;
			}
			if(AlteRioSDK.isSandBox()){
			}
			// Rebuilt on every start, e.g. extra data "77" gives "a_77"; sendCoinRequest appends
			// to this value.
			ddlOrderID = "a_" + mExtraDate;
			LLLog("Start pay orderid:" + ddlOrderID + "====mProductId:"
					+ mProductID + "====Price:" + getPrice(mProductID)
					+ "====Diamond:" + getGameCoin(mProductID));
			if (mProductID == null || mProductID.length() <= 0
					|| mProductID == "") {
				return;
			}

			// mExtraDate goes along as the developer payload; a non-Activity context makes the
			// cast throw and sends control to the catch block.
			mIabHelper.launchPurchaseFlow((Activity) mContext, mProductID,
					RC_REQUEST, mPurchaseFinishedListener, mExtraDate);
			gpPayHandler.sendEmptyMessage(GPPAY_MSG_SHOWLODING);
		} catch (Exception e) {
			e.printStackTrace();
			LLLog("Start pay Exception:" + e.getMessage());
			if (mIabHelper != null) {
				mIabHelper.dispose();
				mIabHelper = null;
			}
		}
	}

	/**
	 * Linear search of mProductIds; returns 0 for an unknown product or empty arrays, and
	 * productId must not be null.
	 */
	private int getGameCoin(String productId) {
		int amount = 0;
		if (mProductIds != null && mProductIds.length > 0
				&& mProductGameCoins != null && mProductGameCoins.length > 0) {
			for (int i = 0; i < mProductIds.length; i++) {
				if (productId.equals(mProductIds[i])) {
					amount = mProductGameCoins[i];
					break;
				}
			}
		}
		return amount;
	}

	/**
	 * Same lookup as getGameCoin, e.g. ids ["a","b"] with prices ["0.99","4.99"] gives 4.99 for
	 * "b"; a malformed price entry throws NumberFormatException.
	 */
	private float getPrice(String productId) {
		float amount = 0f;
		if (mProductIds != null && mProductIds.length > 0
				&& mProductPrices != null && mProductPrices.length > 0) {
			for (int i = 0; i < mProductIds.length; i++) {
				if (productId.equals(mProductIds[i])) {
					amount = Float.parseFloat(mProductPrices[i]);
					break;
				}
			}
		}
		return amount;
	}

	/**
	 * Disposes the shared helper and clears the instance only when a helper exists.
	 */
	public static void onDestroy() {
		if (mIabHelper != null) {
			mIabHelper.dispose();
			mIabHelper = null;
			mInstance = null;
			Log.d("DDLLog", "mIabHelper dispose");
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On success, or on a failure that still carries a purchase, crediting starts at once.
		// Response 7 (already owned, per the log) re-queries inventory and credits the owned
		// purchase; 3, 4, 5 and 6 show a dialog with a resource message; other failures are only
		// logged.
		@Override
		public void onIabPurchaseFinished(IabResult result,
				final Purchase purchase) {
			if (result.isFailure()) {
				// Handle error
				LLLog("OnIabPurchaseFinishedListener result isFailure and response is :"+result.getResponse());
				if (purchase != null) {
					LLLog("OnIabPurchaseFinishedListener result isFailure and purchase is not null.");
					CoinRequestThread coinRequestThread = new CoinRequestThread(
							purchase);
					coinRequestThread.start();
				}else if(result.getResponse() == 7){
					//消费失败的，重新查询再消费。
					LLLog("OnIabPurchaseFinishedListener result response is BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
					// The query asks for details of mProductID only, so only a leftover purchase
					// of that product can be credited here.
					mIabHelper.queryInventoryAsync(true,
							Arrays.asList(mProductID),
							new IabHelper.QueryInventoryFinishedListener() {
								
								@Override
								public void onQueryInventoryFinished(
										IabResult result, Inventory inv) {
									//消费商品
									if (mProductID != null
											&& mProductID.length() > 0
											&& mProductID != "") {
										Purchase purchase = inv.getPurchase(mProductID);
										if(purchase != null){
											LLLog("OnIabPurchaseFinishedListener finish gp flow and start the coinRequest task2"+ mProductID);
											CoinRequestThread coinRequestThread = new CoinRequestThread(
													purchase);
											coinRequestThread.start();
										}
									}
								}
							});
				}else if(result.getResponse() == 3){
					LLLog("OnIabPurchaseFinishedListener result response is BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
					String title = getStrings("ddl_google_pay_response_title");
					String message = getStrings("ddl_google_pay_response_result_billing_unavailable");
					showDialog(title,message);
				}else if(result.getResponse() == 5){
					LLLog("OnIabPurchaseFinishedListener result response is BILLING_RESPONSE_RESULT_DEVELOPER_ERROR");
					String title = getStrings("ddl_google_pay_response_title");
					String message = getStrings("ddl_google_pay_response_result_developer_error");
					showDialog(title,message);
				}else if(result.getResponse() == 6){
					LLLog("OnIabPurchaseFinishedListener result response is BILLING_RESPONSE_RESULT_ERROR");
					String title = getStrings("ddl_google_pay_response_title");
					String message = getStrings("ddl_google_pay_response_result_error");
					showDialog(title,message);
				}else if(result.getResponse() == 4){
					LLLog("OnIabPurchaseFinishedListener result response is BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
					String title = getStrings("ddl_google_pay_response_title");
					String message = getStrings("ddl_google_pay_response_result_item_unavailable");
					showDialog(title,message);
				}
			} else {
				// Add diamonds to user's account.

				LLLog("OnIabPurchaseFinishedListener finish gp flow and start the coinRequest task1");
				CoinRequestThread coinRequestThread = new CoinRequestThread(
						purchase);
				coinRequestThread.start();
			}
		}
	};
	
	/**
	 * Resolves a string resource by name through mContext.
	 */
	private String getStrings(String name){
		return mContext.getResources().getString(
				Utils.getStringId(mContext, name));
	}
	
	/**
	 * 弹出提示框，提示购买失败原因。
	 * @param title
	 * @param msg
	 */
	private void showDialog(String title,String msg){
		// Shows a title-and-message dialog with no buttons on mContext.
		new AlertDialog.Builder(mContext)
		.setTitle(title)
		.setMessage(msg)
		.create()
		.show();
	}

	/**
	 * Carries one purchase through server crediting off the handler's thread; UI work goes back
	 * through gpPayHandler.
	 */
	class CoinRequestThread extends Thread {
		private Purchase purchase;

		public CoinRequestThread(Purchase purchase) {
			this.purchase = purchase;
		}

		@Override
		public void run() {
			gpPayHandler.sendEmptyMessage(GPPAY_MSG_SHOWLODING);
			String result = sendCoinRequest(purchase);
			handleResult(result);
		}

		/**
		 * Builds JSON by concatenation in the order orderId, packageName, productId, purchaseTime,
		 * purchaseState, developerPayload, purchaseToken, with values inserted as-is and the two
		 * numbers unquoted; returns null if a getter throws.
		 */
		private String getPurchaseDate(Purchase purchase) {
			String jsonString = null;
			try {
				jsonString = "{\"orderId\":\"";
				jsonString+=purchase.getOrderId();
				
				jsonString+="\",";
				jsonString+="\"packageName\":\"";
				jsonString+=purchase.getPackageName();
				
				jsonString+="\",";
				jsonString+="\"productId\":\"";
				jsonString+=purchase.getSku();
				
				jsonString+="\",";
				jsonString+="\"purchaseTime\":";
				jsonString+=purchase.getPurchaseTime();
				
				jsonString+=",";
				jsonString+="\"purchaseState\":";
				jsonString+=purchase.getPurchaseState();
				
				jsonString+=",";
				jsonString+="\"developerPayload\":\"";
				jsonString+=purchase.getDeveloperPayload();
				
				jsonString+="\",";
				jsonString+="\"purchaseToken\":\"";
				jsonString+=purchase.getToken();
				
				jsonString+="\"}";
			} catch (Exception e) {
				e.printStackTrace();
				jsonString = null;
			}

			return jsonString;
		}

		/**
		 * Returns an empty string for a null purchase, which handleResult ignores; otherwise
		 * returns the server reply or an exception message.
		 */
		private String sendCoinRequest(Purchase purchase) {
			LLLog("CoinRequestTask doInBackground sendCoinRequest");
			String resultApi = "";
			if (purchase == null) {
				return resultApi;
			}
			String mThirdOrderId = purchase.getOrderId();
			String mUserID = mUserInfo.getUserId();
			mPrice = getPrice(purchase.getSku());
			int mGameCoin = getGameCoin(purchase.getSku());
			// Platform 1 for production and 0 in sandbox; it becomes the last part of the order
			// ID.
			int mPayPlatform = 1;
			int mVersion = 0;

			String purchaseTime = String.valueOf(purchase.getPurchaseTime());
			// Base64.DEFAULT output contains line breaks.
			String storeTransaction = Base64.encodeToString(purchase
					.getOriginalJson().getBytes(), Base64.DEFAULT);
			if(AlteRioSDK.isSandBox()){
				mPayPlatform = 0;
			}
			// Relies on startPay having reset the prefix, e.g. "a_77" becomes "a_77_u1_123_1" for
			// user "u1", purchase time 123 in production.
			ddlOrderID = ddlOrderID + "_" + mUserID + "_" + purchaseTime
					+ "_" + mPayPlatform;
			// E.g. order "a_77_u1_123_1", third-party order "GPA.1", user "u1", price 4.99 and 500
			// coins concatenate to "a_77_u1_123_1GPA.1u14.99500" before the secret, and the MD5 of
			// the whole string is the Sign.
			String mSignString = ddlOrderID + mThirdOrderId + mUserID + mPrice
					+ mGameCoin + caculate;
			LLLog("orderID:" + ddlOrderID);
			String mSign = UtilMD5.getMD5(mSignString);

			LLLog("mSign:" + mSign);

			if (purchaseData == null || purchaseData.length() <= 0) {
				LLLog("purchaseData is null reget purchaseData");
				purchaseData = getPurchaseDate(purchase);
			}
			if (dataSignature == null || dataSignature.length() <= 0) {
				LLLog("dataSignature is null reget dataSignature");
				dataSignature = purchase.getSignature();
			}

			String mCallurl = mCallBackUrl;
			if (AlteRioSDK.isSandBox()) {
				mCallurl = mCallBackUrlTest;
			}

			LLLog("mCallurl:" + mCallurl);

			String postData;
			// Form body in a fixed field order; Sign covers only order ID, third-party order ID,
			// user, price and coins among these fields.
			postData = String
					.format("OrderId=%s&ThirdOrderId=%s&Puid=%s&ServerId=%s&Gamecoins=%s&ProductId=%s&Price=%s&Extra=%s&DataTime=%s&StoreTransaction=%s&Gamecode=%s&Sign=%s&Version=%s&INAPPPURCHASEDATA=%s&INAPPDATASIGNATURE=%s",
							ddlOrderID, mThirdOrderId, mUserID, mServerID,
							mGameCoin, purchase.getSku(), mPrice, mExtraDate,
							purchaseTime, storeTransaction, mGameCode, mSign,
							mVersion, purchaseData, dataSignature);

			LLLog("mCallurl:" + mCallurl + "===postData:" + postData);

			if (mCallurl != null) {
				PostAsync postAsync = new PostAsync();
				postAsync.setUri(mCallurl);
				postAsync.setPostData(postData);
				try {
					// Blocks this worker thread until the post completes; on an exception its
					// message becomes the result and still goes through handleResult.
					resultApi = (String) postAsync.execute().get();
					LLLog("mCall result:" + resultApi);
				} catch (Exception e) {
					resultApi = e.getMessage();
					LLLog("CoinRequestTask onPostExecute Exception:"
							+ resultApi);
				}
			}

			return resultApi;
		}

		/**
		 * Expects a JSON reply with an integer "result". 0 consumes the purchase, toasts success
		 * and logs analytics when the price is positive; 4 and 6 consume without a toast; any
		 * other code toasts failure with the code. Unparsable replies are only logged.
		 */
		private void handleResult(String result) {
			if (result != null && result != "" && result.length() > 0) {
				LLLog("CoinRequestTask onPostExecute result is:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int ret = jsonObject.getInt("result");
					if (ret == 0) {
						// Consume product in google play
						mIabHelper.consumeSynchronize(purchase);
						Message msg = new Message();
						msg.what = GP_MSG_PAY_RESULT;
						msg.obj = getStrings("ddl_google_pay_result_ok");
						gpPayHandler.sendMessage(msg);
						gpPayHandler
								.sendEmptyMessage(GPPAY_MSG_HIDELODING);
						
						if(mPrice>0){
							analytic();
						}
					} else if (ret == 4 || ret == 6) {
						// Consume product in google play
						mIabHelper.consumeSynchronize(purchase);
						Utils.showLogD("CoinRequestTask onPostExecute orderId is exist purchase id ");
						gpPayHandler
								.sendEmptyMessage(GPPAY_MSG_HIDELODING);
					} else if(ret !=0){
						Message msg = new Message();
						msg.what = GP_MSG_PAY_RESULT;
						msg.obj = getStrings("ddl_google_pay_result_failed")+" code:"+ret;
						gpPayHandler.sendMessage(msg);
						gpPayHandler.sendEmptyMessage(GPPAY_MSG_HIDELODING);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LLLog("CoinRequestTask onPostExecute JSONException :"
							+ e.getMessage());
				} catch (Exception e) {
					LLLog("CoinRequestTask onPostExecute Exception :"
							+ e.getMessage());
				}
			}
		}
		
		/**
		 * 数据分析,发送数据给facebook和kochava
		 */
		private void analytic(){
			// Sends the price as a USD event twice through the Facebook logger and once through
			// the SDK's tracking call; any exception is caught and ignored so analytics cannot
			// change the purchase outcome.
			try{
				Bundle parameters = new Bundle();
				parameters.putString("fb_currency", "USD");
				parameters.putString("fb_content_type", "Success");
				parameters.putString("fb_content_id", "Google_Android_Payment");
				
				// 用FacebookSDK代码回传支付事件数据。
				AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
				logger.logEvent("fb_mobile_add_payment_info", mPrice, parameters);
				logger.logEvent("sdk_google_pay_android", mPrice, parameters);
				Log.d("DDLLog", "facebook trace google pay price:"+mPrice);
				
				// Takes the user ID from the SDK singleton rather than mUserInfo.
				String mPuid = AlteRioSDK.getInstance().getUserInfo().getUserId();
				// 用KochavaSDK代码回传支付事件数据。
				JSONObject valuePayload = new JSONObject();
				valuePayload.put("price", String.valueOf(mPrice));
				valuePayload.put("puid", "uid"+mPuid);
				AlteRioSDK.kochavaTrack("sdk_google_pay_android",valuePayload.toString());
				Log.d("DDLLog", "kochava track google pay price:"+mPrice);
			}catch (Exception e) {
			}
		}
		
	}

	/**
	 * Supplies raw purchase data that sendCoinRequest sends in place of JSON rebuilt from the
	 * Purchase.
	 */
	public void setPurchaseData(String purchaseData) {
		GPPayManager.purchaseData = purchaseData;
	}

	public void setDataSignature(String dataSignature) {
		GPPayManager.dataSignature = dataSignature;
	}

	/**
	 * Routes debug output through Utils.showLogD.
	 */
	public static void LLLog(String msg) {
		Utils.showLogD(msg);
	}
}
