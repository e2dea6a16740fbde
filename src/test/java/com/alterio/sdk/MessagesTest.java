/*
 * Robolectric tests of photo sharing, invites, event tracking and log messages sent through
 * SDKManager. Assertions read Robolectric's captured log, Game.unity() and the log file under the
 * SD path.
 */
package com.alterio.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;

import com.alterio.Game;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.common.inface.SDKManager;
import com.alterio.share.AlterioShareWeiBoInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private static String logs() {
		return ShadowLog.getLogs().toString();
	}

	@Test
	public void aPhotoShareReachesFacebookAndTheGameHearsTheOutcome() throws Exception {
		Game.start();
		// A null path and type 1 are not logged as sharing the path; only type 2 with a path is
		// logged.
		new AlterioShareWeiBoInterface().sharePhoto(null, "look", "2", "stage");
		new AlterioShareWeiBoInterface().sharePhoto("/sdcard/shot.png", "look", "1", "stage");
		Game.settle(100);
		assertFalse(logs().contains("sharePath:/sdcard/shot.png"));

		new AlterioShareWeiBoInterface().sharePhoto("/sdcard/shot.png", "look", "2", "stage");
		Game.settle(100);
		assertTrue(logs().contains("facebookeShare sharePath:/sdcard/shot.png"));
		// The outcome reaches the game as GetShareFailed, with the last sharePhoto argument as its
		// content.
		assertTrue(Game.unity().contains("{\"callbackName\":\"GetShareFailed\",\"messageContent\":\"stage\"}"));
	}

	@Test
	public void anInviteTakesTheVersionFilesLink() throws Exception {
		// Running the patch and accepting it loads the invite link and picture from the version
		// file, which code 7 then logs together.
		Game.start().get().startPatch();
		Game.settle(1500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.settle(1500);
		SDKManager.SendUnityMessage(7);
		Game.settle(100);
		assertTrue(logs().contains("invite http://localhost:82/invite http://localhost:82/patch/pic1.png"));
	}

	@Test
	public void eventsReachTheTrackerAndALogMessageReachesTheLogFile() throws Exception {
		Game.start();
		SDKManager.event("ajyks", "unzip started");
		Game.settle(100);
		assertTrue(logs().contains("==Kochava eventName:ajyks=eventValue:unzip started"));

		Message message = new Message();
		// Message code 101 with a log string in its bundle is written to config/Log.txt as a line
		// prefixed with Unity.
		message.what = 101;
		Bundle bundle = new Bundle();
		bundle.putString("log", "the game wrote this");
		message.setData(bundle);
		SDKManager.sendMessage(message);
		Game.settle(100);
		String log = new String(Files.readAllBytes(new File(AutoUpdate.getSDPath(), "config/Log.txt").toPath()), "UTF-8");
		assertTrue(log.contains("Unity: the game wrote this"));
	}
}
