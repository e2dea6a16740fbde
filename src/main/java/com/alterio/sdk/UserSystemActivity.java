/*
 * Hosts the web page that shows login, the user centre and account binding, and links it with
 * native SDK state. JavaScript calls the @CalledByJS methods, and native code answers through
 * nativeInvokeJS. pageFinished picks the view from intent extras once the page has loaded. Login
 * results come either from the page (loginCallBack) or from Facebook. Facebook runs in this order:
 * ThirdFacebookLogin, fbHandler, LoginManager, onActivityResult, the registered callback, a worker
 * thread that calls the server, then fbHandler again to close. Both login paths build a UserInfo,
 * store it on the AlteRioSDK singleton and update the floating window.
 */
package com.alterio.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.CalledByJS;
import com.alterio.sdk.util.DDLLog;
import com.alterio.sdk.util.KeyBoardListener;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;
import com.alterio.sdk.util.Utils;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆　个人中心界面
 */
public class UserSystemActivity extends BaseWebViewActivity {
	public static String TAG = UserSystemActivity.class.getSimpleName();
	private String apiUrl;
	/**
	 * Read from the "screen" extra, which defaults to portrait, and applied once in onCreate.
	 */
	private int screenOrientation;
	/**
	 * Message codes handled by fbHandler. They let Facebook steps started elsewhere run on the
	 * handler's thread.
	 */
	private static final int FACEBOOK_MSG_LOGIN = 0x11001;
	private static final int FACEBOOK_MSG_LOGIN_SUCCESS = 0x11002;
	private static final int FACEBOOK_MSG_DDL_LOGIN_SUCCESS = 0x11003;
	private static final int FACEBOOK_MSG_DDL_LOGOUT = 0x11004;
	/**
	 * Upper bound on entries kept in "accountsHistory" by saveAccountHistory, counting the newest
	 * one.
	 */
	private final int ACCOUNT_HISTORY_MAX = 5;
	private final String DESKEY = "";

	/**
	 * Page reloaded when the page reports a Sina login error.
	 */
	public static final String USER_MANAGER_URI = "ddlUserManager.html";

