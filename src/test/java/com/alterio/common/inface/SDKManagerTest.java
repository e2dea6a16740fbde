/*
 * Robolectric tests of SDKManager: invoke dispatches a call by name and argument count,
 * setUserInfo parses a user JSON, GetFeedBackInfo depends on a saved flag, and PreferencesUtil
 * only works once AutoUpdate.activity is set. Results are read from log tags, the clipboard,
 * toasts, static fields and shared preferences.
 */
package com.alterio.common.inface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alterio.Game;
import com.alterio.activity.MainActivity;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	/**
	 * accountid is a JSON string that setUserInfo turns into the number 42, while pid is already a
	 * number.
	 */
	private static final String USER = "{\"user\":{\"accountid\":\"42\",\"username\":\"amy\",\"roleid\":\"r9\",\"serverid\":\"3\","
			+ "\"servername\":\"Rose\",\"rolename\":\"Amy\",\"rolelevel\":\"12\",\"pid\":1,\"paymentstring\":\"p\","
			+ "\"money\":\"100\",\"group\":\"g\",\"viplevel\":\"2\"}}";

	@Test
	public void invokeFindsTheMethodOnTheSdkOnSdkManagerAndOnTheActivity() throws Exception {
		Game.start();
		// Lookup matches the argument count: eventTrack logs ok, clipboardText sets the clipboard
		// and one-argument showToast shows its text, while the two-argument call finds no method
		// and is logged as not found.
		SDKManager.invoke("eventTrack", new android.os.Bundle());
		SDKManager.invoke("clipboardText", "copied");
		SDKManager.invoke("showToast", "from the game");
		SDKManager.invoke("showToast", "from", "the game");
		Game.settle(100);
		assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("invoke: eventTrack ok"));
		ClipboardManager clip = (ClipboardManager) AutoUpdate.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clip.getText().toString());
		assertEquals("from the game", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("method \"showToast\" not found"));
	}

	@Test
	public void setUserInfoKeepsTheAccountAndAMissingKeyLeavesTheRest() throws Exception {
		MainActivity game = Game.start().get();
		SDKManager.invoke("setUserInfo", USER);
		Game.settle(100);
		assertEquals(42, SDKManager.accountID);
		assertEquals("Amy", SDKManager.roleName);
		assertEquals("2", SDKManager.vipLevel);
		// The account is also kept in the accountid preferences under the long key account.
		assertEquals(42, game.getSharedPreferences("accountid", Activity.MODE_PRIVATE).getLong("account", 0));

		// The second user changes the account and role name and drops viplevel; vipLevel stays 2,
		// so a missing key leaves the earlier value in place.
		SDKManager.invoke("setUserInfo", USER.replace("\"accountid\":\"42\"", "\"accountid\":\"43\"").replace(",\"viplevel\":\"2\"", "")
				.replace("\"rolename\":\"Amy\"", "\"rolename\":\"Bea\""));
		Game.settle(100);
		assertEquals(43, SDKManager.accountID);
		assertEquals("Bea", SDKManager.roleName);
		assertEquals("2", SDKManager.vipLevel);
	}

	@Test
	public void feedbackIsToldOnlyWhenTheSavedFlagIsTrue() throws Exception {
		MainActivity game = Game.start().get();
		SDKManager.accountID = 42;
		SDKManager.invoke("GetFeedBackInfo");
		Game.settle(100);
		assertFalse(Game.unity().contains("GetFeedbackData"));
		// The flag is keyed by the account id as a string and is only acted on when it reads true.
		game.getSharedPreferences("isFeedbackMessage", Activity.MODE_PRIVATE).edit().putString("42", "true").commit();
		SDKManager.invoke("GetFeedBackInfo");
		Game.settle(100);
		assertTrue(Game.unity().contains("GetFeedbackData"));
	}

	@Test
	public void patchPreferencesKeepAValueOnceTheActivityIsThere() throws Exception {
		// With no activity the save has no effect and get returns an empty string; after
		// Game.start the same value round-trips.
		AutoUpdate.activity = null;
		PreferencesUtil.save("server", "Rose");
		assertEquals("", PreferencesUtil.get("server"));
		Game.start();
		PreferencesUtil.save("server", "Rose");
		assertEquals("Rose", PreferencesUtil.get("server"));
	}
}
