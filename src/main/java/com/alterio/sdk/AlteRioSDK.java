/*
 * Acts as the static entry point for a game-side SDK built around one lazily created singleton
 * that holds the host Activity, app credentials, sandbox flag, logged-in user and floating menu.
 * init() must run first: it stores the Activity, builds the floating menu, sets the environment
 * and then starts tracking, payment-channel lookup and Facebook setup, all of which read that
 * state. login() either replays stored credentials against the account API on a background task or
 * opens UserSystemActivity. A successful replay fills userInfo, adapts the floating menu and shows
 * a welcome banner. Payment, sharing and activity-result methods forward to other components and
 * read the same shared fields.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.alterio.sdk.activity.AlteRioPaywaySwitchActivity;
import com.alterio.sdk.activity.GPPayManager;
import com.alterio.sdk.callback.EventCallBack;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.callback.LoginRegisterCallback;
import com.alterio.sdk.callback.LogoutCallback;
import com.alterio.sdk.data.PayInfo;
import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.floatwindow.FloatWindowManager;
import com.alterio.sdk.util.CallBack;
import com.alterio.sdk.util.DDLLog;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.MainCallBack;
import com.alterio.sdk.util.ParseXML;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;
import com.alterio.sdk.util.Utils;
import com.alterio.sdk.util.dispath;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.kochava.android.tracker.Feature;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AlteRioSDK {
	/**
	 * Single shared instance; static methods read it directly as sdk, so most of them assume
	 * getInstance() or init() has already created it.
	 */
	public static AlteRioSDK sdk;

	/**
	 * Host Activity given to init(); used for resources, toasts and preferences, and for starting
	 * every SDK activity.
	 */
	public Activity context;
	String appId;
	String appKey;
	static final String deviceType = "android";
	/**
	 * Sent as the "screen" extra with every UserSystemActivity intent; changes made through
	 * setScreenOritation apply only to intents built afterwards.
	 */
	private static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


	public static String TAG = "AlteRioSDK";

	private WelcomeView welcomeView;

	/**
	 * Set to true only by init(); checkInit() gates login, logout and the float window controls on
	 * it.
	 */
	private boolean isInitSuccess;

	private UserInfo userInfo;
	private boolean isSandbox;

	/**
	 * Saved by login() and notified by logout(); shared through the singleton as a static.
	 */
	static LoginCallback loginCallback;
	static LogoutCallback logoutCallback;

	private FloatWindowManager floatManager;

	public static String SANDBOX_ENVIRONMENT = "0";
	public static String RELEASE_ENVIRONMENT = "1";

	/**
	 * Chosen in initThirdSDK from a string resource according to the sandbox flag, then passed to
	 * getChannel.
	 */
	public static String channelUrl = null;

	/**
	 * Created in initThirdSDK. The Facebook share and invite dialogs register on it, and
	 * onActivityResultFB forwards results to it, so it stays null until init() runs.
	 */
	private static CallbackManager callbackManager;


	/**
	 * Tracking client built in initThirdSDK; kochavaTrack does nothing while it is null.
	 */
	public static Feature kTracker = null;

	public static EventCallBack eventCallBack;

	/**
	 * Synchronized lazy creation, so concurrent first calls still produce one instance.
	 */
	public static synchronized AlteRioSDK getInstance() {
		if (sdk == null) {
			sdk = new AlteRioSDK();
		}
		return sdk;
	}

    /**
	 * 获取是否是沙盒环境
	 * @return boolean true:沙盒环境
	 */
	public static boolean isSandBox(){
		return getInstance().isSandbox;
	}

	/**
	 * sdk初始化入口
	 * @param context 主activity上下文
     * @param appId 分配的appId
     * @param appKey 分配的appKey
     * @param isSandBox boolean true:沙盒环境
	 */
	public static void init(Activity context, String appId, String appKey, String kochavaKey,
			boolean isSandBox) {
		// The context must be stored before initFloatWindow, because getFloatWindowManager builds
		// the FloatWindowManager from sdk.context and the menu labels are resolved through it.
		getInstance().context = context;
		getInstance().appId = appId;
		getInstance().appKey = appKey;
		getInstance().initFloatWindow(context);
		getInstance().isInitSuccess = true;

		OldAccount.switchToNew(context);

		// The sandbox flag has to be set before initThirdSDK, which picks the payment channel
		// resource by calling isSandBox().
		setSandbox(isSandBox);

		initThirdSDK(context, kochavaKey);


	}

	private static void initThirdSDK(Activity context, String kochavaKey){
		//支付通道
		if (!isSandBox()) {
			channelUrl = sdk.context.getResources().getString(ResourceUtil.getStringId(sdk.context,"ddl_pay_channel_url"));//release环境
		} else{
			channelUrl = sdk.context.getResources().getString(ResourceUtil.getStringId(sdk.context,"ddl_pay_channel_url_sandbox"));//sandbox环境
		}
		Utils.showLogD("channelUrl init :"+channelUrl);
		// getChannel returns at once with an empty list that its background thread fills later, so
		// mChannel can stay empty for a while after init.
		mChannel = getChannel(channelUrl);

		//初始化Key
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		// The tracking key is handed to the Feature constructor under the kochava_app_id entry.
		dataMap.put("kochava_app_id", kochavaKey);


		//埋点
		kTracker = new Feature(context, dataMap);
		Feature.enableDebug(true);
        Feature.setErrorDebug(true);
        
        // Records one sdk_init event per init() call.
        kTracker.event("sdk_init","true");

		Utils.showLogD("Kochava init ok");

		//FB
		FacebookSdk.sdkInitialize(context);
		// Facebook is initialized before the CallbackManager is created; the share, invite and
		// result-forwarding methods all rely on this manager.
		callbackManager = CallbackManager.Factory.create();
		Utils.showLogD("FB init ok");
	}


	public static void setEventCallBack(EventCallBack callBack) {
		eventCallBack = callBack;
	}
	
	public static LoginRegisterCallback loginRegisterCallback;

	/**
	 * 注册推送回调
	 * 
	 * @param mLoginRegisterCallback
	 *            LoginRegisterCallback接口
	 */
	public static void setLoginRegisterCallback(
			LoginRegisterCallback mLoginRegisterCallback) {
		loginRegisterCallback = mLoginRegisterCallback;
	}

	/**
	 * 检查是否初始化
	 */
	private static boolean checkInit() {
		try {
			// When init() has not completed, the user sees the localized init error toast and the
			// caller receives false; any exception inside is logged and also yields false.
			if (sdk == null || !sdk.isInitSuccess) {
				Toast.makeText(sdk.context, getInstance().context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_init_error")), Toast.LENGTH_SHORT).show();
				DDLLog.E(sdk.context, "checkInit", TAG );
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			DDLLog.E(getInstance().context, "checkInit catch = " + Log.getStackTraceString(e), TAG );
			return false;
		}
	}

	/**
	 * 自动登录检查
	 * 
	 * @param mUserName
	 * @param mUserPass
	 * @param sign
	 * @return
	 */
	private boolean checkAutoLogin(String mUserName, String mUserPass,
			String sign) {
		try {
			DDLLog.V(context, "checkAutoLogin", TAG );
			// autoLoginChecked defaults to "checked" when absent, so auto-login is on unless the
			// stored value says otherwise.
			String autoLoginChecked = SharedPreferencesUtil.getValue(
					context, "autoLoginChecked",
					"checked");
			String changedPassword = SharedPreferencesUtil
					.getValue(context,
							"ChangedPassword", null);
			// Auto-login is allowed only when a ChangedPassword value is stored, it is not "0",
			// and auto-login is checked. For example, a stored "1" with no autoLoginChecked gives
			// true, while "0" gives false. Exceptions are logged and yield false.
			if (changedPassword != null && !"0".equals(changedPassword)
					&& "checked".equals(autoLoginChecked)) {
				return true;
			}
		} catch (Exception e) {
			DDLLog.E(context, "checkAutoLogin catch = " + Log.getStackTraceString(e), TAG );
		}
		return false;
	}

	/**
	 * 登录接口
	 * 
	 * @param mLoginCallback
	 */
	public static void login(LoginCallback mLoginCallback) {
		DDLLog.V(getInstance().context, "login", TAG );
		try {
			if (checkInit()) {
				// The callback is kept before the branch, so both the auto-login path and the
				// login screen path report to it.
				loginCallback = mLoginCallback;
				if (getInstance().isInitSuccess) {
					DDLLog.V(sdk.context, "login isInitSuccess", TAG );
					String userName = SharedPreferencesUtil.getValue(
							sdk.context, "username", "");
					String mUserPass = SharedPreferencesUtil.getValue(
							sdk.context, "pwMD5", "");
					String mUserSign = SharedPreferencesUtil.getValue(
							sdk.context, "sign", "");
					String mUserType = SharedPreferencesUtil.getValue(
							sdk.context, "userType", "");
					DDLLog.V(sdk.context, "login userName = " + userName, TAG );
					// Request body for the auto-login call; the stored MD5 password and sign are
					// sent as saved, and an empty string is used for any missing preference.
					Map<String, String> data = new HashMap<String, String>();
					data.put("UserName", userName);
					data.put("Password", mUserPass);
					data.put("Sign", mUserSign);
					data.put("AppId", getInstance().appId);
					if (getInstance().checkAutoLogin(userName, mUserPass,
							mUserSign)) {
						String url = getApiUrl() + "Login";
						// A stored user type of "50" switches the request to the guest endpoint
						// and adds the type and device id; any other or empty type uses the plain
						// Login endpoint.
						if (Strings.isNotEmpty(mUserType)) {
							if (mUserType.equals("50")) {// userType:访客账号为50
								data.put("UserType", mUserType);
								data.put("DeviceId", Strings
										.getDeviceId(getInstance().context));
								url = getApiUrl() + "Guest/GuestLogin";
							}
						}
						DDLLog.V(sdk.context, "login autoLogin ", TAG );
						getInstance().autoLogin(data, url);
					} else {
						DDLLog.V(sdk.context, "login viewLogin ", TAG );
						getInstance().viewLogin();
					}

				}
			}
		} catch (Exception e) {

			DDLLog.E(sdk.context, "login catch = " + Log.getStackTraceString(e), TAG );
		}
	}

	/**
	 * 显示帐号绑定界面
	 */
	public static void showBindAccount() {
		// Binding needs a logged-in user; before a successful login the no-login toast is shown
		// instead.
		if (sdk.userInfo == null) {
			Toast.makeText(
					sdk.context,
					sdk.context.getString(ResourceUtil.getStringId(sdk.context,
							"ddl_usersys_no_login")), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Every UserSystemActivity intent carries the API base, the orientation and the page
			// name; the boolean extra added here selects the bind view.
			Intent intent = new Intent();
			intent.setClass(sdk.context, UserSystemActivity.class);
			intent.putExtra("apiUrl", getApiUrl());
			intent.putExtra("screen", screenOrientation);
			intent.putExtra("uri", "ddlUserManager.html");
			intent.putExtra("showBindAccount", true);
			sdk.context.startActivity(intent);
		}
	}

	/**
	 * 设置屏幕方向
	 * 
	 * @param screen
	 *            0横屏，1竖屏
	 */
	public static void setScreenOritation(int screen) {
		// Only stores the value; it is read when the next UserSystemActivity intent is built.
		screenOrientation = screen;
	}

	/**
	 * 显示登录界面
	 */
	private void viewLogin() {
		try {
			DDLLog.V(sdk.context, "viewLogin start", TAG );
			// No mode flag is added here, unlike the bind, user-info and switch-account intents.
			Intent intent = new Intent();
			intent.setClass(sdk.context, UserSystemActivity.class);
			intent.putExtra("apiUrl", getApiUrl());
			intent.putExtra("screen", screenOrientation);
			intent.putExtra("uri", "ddlUserManager.html");
			DDLLog.V(sdk.context, "viewLogin end", TAG );
			sdk.context.startActivity(intent);
		} catch (Exception e) {
			DDLLog.E(sdk.context, "viewLogin catch = " + Log.getStackTraceString(e), TAG );
		}

	}

	/**
	 * 自动登录，如果失败这调用viewLogin()让用户重新登录
	 * 
	 * @param data
	 * @param url
	 */
	private void autoLogin(final Map<String, String> data, final String url) {
		DDLLog.V(sdk.context, "autoLogin", TAG );
		// The loading dialog is shown before the request and hidden first in the result callback,
		// whatever the outcome.
		LoadingDialog.show(getInstance().context);
		dispath.async(new CallBack() {
			@Override
			public void run() {
				// The network request runs inside dispath.async; a null result sends the user to
				// the login screen.
				final JSONObject json = Strings.jsonWithContentsOfURL(url, data);
				dispath_main(new MainCallBack() {
					@Override
					public void callBack() {
						LoadingDialog.hideLoading();
						try {
							DDLLog.V(sdk.context, "autoLogin callBack", TAG );
							// Falls back to the login screen when the response is null, lacks UId,
							// or reports ChangedPassword "0". getString throws JSONException when
							// ChangedPassword is missing, and the catch below also sends that case
							// to viewLogin.
							if (json == null
									|| !json.has("UId")
									|| "0".equals(json.getString("ChangedPassword"))) {
								DDLLog.V(sdk.context, "autoLogin callBack else", TAG );
								viewLogin();
							} else {
								DDLLog.V(sdk.context, "autoLogin callBack if " , TAG );
								userInfo = new UserInfo();
								// The user name comes from the request map, not the response, so
								// it is the stored name used for the call.
								userInfo.setUserName(data.get("UserName"));
								userInfo.setUserId(json.getString("UId"));
								userInfo.setToken(json.getString("Token"));
								userInfo.setChangedPassword(json
										.getString("ChangedPassword"));
								userInfo.setBindType(json.getString("BindType"));
								userInfo.setUserType(json.getString("UserType"));

								// Guest accounts (type "50") get the bind entry in the first
								// floating menu slot; all other types get the account entry.
								if (userInfo.getUserType().equals("50")) {
									replaceVisitorFloatWindow(context);
								} else {
									replaceUserFloatWindow(context);
								}

								// The floating menu is shown only after its first entry has been
								// chosen.
								getFloatWindowManager().show();

								AlteRioSDK.getInstance().setUserInfo(userInfo);
								// The welcome banner reads userInfo, so it is shown after the user
								// is stored.
								popupWelcomeView();
							}
						} catch (JSONException e) {
							DDLLog.E(sdk.context, "autoLogin catch = " + Log.getStackTraceString(e), TAG );
							e.printStackTrace();
							viewLogin();
						}
					}
				});
			}
		});
	}

	/**
	 * 显示用户信息
	 */
	public static void showUserCenter() {
		// Opens UserSystemActivity with the showUserInfo flag; unlike showBindAccount, it does not
		// check for a logged-in user.
		Intent intent = new Intent();
		intent.setClass(sdk.context, UserSystemActivity.class);
		intent.putExtra("apiUrl", getApiUrl());
		intent.putExtra("screen", screenOrientation);
		intent.putExtra("uri", "ddlUserManager.html");
		intent.putExtra("showUserInfo", true);

		sdk.context.startActivity(intent);


	}

	/**
	 * 显示欢迎词
	 */
	void popupWelcomeView() {
		if (userInfo != null) {

			// One WelcomeView is created on first use and reused for later logins.
			if (welcomeView == null) {
				welcomeView = new WelcomeView(context);
			}
			String s;
			// Guests see the localized visitor label instead of their stored user name.
			if("50".equals(userInfo.getUserType()))
				s = context.getResources().getString((ResourceUtil.getStringId(sdk.context, "ddl_usersys_visitor")));
			else
				s = userInfo.getUserName();

			welcomeView.setPlayerName(s);
			// Tapping the banner opens the switch-account view.
			welcomeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSwitchAccount();
				}
			});
			welcomeView.starAnimation();
		}
	}

	void showSwitchAccount() {
		Intent intent = new Intent();
		intent.setClass(sdk.context, UserSystemActivity.class);
		intent.putExtra("apiUrl", getApiUrl());
		intent.putExtra("screen", screenOrientation);
		intent.putExtra("uri", "ddlUserManager.html");
		// The isSwitchAccount flag selects the account-switch view in UserSystemActivity.
		intent.putExtra("isSwitchAccount", true);
		sdk.context.startActivity(intent);
	}

	/**
	 * 第三方支付
	 * 
	 * @param mUserInfo
	 *            用户信息
	 * @param mServerId
	 *            服务器ID
	 * @param mExtraDate
	 *            玩家充值完成后，传回给服务器的数据。
	 */
	private static ArrayList<String> mChannel = null;
	public static void pay_Third(final UserInfo mUserInfo,
			final String mServerId, final String mExtraDate) {

		// The checks and intent building run on a new thread; only the failure toast is posted
		// back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Payment proceeds only with a context, a user, a server id, a non-empty bind type
				// and a channel list; the list may still be empty if the channel fetch has not
				// finished.
				if (sdk.context != null && mUserInfo != null && mServerId != null && !mUserInfo.getBindType().equals("")
						&& mChannel != null) {

					// The game code comes from the ddl_pay_game_code string resource.
					String gameCode = sdk.context.getResources().getString(ResourceUtil.getStringId(sdk.context, "ddl_pay_game_code"));
					if (gameCode != null) {
						Intent intent = new Intent();
						intent.setClass(sdk.context, AlteRioPaywaySwitchActivity.class);
						// AlteRioPaywaySwitchActivity receives the user, server id, game code,
						// extra data, sandbox flag and enabled channel names under these keys.
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("userinfo_key", mUserInfo);//用户信息
						mBundle.putString("server_id_key", mServerId);//服务器ID
						mBundle.putString("game_code_key", gameCode);//游戏编码
						mBundle.putString("extra_date_key", mExtraDate);//附加参数
						mBundle.putBoolean("sandbox_key", isSandBox());//是否沙盒
						mBundle.putStringArrayList("channel_key", mChannel);//支付渠道
						intent.putExtras(mBundle);
						sdk.context.startActivity(intent);
						Utils.showLogD("alterio pay, show switch pay channel activity.");
					}
				} else {
					// Toast 必须在主线程显示
					sdk.context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									sdk.context,
									sdk.context.getString(ResourceUtil.getStringId(sdk.context, "ddl_open_paypage_faild")),
									Toast.LENGTH_LONG).show();
						}
					});

					Utils.showLogD("alterio pay error, the params is wrong.");
				}
			}
		}).start();
	}

	/**
	 * GP支付
	 * 
	 * @param mUserInfo
	 *            用户信息
	 * @param mServerId
	 *            服务器信息
	 * @param mExtraDate
	 *            附加参数
	 * @param mProductId
	 *            具体的物品id
	 */
	private static GPPayManager gpPayManager = null;
	public static void pay_GP(UserInfo mUserInfo, String mServerId,
			String mExtraDate, String mProductId) {
		// Does nothing until setGpPayManager has supplied a manager.
		if (gpPayManager != null) {
			gpPayManager.pay(mUserInfo, mServerId, mExtraDate, mProductId);
		}
	}

	/**
	 * 获得不同游戏的支付渠道信息
	 * @param channelUrl
	 * @return
	 */
	private static List<PayInfo> getPayChannels(String channelUrl) {
		List<PayInfo> list = null;

		// Non-HTTP(S) URLs yield null before any connection is opened.
		if (!URLUtil.isNetworkUrl(channelUrl))
			return null;

		try {
			URL url = new URL(channelUrl);
			// The connection uses a 10 s connect timeout and a 30 s read timeout. Its stream is
			// only tested for null, while ParseXML.parse is handed the URL string itself.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setUseCaches(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.connect();

			InputStream is = conn.getInputStream();

			if (is == null)
				return null;

			ParseXML parser = new ParseXML();
			try {
				parser.parse(channelUrl);
			} catch (Exception e) {
				return null;
			}

			Properties pro = parser.getProps();
			int channelCount = 0;
			// paymentchannels gives the item count and defaults to 0 when absent; a non-numeric
			// value throws, and the method then returns null.
			if (pro.getProperty("paymentchannels") != null) {
				channelCount = Integer.parseInt(pro
						.getProperty("paymentchannels"));
			}

			list = new ArrayList<PayInfo>();

			// Each channel i reads paymentchannelid{i}, paymentchannelname{i} and
			// paymentchannelenable{i}; with paymentchannels=2, the suffixes 0 and 1 are read.
			for (int i = 0; i < channelCount; i++) {
				PayInfo item = new PayInfo();

				if (pro.getProperty("paymentchannelid" + i) != null) {
					item.setPayChannelId(pro.getProperty("paymentchannelid" + i));
				}

				item.setPayChannelName(pro.getProperty("paymentchannelname"
						+ i));

				DDLLog.I(sdk.context, item.getPayChannelName(), TAG );

				if (pro.getProperty("paymentchannelenable" + i) != null) {
					// A channel counts as enabled only when its enable value parses to 1; when the
					// key is missing, the PayInfo default is kept.
					item.setPayChannelEnable((Integer
							.parseInt(pro.getProperty("paymentchannelenable"
									+ i))) == 1);
				}
				list.add(item);
			}

			DDLLog.I(sdk.context, "third pay channel counts:  " + list.size(), TAG );

		} catch (Exception e) {
			e.printStackTrace();
			// Any network or parse failure returns null rather than a partial list.
			return null;
		}
		return list;
	}

	/**
	 * 获取渠道链接
	 * @param channelUrl 渠道号
	 * @return
	 */
	public static  ArrayList<String> getChannel(final String channelUrl){
		Utils.showLogD("getChannel channelUrl:"+channelUrl);
		// The list is returned before the background thread fills it, so callers see names only
		// once the fetch completes.
		final ArrayList<String> channelString = new ArrayList<>();
		new Thread(new Runnable() {
			public void run() {
				try{
					if(channelUrl!=null){
						List<PayInfo> channelPayInfos = getPayChannels(channelUrl);
						if(channelPayInfos!=null&&channelPayInfos.size()>0){
							for (int i = 0; i < channelPayInfos.size(); i++) {
								// Only enabled channels are kept, by name, in the order the XML
								// lists them; a null or empty result leaves the list empty.
								if (channelPayInfos.get(i).isPayChannelEnable()) {
									channelString.add(channelPayInfos.get(i).getPayChannelName());
								}
							}
						}
					}else{
						Utils.showLogD("channelUrl is null");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
		return channelString;
	}

	/**
	 * Facebook分享
	 * @param context 上下文
	 * @param sharePath 图片路径
	 * @param callback FacebookCallback 回调
	 */
	public static void facebookShare(Activity context,String sharePath,FacebookCallback<Sharer.Result> callback){
		// Sharing needs a non-empty image path and a callback; otherwise the method returns
		// without any feedback.
		if(sharePath!=null&&sharePath.length()>0&&callback!=null){
			ShareDialog fbShareDialog = new ShareDialog(context);
			// Because the callback is registered on the shared CallbackManager, the host must
			// forward results through onActivityResultFB for it to fire.
			fbShareDialog.registerCallback(callbackManager, callback);

			Utils.showLogD("facebookeShare sharePath:"+sharePath);

			// The image file is decoded only when the dialog can show photo content; otherwise
			// nothing is shown.
			if (ShareDialog.canShow(SharePhotoContent.class)) {

			    Bitmap image = BitmapFactory.decodeFile(sharePath);
			    SharePhoto photo = new SharePhoto.Builder()
			    	.setBitmap(image)
			    	.build();

			    SharePhotoContent fbShareContent = new SharePhotoContent.Builder()
			    	.addPhoto(photo)
			    	.build();
			    
			    fbShareDialog.show(fbShareContent);

			    Utils.showLogD("facebookeShare");

			}	
			}
		}

	/**
	 * Facebook邀请
	 *
	 * @param context 上下文
	 * @param appLinkUrl 应用连接
	 * @param previewImageUrl 预览图片连接
	 * @param inviteCallback FacebookCallback 回调
	 */
	public static void facebookInvite(Activity context,String appLinkUrl,String previewImageUrl,FacebookCallback<AppInviteDialog.Result> inviteCallback){
		try{

			// Every string argument must be non-empty and the callback non-null; exceptions are
			// logged rather than thrown.
			if(appLinkUrl!=null&&appLinkUrl.length()>0&&previewImageUrl!=null&&previewImageUrl.length()>0&&inviteCallback!=null){
				AppInviteDialog fbInviteDialog = new AppInviteDialog(context);
				fbInviteDialog.registerCallback(callbackManager, inviteCallback);

				if (AppInviteDialog.canShow()) {
					AppInviteContent content = new AppInviteContent.Builder()
							.setApplinkUrl(appLinkUrl)
							.setPreviewImageUrl(previewImageUrl)
							.build();

					AppInviteDialog.show(context, content);

					Utils.showLogD("facebookInvite==appLink:"+appLinkUrl+"\n====imageUrl:"+previewImageUrl);
				}
			}
		}catch(Exception e){
			Utils.showLogD("facebookInvite Exception:"+e.getMessage());
		}
	}


	/**
	 * 注销
	 */
	public static void logout() {
		if (checkInit()) {
			// Dismisses the floating menu, clears the stored user and notifies the LoginCallback
			// saved by the last login(), if any.
			sdk.floatManager.dismiss();
			sdk.setUserInfo(null);

			if (loginCallback != null) {
				loginCallback.logout();
			}
			// Resets the hide flag so the menu can be shown again after the next login.
			FloatWindowManager.isHide = false;
		}
	}

    /**
     * Delegates to the floating manager, adding one entry with the given label, icon resource and
     * click listener.
     */
    private static void addMeun(String meunName, int resid, View.OnClickListener onClickListener){
		/**
		 * meunName 菜单名称
		 * resId 菜单图标资源ID
		 * onClickListener 菜单的监听器
		 */
		getFloatWindowManager().addMeun(meunName, resid, onClickListener);
	}

	public void initFloatWindow(Context context) {
		// The account entry is added first so that it sits at index 0, the slot that
		// replaceVisitorFloatWindow and replaceUserFloatWindow overwrite after login.
		getFloatWindowManager().addMeun(context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_account")),
								ResourceUtil.getDrawableId(sdk.context, "ddl_float_zh"),
					                        new View.OnClickListener(){
												@Override
												public void onClick(View v)
												{
													showUserCenter();
												}
											}
											);
		getFloatWindowManager().addMeun(context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_hide")),
				                        ResourceUtil.getDrawableId(sdk.context, "ddl_float_gonglue"),
					                        new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Hiding from the menu sets the shared isHide flag and dismisses the menu;
				// showFloatWindow or logout clears the flag.
				Toast.makeText(context, (context.getText(ResourceUtil.getStringId(sdk.context, "ddl_usersys_hide_toast"))), Toast.LENGTH_SHORT).show();
				FloatWindowManager.isHide = true;
				sdk.floatManager.dismiss();
			}
		});
	}

	public static void hideFloatWindow(){
		if(checkInit()){
			// Hide and show toggle the same static isHide flag that the menu's hide entry sets.
			FloatWindowManager.isHide=true;
			sdk.floatManager.dismiss();
		}
	}

	public static void showFloatWindow(){
		if(checkInit()){
			FloatWindowManager.isHide=false;
			sdk.floatManager.show();
		}
	}

	public void replaceVisitorFloatWindow(Context context) {
		// Replaces slot 0 with the bind entry for guest accounts.
		getFloatWindowManager().replaceMeun(0, context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_bind")),
								ResourceUtil.getDrawableId(sdk.context, "ddl_float_bind"),
									new View.OnClickListener(){
										@Override
										public void onClick(View v)
										{
											showBindAccount();
										}
									}
		);
	}

	public void replaceUserFloatWindow(Context context) {
		// Restores slot 0 to the account entry for regular accounts.
		getFloatWindowManager().replaceMeun(0, context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_account")),
								ResourceUtil.getDrawableId(sdk.context, "ddl_float_zh"),
									new View.OnClickListener(){
										@Override
										public void onClick(View v)
										{
											showUserCenter();
										}
									}
		);
	}

	static FloatWindowManager getFloatWindowManager() {
		// Returns null before getInstance() has created the singleton; otherwise it builds the
		// manager once from sdk.context.
		if(sdk==null)return null;
		if (sdk.floatManager == null) {
			sdk.floatManager = new FloatWindowManager(sdk.context);
		}
		return sdk.floatManager;
	}

	public static void onDestory() {
		// Only dismisses the floating menu; the stored user and callbacks remain.
		if(sdk!=null && sdk.floatManager!=null)
			sdk.floatManager.dismiss();
	}

	private static void setSandbox(boolean isSandBox){
		getInstance().isSandbox = isSandBox;
	}

	private static String getApiUrl() {
		String url = "";
		// In sandbox mode every call shows a sandbox toast, so each intent built with this URL
		// also alerts the user.
		if(isSandBox()){
			Toast.makeText(getInstance().context, getInstance().context.getString(ResourceUtil.getStringId(sdk.context, "ddl_usersys_sandbox")), Toast.LENGTH_LONG).show();
		}
		// The base URL ends with a slash, so callers append endpoint paths such as Login directly.
		if(isSandBox()){
			url= "http://test-bill.sdk-vendor.example:82/api/";//test环境
		}
		else{
			url= "https://passport.sdk-vendor.example:446/api/";//release环境
		}
		 Log.d("DDLLog","==url:"+url);
		return url;
	}

	/**
	 * Kochava 事件统计
	 * @param eventName
	 * @param eventValue
     */
	public static void kochavaTrack(String eventName,String eventValue){
		try{
			// Before init() the tracker is null and events are dropped.
			if (kTracker != null) {
				kTracker.event(eventName, eventValue);
				Log.d("DDLLog","==Kochava eventName:"+eventName+"=eventValue:"+eventValue);
		
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		    
	}

	public static void onActivityResultGP(int requestCode, int resultCode, Intent data){
		try{
			GPPayManager.LLLog("====AlteRioSDK onActivityResult requestCode:"+requestCode+"====resultCode:"+resultCode);

			// Only request code 10001 is handled, and only when both the payment manager and its
			// helper exist; other results are ignored.
			if( gpPayManager != null &&
					requestCode == 10001 && GPPayManager.mIabHelper!=null){
				GPPayManager.LLLog("onActivityResult mGPayManager.");
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				GPPayManager.LLLog("get the google play pay requestCode,handle the call back  purchaseData:"+purchaseData+"\ndataSignature"+dataSignature);
				// The purchase data and signature are stored on the manager before the helper
				// processes the result.
				gpPayManager.setPurchaseData(purchaseData);
				gpPayManager.setDataSignature(dataSignature);
				GPPayManager.mIabHelper.handleActivityResult(requestCode, resultCode, data);
			}
			
		}catch(Exception e){
			Log.e(TAG,"alterioSDK onActivityResult Exception:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void onActivityResultFB(int requestCode, int resultCode, Intent data){
		// Results reach the share and invite callbacks only through this forward to the manager
		// created in init().
		getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Package-private setter; logout passes null to clear the session.
	 */
	void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public static CallbackManager getCallbackManager() {
		return callbackManager;
	}
    
    public static GPPayManager getGpPayManager() {
		return gpPayManager;
	}
    
    
	public static void setGpPayManager(GPPayManager gpPayManager) {
		AlteRioSDK.gpPayManager = gpPayManager;
	}
	
	
	public Activity getContext() {
		return context;
	}
	
	
}