	// 用户类型
	public static final String USERTYPE_ALTERIO = "1";
	/**
	 * loginCallBack saves login history only for types "1" and "2". It treats "50" as a visitor
	 * and gives it the visitor float window instead of the user one.
	 */
	public static final String USERTYPE_PHONE = "2";
	public static final String USERTYPE_VISITOR = "50";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DDLLog.V(this, "onCreate start", TAG);
		// A keyboard listener failure is only printed, so the activity still loads its page.
		try {
			// 键盘弹出监听
			KeyBoardListener.getInstance(this).init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiUrl = getIntent().getStringExtra("apiUrl");
		screenOrientation = getIntent().getIntExtra("screen", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.d(TAG, "screenOrientation:" + screenOrientation);
		setRequestedOrientation(screenOrientation);
		DDLLog.V(this, "onCreate end", TAG);
	}

	@Override
	public void pageFinished() {
		Utils.showLogD("pageFinished");
		if (getIntent().getBooleanExtra("showUserInfo", false)) {
			// 1、用户已登录情况，显示用户中心。
			showUserCenter();
			DDLLog.V(this, "onCreate showUserCenter", TAG);
		} else if (getIntent().getBooleanExtra("showPayInfo", false)) {
			// 2、跳转到账号登录后待支付
			setPayInfo();
		} else if (getIntent().getBooleanExtra("showBindAccount", false)) {
			// 3、已登录用户关联账号
			showBindAccount();
		} else {
			// 4、用户未登录情况
			// 拿最近登录用户信息
			DDLLog.V(this, "onCreate setLastAccess", TAG);
			setLastAccess();
			initFacebook();
		}

	}

	/**
	 * Shows the login view, then passes apiUrl to the page. It refills the last account only when
	 * both stored values read here are non-empty. Any failure is logged and the login view stays
	 * as shown.
	 */
	private void setLastAccess() {
		try {
			nativeInvokeJS("showLoginView", "1", "1", Strings.getDeviceId(this));
			DDLLog.V(this, "setLastAccess start", TAG);
			nativeInvokeJS("modalInit", apiUrl);

			// 如果有登录信息，直接填充出来
			String userName = SharedPreferencesUtil.getValue(this,
					"username", "");
			String pwMD5 = SharedPreferencesUtil.getValue(this,
					"", "");
			if (!"".equals(userName) && !"".equals(pwMD5)) {
				nativeInvokeJS("setLastAccessCallback", userName, pwMD5);
			}
			DDLLog.V(this, "setLastAccess end", TAG);
		} catch (Exception e) {
			DDLLog.E(this, "setLastAccess catch = " + Log.getStackTraceString(e),
					TAG);
		}
	}

	/**
	 * Calls modalInit before showUserCenter so the page knows the API URL before it renders the
	 * user's data. The data includes the device id.
	 */
	private void showUserCenter() {
		try {
			JSONObject userinfo = userInfoToJSON();
			nativeInvokeJS("modalInit", apiUrl);
			nativeInvokeJS("showUserCenter", userinfo.toString(),
					Strings.getDeviceId(this));
		} catch (Exception e) {
			DDLLog.E(this, "showUserCenter catch = "
					+ Log.getStackTraceString(e), TAG);
		}
	}

	/**
	 * Not called from the page. It sends two tracking events for the new uid, then notifies
	 * loginRegisterCallback if one is set.
	 */
	public void registerSuc(String result) {

		AlteRioSDK.kochavaTrack("", "uid" + result);
		AlteRioSDK.kochavaTrack("", "uid" + result);

		if (AlteRioSDK.loginRegisterCallback != null)
		{
			AlteRioSDK.loginRegisterCallback.normalRegisterSuccess(result);
		}
	}

	/**
	 * Same sequence as showUserCenter, but used for the binding view. It has no try block.
	 */
	private void showBindAccount() {
		JSONObject userinfo = userInfoToJSON();
		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showBindAccount", userinfo.toString(),
				Strings.getDeviceId(this));
	}

	/**
	 * Returns an empty object when no user is logged in. The username is Base64 with NO_WRAP so it
	 * reaches JavaScript as one ASCII line, for example "bob" becomes "Ym9i". A failing put leaves
	 * the fields set before it in place.
	 */
	private JSONObject userInfoToJSON() {
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		JSONObject userInfoJson = new JSONObject();
		if (userInfo != null) {
			try {
				userInfoJson.put("username", Base64.encodeToString(userInfo
						.getUserName().getBytes(), Base64.NO_WRAP));
				userInfoJson.put("uid", userInfo.getUserId());
				userInfoJson.put("token", userInfo.getToken());
				userInfoJson.put("changedPassword",
						userInfo.getChangedPassword());
				userInfoJson.put("bindType", userInfo.getBindType());
				userInfoJson.put("userType", userInfo.getUserType());
			} catch (JSONException e) {
				DDLLog.E(this, "userInfoToJSON catch = "
						+ Log.getStackTraceString(e), TAG);
				e.printStackTrace();
			}
		}
		return userInfoJson;
	}

	@CalledByJS
	public void setApp() {
		// Gives the page the SDK's app id and key through setAppCallback.
		String appid = AlteRioSDK.getInstance().appId;
		String appKey = AlteRioSDK.getInstance().appKey;
		nativeInvokeJS("setAppCallback", appid, appKey);
	}

	@CalledByJS
	public void updateBindType(String bindType) {
		// Expects a current UserInfo to exist. It changes only the in-memory object.
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		userInfo.setBindType(bindType);
	}

	@CalledByJS
	public void updateToken(String token) {
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		userInfo.setToken(token);
	}

	@CalledByJS
	public void bindSuccessCallback(String username, String userType) {
		// The bind callback fires first. The local UserInfo is then updated, history is saved, and
		// the visitor float window is swapped for the user one.
		if (AlteRioSDK.getInstance().loginCallback != null) {
			// 关联完成需要修改userType，成功后调用回调方法
			AlteRioSDK.getInstance().loginCallback.visitorBindSuccess(userType);
		}
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		if (userInfo != null) {
			userInfo.setUserName(username);
			userInfo.setUserType(userType);
		}
		// 设置最近登录信息
		saveAccountHistory();
		// 替换游客浮标 为 用户浮标
		AlteRioSDK.getInstance().replaceUserFloatWindow(
				AlteRioSDK.getInstance().context);
	}

