/*
 * Starts the game through its launcher under Robolectric. It then checks that the Unity player
 * fills the content view, the config and settings file path are loaded, the SDK holds the activity
 * as its context, and an EasyTracker start entry is logged.
 */
package com.alterio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;

import com.alterio.Game;
import com.alterio.common.activity.BaseActivity;
import com.alterio.sdk.AlteRioSDK;
import com.alterio.util.ConstantUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theLauncherShowsThePlayerWithItsSettingsAndSdk() throws Exception {
		MainActivity game = Game.start().get();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals("http://localhost:82/patch/version.txt", ConstantUtil.getStringValue("verUrl"));
		assertEquals(Environment.getExternalStorageDirectory() + "/data/otome/ddl_otome_lovedance.txt", BaseActivity.filePath);
		// The settings file must exist on the mounted external storage after startup, not just be
		// named.
		assertTrue(new File(BaseActivity.filePath).exists());
		assertSame(game, AlteRioSDK.getInstance().getContext());
		// Only the first EasyTracker log entry is checked, so the activity start must be the first
		// entry logged under that tag.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("activityStart MainActivity"));
	}
}
