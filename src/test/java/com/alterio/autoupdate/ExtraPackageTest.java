package com.alterio.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.alterio.Game;
import com.alterio.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtraPackageTest {
	@Test
	public void aBaseInstallGetsTheExtraPackageAndBecomesLarge() throws Exception {
		MainActivity game = Game.start().get();
		game.startPatch();
		Game.settle(1500);
		// Accepting the latest dialog lets the patch go on; the settle that follows gives the
		// worker threads time to finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.settle(1500);
		assertFalse(game.isBasePackage());
		// what unpacking a base package records
		AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_BASE);
		// The game reads the saved state again here, so the put above changes isBasePackage from
		// false to true.
		AppStateSaved.refresh();
		assertTrue(game.isBasePackage());
		assertEquals("334B", game.getExtraPackageSize());

		game.showDownloadExtraPackage();
		Game.settle(1500);
		assertTrue(new File(AutoUpdate.getSDPath(), "Res/extra.txt").exists());
		assertFalse(game.isBasePackage());
	}
}