	@CalledByJS
	public void updateUserInfo(String userinfoJson) {
		try {
			// The payload arrives URI-encoded. getString throws if any key is missing, so fields
			// set before that key stay changed and a toast is shown.
			JSONObject json = new JSONObject(Uri.decode(userinfoJson));
			UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
			if (userInfo != null) {
				userInfo.setUserName(json.getString("username"));
				userInfo.setUserType(json.getString("userType"));
				userInfo.setUserId(json.getString("uid"));
				userInfo.setToken(json.getString("token"));
				userInfo.setChangedPassword(json.getString("changedPassword"));
				userInfo.setBindType(json.getString("bindType"));
			}
		} catch (JSONException e) {
			Toast.makeText(this,
					ResourceUtil.getStringId(this, "ddl_usersys_json_error"),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@CalledByJS
	public void loginCallBack(String ret) {
		try {

			// URLDecoder also turns '+' into a space, unlike the Uri.decode used in
			// updateUserInfo.
			JSONObject json = new JSONObject(URLDecoder.decode(ret, "utf-8"));
			// The presence of this key decides success. Without it, loginFailed fires and a
			// failure event is tracked, but only when a login callback is set.
			if (json.has("")) {

				boolean isSwitchAccount = getIntent().getBooleanExtra(
						"isSwitchAccount", false);
				// When the activity was opened to switch accounts, the old session's logout
				// callback fires before the new user is built.
				if (isSwitchAccount && AlteRioSDK.getInstance().loginCallback != null)
					AlteRioSDK.getInstance().loginCallback.logout();
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(json.getString(""));
				userInfo.setUserName(json.getString("UserName"));
				userInfo.setToken(json.getString("Token"));
				userInfo.setChangedPassword(json.getString("ChangedPassword"));
				userInfo.setBindType(json.getString("BindType"));
				userInfo.setUserType(json.getString("UserType"));

				if (userInfo.getUserType().equals(USERTYPE_VISITOR)) {
					// 替换用户浮标 为 游客浮标
					AlteRioSDK.getInstance().replaceVisitorFloatWindow(
							AlteRioSDK.getInstance().context);

					String mVisitorFirstLogin1 = null;
					String mVisitorPuid1 = null;
					try {
						mVisitorFirstLogin1 = SharedPreferencesUtil.getValue(
								this,
								"visitor_first_login",
								"0");
						mVisitorPuid1 = SharedPreferencesUtil.getValue(this,
								"visitor_first_puid",
								"null");
						String mPuidString = userInfo.getUserId();
						Log.d("", "mVisitorfirstLogin:" + mVisitorFirstLogin1
								+ "uid:" + mPuidString);
						// Tracks only the first visitor login on this device. For example, with
						// the flag at "0" and the stored puid "null", uid 42 is tracked, then "1"
						// and "42" are saved. Every later visitor login sees "1" and is skipped.
						if (("0".equals(mVisitorFirstLogin1) && (!userInfo
								.getUserId().equals(mVisitorPuid1)))) {
							Log.d("", "uid" + userInfo.getUserId());
							AlteRioSDK.kochavaTrack("", "uid" + mPuidString);
							AlteRioSDK.kochavaTrack("", "uid" + mPuidString);
							SharedPreferencesUtil
									.saveValue(
											this,
											"visitor_first_login",
											"1");
							SharedPreferencesUtil.saveValue(this,
									"visitor_first_puid",
									mPuidString);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// 替换游客浮标 为 用户浮标
					AlteRioSDK.getInstance().replaceUserFloatWindow(
							AlteRioSDK.getInstance().context);
				}

				// The new user is stored before the history save and before close, so the float
				// window and later calls see it.
				AlteRioSDK.getInstance().setUserInfo(userInfo);

				if (USERTYPE_ALTERIO.equals(userInfo.getUserType())
						|| USERTYPE_PHONE.equals(userInfo.getUserType()))
					saveAccountHistory();

				// The page stays open while either ChangedPassword or BindType is "0". The welcome
				// view pops up in both cases.
				if (!"0".equals(userInfo.getChangedPassword())
						&& !"0".equals(userInfo.getBindType())) {
					this.close();
				}

				AlteRioSDK.getInstance().popupWelcomeView();
			} else {
				if (AlteRioSDK.getInstance().loginCallback != null) {
					AlteRioSDK.getInstance().loginCallback.loginFailed();
					AlteRioSDK.kochavaTrack("sdk_login_failed", "");
				}
			}

		} catch (JSONException e) {
			DDLLog.E(this, "loginCallBack JSONException catch = "
					+ Log.getStackTraceString(e), TAG);
			e.printStackTrace();
			Toast.makeText(this,
					ResourceUtil.getStringId(this, "ddl_usersys_json_error2"),
					Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			DDLLog.E(this, "loginCallBack UnsupportedEncodingException catch = "
					+ Log.getStackTraceString(e), TAG);
			e.printStackTrace();
		}

	}

	/**
	 * 保存登陆历史记录
	 */
	@CalledByJS
	public void saveAccountHistory() {
		// Rebuilds the history with the current account first, then older entries, skipping
		// duplicates of its name and blank names, up to five in total. For example, with
		// [a,b,c,d,e] and current c the result is [c,a,b,d,e], and with current f it is
		// [f,a,b,c,d]. An empty current name is not added.
		String accountsJson = SharedPreferencesUtil.getValue(this,
				"accountsHistory", "");
		try {
			String userName = SharedPreferencesUtil.getValue(this,
					"username", "");
			String pwMD5 = SharedPreferencesUtil.getValue(this,
					"", "");
			JSONObject account = new JSONObject();
			account.put("username", userName);
			account.put("", pwMD5);

			JSONArray array;
			if (accountsJson == null || accountsJson == "") {
				array = new JSONArray();
			} else {
				array = new JSONArray(accountsJson);
			}
			JSONArray newArray = new JSONArray();

			if (!"".equals(account.get("username"))) {
				newArray.put(account);
			}

			// The length check runs before each put, so entries past the fifth are dropped.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				if (newArray.length() < ACCOUNT_HISTORY_MAX
						&& !obj.get("username").equals(
								account.getString("username"))
						&& !"".equals(obj.getString("username"))) {
					obj.put("username", obj.getString("username"));
					newArray.put(obj);
				}
			}

			SharedPreferencesUtil.saveValue(this,
					"accountsHistory", newArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears stored credentials and turns off auto-login before the SDK logs out, then closes this
	 * screen.
	 */
	public void logout() {
		SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
		SharedPreferencesUtil.removeValue(this, "username");
		SharedPreferencesUtil.removeValue(this, "");
		SharedPreferencesUtil.removeValue(this, "sign");
		AlteRioSDK.logout();
		finish();
	}

	@CalledByJS
	public void sinaLogin(String state, String code) {
	}

	/**
	 * Only the parsed copy gets Base64 usernames, and the stored history keeps plain names. An
	 * empty history sends "". A JSON error sends nothing.
	 */
	@CalledByJS
	public void setAllUsername() {
		// 已登录帐号列表
		String accountsJson = SharedPreferencesUtil.getValue(this,
				"accountsHistory", "");
		if (Strings.isEmpty(accountsJson)) {
			nativeInvokeJS("setAllUsernameCallBack", "");
			return;
		}
		try {
			JSONArray accounts = new JSONArray(accountsJson);
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject obj = accounts.getJSONObject(i);
				String base64Username = Base64.encodeToString(obj.getString(
						"username").getBytes(), Base64.NO_WRAP);
				obj.put("username", base64Username);
			}
			nativeInvokeJS("setAllUsernameCallBack", accounts.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Hides the float window while this screen is visible.
		super.onResume();
		if (AlteRioSDK.getFloatWindowManager() != null) {
			AlteRioSDK.getFloatWindowManager().dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shows the float window again only if a user is logged in when the screen goes away.
		if (AlteRioSDK.getInstance().getUserInfo() != null) {
			if (AlteRioSDK.getFloatWindowManager() != null) {
				AlteRioSDK.getFloatWindowManager().show();
			}
		}
	}

	@CalledByJS
	public void sinaLogin(String error_uri, String error,
			String error_description, String errorcode, String state) {
		// The error arguments are ignored. The user manager page is simply reloaded.
		loadUri(USER_MANAGER_URI);
	}

	@CalledByJS
	public void setAutoLoginCheckbox() {
		// Passes the page "" when the preference has never been set.
		String autoLoginChecked = getValue("autoLoginChecked", "");
		nativeInvokeJS("setAutoLoginCheckboxCallback", autoLoginChecked);
	}

	private void setPayInfo() {
	}

	@CalledByJS
	public void getDesString(String phone, String callbackString) {
		// The JavaScript function named by callbackString is called even when encryption fails,
		// and then it gets an empty string.
		String phoneStr = "";
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec desKeySpec = new DESKeySpec("".getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			IvParameterSpec iv = new IvParameterSpec("".getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			byte[] encryptbyte = cipher.doFinal(phone.getBytes());
			phoneStr = new String(Base64.encode(encryptbyte, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.getMessage());
		}
		Log.e("", "callbackString:" + callbackString);
		Log.e("", "phoneDES:" + phoneStr);
		nativeInvokeJS(callbackString, phoneStr);
	}

	@CalledByJS
	public void DDLog(String msg) {

		Log.e("", msg);
	}

	public boolean isFloatWindowInit = false;
	@SuppressLint("HandlerLeak")
	Handler fbHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FACEBOOK_MSG_LOGIN:
				Log.d("", "msg FACEBOOK_MSG_LOGIN");
				facebookLoginHanlder();
				break;
			case FACEBOOK_MSG_LOGIN_SUCCESS:
				final Bundle data = msg.getData();
				new Thread(new Runnable() {
					public void run() {
						Log.d("", "msg FACEBOOK_MSG_LOGIN_SUCCESS");
						facebookLoginSuccess(data);
					}
				}).start();
				break;
			case FACEBOOK_MSG_DDL_LOGIN_SUCCESS:
				Log.d("", "msg FACEBOOK_MSG_DDL_LOGIN_SUCCESS");
				close();
				AlteRioSDK.getInstance().popupWelcomeView();
				break;
			case FACEBOOK_MSG_DDL_LOGOUT:
				Log.d("", "msg FACEBOOK_MSG_DDL_LOGOUT");
				AlteRioSDK.getInstance().loginCallback.logout();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Registers on the SDK's shared CallbackManager. Results reach it only because
	 * onActivityResult forwards them.
	 */
	private void initFacebook() {
		Utils.showLogD("initFacebook ");
		LoginManager.getInstance().registerCallback(
				AlteRioSDK.getCallbackManager(),
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						Utils.showLogD("facebookLoginSuccess uid: "
								+ result.getAccessToken().getUserId());
						final Bundle data = new Bundle();

						// LoginResult is put in the Bundle as a Serializable, and
						// facebookLoginSuccess reads it back under the same key.
						data.putSerializable("FACEBOOK_MSG_LOGIN_SUCCESS",
								result);
						Message msg = new Message();
						msg.what = FACEBOOK_MSG_LOGIN_SUCCESS;
						msg.setData(data);
						fbHandler.sendMessage(msg);
					}

					@Override
					public void onError(FacebookException error) {
						Utils.showLogD("onError : " + error.getMessage());
					}

					@Override
					public void onCancel() {
						Utils.showLogD("onCancel");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.showLogD("callbackManager onActivityResult");
		// Without this forward, the registered FacebookCallback would never see the login result.
		AlteRioSDK.getCallbackManager().onActivityResult(requestCode,
				resultCode, data);
	}

	@CalledByJS
	public void ThirdFacebookLogin() {
		// Posting through fbHandler starts the login on the handler's thread, not the caller's.
		fbHandler.sendEmptyMessage(FACEBOOK_MSG_LOGIN);
	}

	/**
	 * Logs the signing key hashes, then logs out any current token so each request starts a fresh
	 * login.
	 */
	private void facebookLoginHanlder() {
		String pkName = this.getPackageName();
		Log.d("", "facebookLoginHanlder pkName:" + pkName);
		getHashKey(pkName);
		if (AccessToken.getCurrentAccessToken() != null) {
			Log.d("", "ThirdFacebookLogin logout");
			LoginManager.getInstance().logOut();
		}
		Log.d("", "ThirdFacebookLogin login");
		LoginManager.getInstance().logInWithPublishPermissions(this, null);
	}

	/**
	 * Runs on the worker thread. A null response, or one without the id key, is only logged and no
	 * callback fires. On success it stores the user, turns off auto-login and asks fbHandler to
	 * close. A missing FirstLogin then throws after that message is sent, so the screen closes but
	 * tracking and loginRegisterCallback are skipped.
	 */
	private void facebookLoginSuccess(Bundle data) {
		Log.d("", "facebookLoginSuccess");
		LoginResult result = (LoginResult) data
				.get("FACEBOOK_MSG_LOGIN_SUCCESS");
		JSONObject fbLoginData = new JSONObject();
		try {
			fbLoginData.put("", result.getAccessToken().getUserId());
			fbLoginData.put("AccessToken", result.getAccessToken().getToken());
			// The page path has no named constant for "4". This request marks a Facebook login
			// with it.
			fbLoginData.put("UserType", "4");
			fbLoginData.put("AppId", AlteRioSDK.getInstance().appId);

			JSONObject ddlThirdLoginJson = Strings.jsonWithContentsOfURL(
					apiUrl + "thirdlogin", fbLoginData);
			if (ddlThirdLoginJson == null) {
				Log.d("", "fb login failed the ddlThirdLoginJson is null");
			} else {
				Log.d("", "facebookLoginSuccess get the ddl server post result");
				if (!ddlThirdLoginJson.has("")) {
					Log.d("", "fb login failed the ddlThirdLoginJson has no UId："
							+ ddlThirdLoginJson.toString());
				} else {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(ddlThirdLoginJson.getString(""));
					userInfo.setUserName(ddlThirdLoginJson.getString("UserName"));
					userInfo.setToken(ddlThirdLoginJson.getString("Token"));
					userInfo.setChangedPassword(ddlThirdLoginJson
							.getString("ChangedPassword"));
					userInfo.setBindType(ddlThirdLoginJson
							.getString("BindType"));
					userInfo.setUserType(ddlThirdLoginJson
							.getString("UserType"));
					AlteRioSDK.getInstance().setUserInfo(userInfo);

					SharedPreferencesUtil.saveValue(UserSystemActivity.this,
							"autoLoginChecked", "false");
					fbHandler
							.sendEmptyMessage(FACEBOOK_MSG_DDL_LOGIN_SUCCESS);
					boolean mFBRegisterResult = ddlThirdLoginJson.getBoolean("FirstLogin");
					Log.d("", "fbRegisterResult  "+ mFBRegisterResult);
					if(mFBRegisterResult){
						AlteRioSDK.kochavaTrack("", "uid"+userInfo.getUserId());
						AlteRioSDK.kochavaTrack("", "uid"+userInfo.getUserId());
					}else{
						AlteRioSDK.kochavaTrack("sdk_fblogin_success", "uid"
								+ userInfo.getUserId());
					}
					
					if (AlteRioSDK.loginRegisterCallback != null) {
						AlteRioSDK.loginRegisterCallback.facebookRegisterSuccess(mFBRegisterResult, userInfo);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.d("", "facebookLogin error. " + e1.toString());
		}
	}

	@SuppressLint("NewApi")
	public void getHashKey(String packageName) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Utils.showLogD(Base64.encodeToString(md.digest(),
						Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Utils.showLogD("NameNotFoundException");
		} catch (NoSuchAlgorithmException e) {
			Utils.showLogD("NoSuchAlgorithmException");
		}
	}

}
