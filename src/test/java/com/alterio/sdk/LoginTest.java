/*
 * Robolectric tests of the login SDK, driven by SDKManager.SendUnityMessage codes: 1 starts a
 * login, 3 opens the user center, 4 logs out, 5 opens the bind form, 6 switches account. The codes
 * open UserSystemActivity pages, which the test plays by firing onPageFinished and calling the
 * page's Bridge. A login answer comes from the account server through login() and is passed back
 * as the page would. Each test then checks the user info held by AlteRioSDK, the script last
 * evaluated on the page, windows and toasts, and the messages the game received through
 * Game.unity().
 */
package com.alterio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alterio.Game;
import com.alterio.activity.MainActivity;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKManager;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The account API base, which is also handed to the page in its modalInit script as a quoted
	 * JSON string.
	 */
	private static final String API = "http://test-bill.sdk-vendor.example:82/api/";

	/** Opens the page that the code started, and reports it loaded as the WebView would. */
	static UserSystemActivity page() throws Exception {
		// The shadow WebView runs no page callbacks of its own, so onPageFinished is fired by hand
		// with the last loaded URL to run the activity's page-ready code.
		UserSystemActivity page = Game.next(UserSystemActivity.class);
		shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
		return page;
	}

	/** A call that the page makes through its bridge. */
	static void pageCall(BaseWebViewActivity page, String name, String... args) throws Exception {
		// Bridge is an inner class, so it is created on the page instance; the arguments travel as
		// one JSON array string.
		page.new Bridge().call(name, new JSONArray(args).toString());
		Game.settle(100);
	}

	static String lastScript(BaseWebViewActivity page) {
		return shadowOf(page.webView).getLastEvaluatedJavascript();
	}

	/**
	 * A saved user name, password hash and ChangedPassword flag let code 1 log in without opening
	 * the page, as loggedIn shows; an empty hash makes the server refuse it.
	 */
	private static void saveLogin(String password) {
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "username", "amy");
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "pwMD5", password);
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "ChangedPassword", "1");
	}

	/** The account server's answer to a login, as the page gets it. */
	private static JSONObject login(String user) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("UserName", user);
		form.put("Password", "0c9669ec677a29edba9daea8a68227df");
		form.put("AppId", "lovedance");
		return Strings.jsonWithContentsOfURL(API + "Login", form);
	}

	/** Logs amy in with a saved login, as the game's second start does. */
	static MainActivity loggedIn() throws Exception {
		MainActivity game = Game.start().get();
		saveLogin("0c9669ec677a29edba9daea8a68227df");
		SDKManager.SendUnityMessage(1);
		// The long wait lets the saved login finish, so the game has received GetLoginData before
		// the caller asserts.
		Game.settle(4000);
		return game;
	}

	@Test
	public void theFirstLoginGoesThroughThePageAndTellsTheGame() throws Exception {
		MainActivity game = Game.start().get();
		SDKManager.SendUnityMessage(1);
		Game.settle(200);
		UserSystemActivity page = page();
		assertEquals("file:///android_asset/ddlUserManager.html", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals("modalInit(" + JSONObject.quote(API) + ")", lastScript(page));

		JSONObject answer = login("amy");
		// The answer is URL-encoded as the page sends it; its UId becomes the user id, the page
		// finishes and a welcome text is shown.
		pageCall(page, "loginCallBack", URLEncoder.encode(answer.toString(), "utf-8"));
		assertEquals(answer.getString("UId"), AlteRioSDK.getInstance().getUserInfo().getUserId());
		assertTrue(page.isFinishing());
		assertTrue(Game.texts(game.getWindow().getDecorView()).contains("Welcome back, amy"));
		// GetLoginData with the UId only shows up after this longer wait.
		Game.settle(4000);
		assertTrue(Game.unity().contains("GetLoginData"));
		assertTrue(Game.unity().contains(answer.getString("UId")));
	}

	@Test
	public void aSavedLoginLogsInWithoutThePageAndARefusedOneFallsBackToIt() throws Exception {
		MainActivity game = loggedIn();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		boolean floatButton = false;
		// The floating menu is found among the window manager's views by its content description
		// menu.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			floatButton |= "menu".equals(window.getContentDescription());
		}
		assertTrue(floatButton);
		assertEquals("amy", AlteRioSDK.getInstance().getUserInfo().getUserName());
		assertTrue(Game.unity().contains("GetLoginData"));

		Game.start();
		// A second start with an empty saved password is refused, so the page opens and no user is
		// kept.
		saveLogin("");
		SDKManager.SendUnityMessage(1);
		Game.settle(1000);
		page();
		assertNull(AlteRioSDK.getInstance().getUserInfo());
	}

	@Test
	public void aRefusedLoginOnThePageTellsTheGame() throws Exception {
		Game.start();
		SDKManager.SendUnityMessage(1);
		Game.settle(200);
		// An answer whose Code is 1 is a refused login, reported to the game as GetLoginFailed.
		pageCall(page(), "loginCallBack", URLEncoder.encode("{\"Code\":1}", "utf-8"));
		assertTrue(Game.unity().contains("GetLoginFailed"));
	}

	@Test
	public void aTipFromTheVersionFileComesBeforeTheLogin() throws Exception {
		Game.start();
		Properties props = new Properties();
		// A tmsg value is shown in a dialog first, and no page is started until its OK button is
		// clicked.
		props.setProperty("tmsg", "Servers open at noon");
		AppConfig.getInstance().setProperties(props);
		SDKManager.SendUnityMessage(1);
		Game.settle(200);
		assertTrue(Game.texts(Game.dialog()).contains("Servers open at noon"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Game.find(Game.dialog().getWindow().getDecorView(), "OK").performClick();
		Game.settle(200);
		page();
	}

	@Test
	public void changeAccountOpensTheSwitchPageAndLogoutTellsTheGame() throws Exception {
		loggedIn();
		SDKManager.SendUnityMessage(6);
		Game.settle(200);
		UserSystemActivity page = page();
		// The switch page is marked with the isSwitchAccount extra, and after the new login the
		// game gets GetLogoutData before the new GetLoginData.
		assertTrue(page.getIntent().getBooleanExtra("isSwitchAccount", false));
		JSONObject answer = login("zoe");
		pageCall(page, "loginCallBack", URLEncoder.encode(answer.toString(), "utf-8"));
		Game.settle(4000);
		String afterLogout = Game.unity().substring(Game.unity().indexOf("GetLogoutData"));
		assertTrue(afterLogout.contains("GetLoginData") && afterLogout.contains(answer.getString("UId")));
		assertEquals("zoe", AlteRioSDK.getInstance().getUserInfo().getUserName());

		SDKManager.SendUnityMessage(4);
		Game.settle(200);
		assertNull(AlteRioSDK.getInstance().getUserInfo());
		// Splitting on GetLogoutData gives one more piece than there are matches, so this counts
		// two logouts: one from the switch and one from code 4.
		assertEquals(2, Game.unity().split("GetLogoutData").length - 1);
	}

	@Test
	public void aSwitchBeforeAnyLoginStillLogsTheUserIn() throws Exception {
		Game.start();
		SDKManager.SendUnityMessage(6);
		Game.settle(200);
		pageCall(page(), "loginCallBack", URLEncoder.encode(login("zoe").toString(), "utf-8"));
		Game.settle(4000);
		assertEquals("zoe", AlteRioSDK.getInstance().getUserInfo().getUserName());
	}

	@Test
	public void theUserCenterAndTheBindFormShowTheUser() throws Exception {
		Game.start();
		// The bind form without a logged-in user only shows a toast.
		SDKManager.SendUnityMessage(5);
		Game.settle(200);
		assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());

		loggedIn();
		SDKManager.SendUnityMessage(3);
		Game.settle(200);
		UserSystemActivity center = page();
		assertTrue(lastScript(center).startsWith("showUserCenter("));
		assertTrue(lastScript(center).contains(AlteRioSDK.getInstance().getUserInfo().getUserId()));
		// A token sent from the user center page replaces the token in the current user info.
		pageCall(center, "updateToken", "t2");
		assertEquals("t2", AlteRioSDK.getInstance().getUserInfo().getToken());

		SDKManager.SendUnityMessage(5);
		Game.settle(200);
		assertTrue(lastScript(page()).startsWith("showBindAccount("));
	}

	@Test
	public void theAccountHistoryKeepsFiveNamesNewestFirst() throws Exception {
		Game.start();
		SDKManager.SendUnityMessage(1);
		Game.settle(200);
		UserSystemActivity page = page();
		// Seven names are saved; the history keeps the newest five, user7 first down to user3, and
		// user1 and user2 are dropped.
		for (int i = 1; i <= 7; i++) {
			pageCall(page, "saveValue", "username", "user" + i);
			pageCall(page, "saveAccountHistory");
		}
		JSONArray history = new JSONArray(SharedPreferencesUtil.getValue(page, "accountsHistory", ""));
		assertEquals(5, history.length());
		assertEquals("user7", history.getJSONObject(0).getString("username"));
		assertEquals("user3", history.getJSONObject(4).getString("username"));
	}
}
