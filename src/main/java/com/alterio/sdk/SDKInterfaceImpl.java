/*
 * Forwards each SDKInterface call from the game to AlteRioSDK and turns each callback outcome into
 * a SDKManager.sendUnityMessage call with a method name and a string payload. init reads the app
 * id, key, tracking key and environment from ConstantUtil. login registers one callback, and later
 * login results, logouts and visitor binds all reach the game through it. Share results echo the
 * scene text back to the game, and invite results carry an empty payload.
 */
package com.alterio.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alterio.activity.MainActivity;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.alterio.sdk.callback.LoginCallback;
import com.alterio.sdk.data.UserInfo;
import com.alterio.util.ConstantUtil;
import com.alterio.util.LogWriteFile;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game's calls from SDKManager to AlteRioSDK, and tells the game the outcomes.
 */
public class SDKInterfaceImpl implements SDKInterface {
	private static final String TAG = "SDKInterfaceImpl";

	@Override
	public void init() {
		// The sandbox flag is a plain string comparison, so any configured value other than
		// AlteRioSDK.SANDBOX_ENVIRONMENT gives false.
		AlteRioSDK.init(SDKManager.currentActivity, ConstantUtil.getStringValue("appId"),
				ConstantUtil.getStringValue("appKey"), ConstantUtil.getStringValue("kochavaKey"),
				AlteRioSDK.SANDBOX_ENVIRONMENT.equals(ConstantUtil.getStringValue("environment")));
	}

	@Override
	public void login() {
		AlteRioSDK.login(new LoginCallback() {
			@Override
			public void loginSuccess(UserInfo userInfo) {
				// If a put throws, the JSON built so far is still sent, so the game can receive an
				// object that lacks the later fields.
				JSONObject user = new JSONObject();
				try {
					user.put("uid", userInfo.getUserId());
					user.put("username", userInfo.getUserName());
					user.put("token", userInfo.getToken());
					user.put("usertype", userInfo.getUserType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The game receives an object with the keys uid, username, token and usertype,
				// taken from the UserInfo the SDK passed in.
				SDKManager.sendUnityMessage("GetLoginData", user.toString());
			}

			@Override
			public void loginFailed() {
				SDKManager.sendUnityMessage("GetLoginFailed", "");
			}

			@Override
			public void logout() {
				SDKManager.sendUnityMessage("GetLogoutData", "");
			}

			@Override
			public void visitorBindSuccess(String userType) {
				SDKManager.sendUnityMessage("GetVisitorBindData", userType);
			}
		});
	}

	@Override
	public void logout() {
		AlteRioSDK.logout();
	}

	@Override
	public void changeAccount() {
		AlteRioSDK.getInstance().showSwitchAccount();
	}

	@Override
	public void pay(int m, Context ctx) {
		// The amount m and ctx are not passed on; the server id is sent as text, and
		// SDKManager.mExt is passed with it.
		AlteRioSDK.pay_Third(AlteRioSDK.getInstance().getUserInfo(), String.valueOf(SDKManager.serverid),
				SDKManager.mExt);
	}

	@Override
	public void eventTrack(Bundle bundle) {
		AlteRioSDK.kochavaTrack(bundle.getString("event_name"), bundle.getString("event_value"));
	}

	@Override
	public void facebookShare(Bundle bundle) {
		// The scene is read once, before the dialog opens, so each outcome reports the same scene
		// and the game can tell which share finished.
		final String scene = bundle.getString("DDL_CHANGJING");
		AlteRioSDK.facebookShare(SDKManager.currentActivity, bundle.getString("DDL_URLPATH"),
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						SDKManager.sendUnityMessage("GetShareSuccess", scene);
					}

					@Override
					public void onCancel() {
						SDKManager.sendUnityMessage("GetShareCancel", scene);
					}

					@Override
					public void onError(FacebookException error) {
						SDKManager.sendUnityMessage("GetShareFailed", scene);
					}
				});
	}

	@Override
	public void logWriteFile(Bundle bundle) {
		LogWriteFile.writeLogFile(bundle.getString("log"), "Unity");
	}

	@Override
	public void expandMessage(int what) {
		switch (what) {
		case USERCENTER:
			AlteRioSDK.showUserCenter();
			break;
		case BINDACCOUNT:
			AlteRioSDK.showBindAccount();
			break;
		case INVITEFRIENDS:
			AlteRioSDK.facebookInvite(SDKManager.currentActivity, MainActivity.fbinviteurl,
					ConstantUtil.getStringValue("fbInviteImageUrl"), new FacebookCallback<AppInviteDialog.Result>() {
						@Override
						public void onSuccess(AppInviteDialog.Result result) {
							SDKManager.sendUnityMessage("GetInviteSuccess", "");
						}

						// A cancelled invite sends nothing, so the game gets no message in that
						// case.
						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException error) {
							SDKManager.sendUnityMessage("GetInviteFailed", "");
						}
					});
			break;
		default:
			// Unknown codes are only logged, so a new expandMessage code needs its own case here
			// before it does anything.
			Log.w(TAG, "expandMessage " + what + " has no handler");
			break;
		}
	}
}
