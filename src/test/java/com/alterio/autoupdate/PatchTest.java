/*
 * Robolectric tests drive MainActivity.startPatch against served patch files and check the files
 * written under AutoUpdate.getSDPath(), the prompts shown and the static fields set from the
 * version file. Each test starts the game with Game.start, or first edits the copy returned by
 * Game.servePatchCopy and then uses Game.startServed. It then calls startPatch, waits with
 * Game.settle and answers the newest AlertDialog through press. In the md5 test the copy is edited
 * again between tries and the retry sees the change. The last test builds a DownloadTask and
 * DownLoadMgr directly to check that a partial file is resumed.
 */
package com.alterio.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.alterio.Game;
import com.alterio.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatchTest {
	/**
	 * Reads a whole file as UTF-8, with the path relative to the SD path, so assertions compare
	 * exact contents, trailing newline included.
	 */
	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(AutoUpdate.getSDPath(), path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The (?m) flag makes ^ and $ match at each line, so every line starting with key= gets its
	 * value replaced, for example payLevelLimit=10 becomes payLevelLimit=-1; if the key is absent
	 * the text is written back unchanged.
	 */
	private static void setVersionKey(File patch, String key, String value) throws IOException {
		File file = new File(patch, "version.txt");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Files.write(file.toPath(), text.replaceAll("(?m)^" + key + "=.*$", key + "=" + value).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Robolectric remembers the most recently built AlertDialog, so this is the last prompt the
	 * patch flow showed.
	 */
	private static AlertDialog prompt() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The wait after the click lets the work the button started, such as downloads and unpacking,
	 * finish before the caller asserts.
	 */
	private static void press(AlertDialog dialog, int which) throws InterruptedException {
		dialog.getButton(which).performClick();
		Game.settle(1500);
	}

	@Test
	public void theFirstStartUnpacksAllZipThenThePackagesBringTheGameUpToTheServer() throws Exception {
		MainActivity game = Game.start().get();
		game.startPatch();
		Game.settle(1500);
		// On a first start the bundled zip is unpacked, config/version.txt holds 1 and the ISFIRST
		// marker exists, and the prompt reports the package size through ddl_new_res.
		assertEquals("1\n", read("config/version.txt"));
		assertTrue(new File(AutoUpdate.getSDPath(), XMLConfig.ISFIRST).exists());
		assertEquals(String.format(Game.string(game, "ddl_new_res"), "470B"), message(prompt()));

		// Accepting applies both packages in turn, so the level files of versions 2 and 3 both
		// exist and version8 records the last one, 3.
		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("resources of version 2\n", read("Res/level2.txt"));
		assertEquals("resources of version 3\n", read("Res/level3.txt"));
		assertEquals("3", read("config/version8.txt"));
		assertEquals("http://localhost:82/invite", MainActivity.fbinviteurl);
		assertEquals(10, MainActivity.payLevelLimit);
	}

	@Test
	public void aCachedSplashPictureIsShownAndItsRotationEndsWhenTheGameStarts() throws Exception {
		File patch = Game.servePatchCopy();
		File picture = new File(patch, "pic1.png");
		// The appended picsize and md5Pic1 lines match the copy placed under splash, so the cached
		// picture is used and the dialog's container holds exactly one child.
		Files.write(new File(patch, "version.txt").toPath(), ("picsize=2\nmd5Pic1=" + MD5Util.getFileMD5String(picture) + "\n")
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		File splash = new File(AutoUpdate.getSDPath(), "splash");
		splash.mkdirs();
		Files.copy(picture.toPath(), new File(splash, "pic1.png").toPath());
		MainActivity game = Game.startServed().get();
		game.startPatch();
		Game.settle(1500);
		ViewGroup pictures = (ViewGroup) ShadowDialog.getShownDialogs().get(0).findViewById(ResourceUtil.getId(game, "container"));
		assertEquals(1, pictures.getChildCount());

		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("3", read("config/version8.txt"));
		// A next scheduled time of zero means nothing is left queued on the main looper, so the
		// picture rotation stopped once the game started.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aPackageWhoseMd5DoesNotMatchStopsAndRetryDownloadsItAgain() throws Exception {
		File patch = Game.servePatchCopy();
		// Overwriting res_2.zip with the bytes of res_3.zip breaks its MD5 against version.txt;
		// the good bytes are kept to restore later.
		byte[] good = Files.readAllBytes(new File(patch, "res_2.zip").toPath());
		Files.write(new File(patch, "res_2.zip").toPath(), Files.readAllBytes(new File(patch, "res_3.zip").toPath()));
		MainActivity game = Game.startServed().get();
		game.startPatch();
		Game.settle(1500);
		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Game.string(game, "ddl_md5_error"), message(prompt()));
		// version8 stays at 1 because the flow stops at the bad package and applies neither
		// version 2 nor version 3.
		assertEquals("1", read("config/version8.txt"));

		// The good bytes go back before retry, so reaching version 3 shows the package was
		// downloaded again and not reused.
		Files.write(new File(patch, "res_2.zip").toPath(), good);
		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("3", read("config/version8.txt"));
	}

	@Test
	public void aNegativePayLimitLeavesTheLimitAndANewerApkGoesToTheInstaller() throws Exception {
		File patch = Game.servePatchCopy();
		// A limit of -1 must not overwrite the preset 7, and svrapkver 2 makes the prompt start
		// with ddl_new_version; accepting hands the downloaded file to an install intent.
		setVersionKey(patch, "payLevelLimit", "-1");
		setVersionKey(patch, "svrapkver", "2");
		MainActivity game = Game.startServed().get();
		MainActivity.payLevelLimit = 7;
		game.startPatch();
		Game.settle(1500);
		assertTrue(message(prompt()).startsWith(Game.string(game, "ddl_new_version")));
		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("PK stand-in APK file of version 2\n", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

		game.StartGame();
		assertEquals(7, MainActivity.payLevelLimit);
	}

	@Test
	public void aVersionFileThatCannotBeReadOffersRetryAndExit() throws Exception {
		File patch = Game.servePatchCopy();
		// Hiding version.txt makes the version request fail with the server-connection prompt;
		// putting it back and retrying reaches the normal new-resources prompt.
		new File(patch, "version.txt").renameTo(new File(patch, "moved.txt"));
		MainActivity game = Game.startServed().get();
		game.startPatch();
		Game.settle(500);
		assertEquals(Game.string(game, "ddl_server_connection_failed"), message(prompt()));

		new File(patch, "moved.txt").renameTo(new File(patch, "version.txt"));
		press(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(String.format(Game.string(game, "ddl_new_res"), "470B"), message(prompt()));
	}

	@Test
	public void withoutNetworkAnAlertOffersRetry() throws Exception {
		MainActivity game = Game.start().get();
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the alert shows at once, without waiting; retrying while still
		// offline builds a new dialog with the same message.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		game.startPatch();
		AlertDialog alert = prompt();
		assertEquals(Game.string(game, "ddl_connection_failed"), message(alert));
		press(alert, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prompt() != alert);
		assertEquals(Game.string(game, "ddl_connection_failed"), message(prompt()));
	}

	@Test
	public void aDownloadBrokenOffContinuesFromWhereItStopped() throws Exception {
		Game.start();
		// The instance is thrown away; the test goes on to use the AutoUpdate.activity, config and
		// downloadxml statics.
		new AutoUpdate(AutoUpdate.activity, 0, "", "", null);
		String url = "http://localhost:82/patch/extall.zip";
		byte[] whole = Files.readAllBytes(new File("stubs/patch/extall.zip").toPath());
		DownloadTask task = new DownloadTask(1, url);
		task.mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
		new DownLoadMgr(task.mHandler, AutoUpdate.config, "1", "extall", url, DownloadTask.getSavePath(url), task);
		// what a first try left: a marked first part, and its record
		FileOutputStream part = new FileOutputStream(DownloadTask.getSavePath(url));
		// The 100 zero bytes are kept as written, so a first byte of 0 after the download shows
		// the file was continued, not fetched from the start.
		part.write(new byte[100]);
		part.close();
		FileWriter record = new FileWriter(AutoUpdate.downloadxml);
		// The record uses the java.util.Properties XML layout with url and savePath entries, which
		// is what lets IsContinueDownLoad return true for this url.
		record.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">"
				+ "<properties><entry key=\"url\">" + url + "</entry><entry key=\"savePath\">" + DownloadTask.getSavePath(url)
				+ "</entry></properties>");
		record.close();
		assertTrue(AutoUpdate.IsContinueDownLoad(url));

		task.doing();
		byte[] got = Files.readAllBytes(new File(DownloadTask.getSavePath(url)).toPath());
		// Matching length and last byte show the rest of the file was appended after byte 100, and
		// the record file is removed once the task completes.
		assertEquals(whole.length, got.length);
		assertEquals(0, got[0]);
		assertEquals(whole[whole.length - 1], got[got.length - 1]);
		assertTrue(task.completed);
		assertFalse(new File(AutoUpdate.downloadxml).exists());
	}
}
