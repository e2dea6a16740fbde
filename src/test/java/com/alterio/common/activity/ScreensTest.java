/*
 * Robolectric tests open screens from MainActivity: the birthday picker, the repair chooser, a
 * toast, photo saving and camera capture. Each test starts the game with Game.start, calls a
 * MainActivity method, and takes the screen it opened from Game.next or from the newest alert
 * dialog. It then acts on that screen and checks the messages recorded by Game.unity(), the files
 * on storage or the handler codes.
 */
package com.alterio.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alterio.Game;
import com.alterio.activity.MainActivity;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.util.LogWriteFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void birthdaySetSendsTheCreateOrChangeDate() throws Exception {
		MainActivity game = Game.start().get();
		// The given date string is split into day, month and year, and clicking bt0 sends each as
		// its own callback, month 3 unchanged.
		game.changeBirthdaySet("1990-03-15");
		BirthdayActivity change = Game.next(BirthdayActivity.class);
		change.findViewById(ResourceUtil.getId(change, "bt0")).performClick();
		assertTrue(Game.unity().contains("\"callbackName\":\"GetAndroidMsgDay\",\"messageContent\":\"15\""));
		assertTrue(Game.unity().contains("\"callbackName\":\"GetAndroidMsgMonth\",\"messageContent\":\"3\""));
		assertTrue(Game.unity().contains("\"callbackName\":\"GetAndroidMsgYear\",\"messageContent\":\"1990\""));
		assertTrue(change.isFinishing());

		game.showBirthdaySet();
		BirthdayActivity create = Game.next(BirthdayActivity.class);
		((DatePicker) create.findViewById(ResourceUtil.getId(create, "dp0"))).updateDate(2001, 11, 24);
		create.findViewById(ResourceUtil.getId(create, "bt0")).performClick();
		assertTrue(Game.unity().contains("\"callbackName\":\"GetCreateAndroidMsgMonth\",\"messageContent\":\"12\""));
		assertTrue(Game.unity().contains("\"callbackName\":\"GetCreateAndroidMsgYear\",\"messageContent\":\"2001\""));
	}

	/**
	 * Clicks the given row of the newest alert dialog's list and waits 100 so the chosen action
	 * can show its dialog.
	 */
	private static void choose(int item) throws InterruptedException {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.performItemClick(null, item, item);
		Game.settle(100);
	}

	@Test
	public void theRepairChooserShowsTheLogThePhoneAndDeletesTheGameFolder() throws Exception {
		MainActivity game = Game.start().get();
		final List<Integer> told = new ArrayList<Integer>();
		// code 1 would end the process, so the handler records the codes instead
		game.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		};
		// A log line tagged AutoUpdate is written first, so choice 0 has a known line,
		// "AutoUpdate: patched to 3", to display.
		LogWriteFile.writeLogFile("patched to 3", "AutoUpdate");
		game.getShowChooseOptions();
		Game.settle(200);
		choose(0);
		assertTrue(Game.texts(Game.dialog()).contains("AutoUpdate: patched to 3"));

		game.getShowChooseOptions();
		Game.settle(200);
		choose(1);
		DisplayMetrics screen = game.getResources().getDisplayMetrics();
		// Choice 1 shows the display size written as width x height from the activity's display
		// metrics.
		assertTrue(Game.texts(Game.dialog()).contains(screen.widthPixels + "x" + screen.heightPixels));

		game.getShowChooseOptions();
		Game.settle(200);
		choose(2);
		// Confirming choice 2 deletes the game's SD folder, and the recording handler gets code 2
		// and then code 1, in that order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.settle(500);
		assertFalse(new File(AutoUpdate.getSDPath()).exists());
		assertEquals("[2, 1]", told.toString());
	}

	@Test
	public void aToastAndASavedPhoto() throws Exception {
		MainActivity game = Game.start().get();
		game.showToast("hello");
		Game.settle(100);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// Without a DCIM/Camera folder the save returns an empty string; once the folder exists
		// the bytes are written there and the path is returned.
		assertEquals("", game.savePhoto(new byte[] { 1, 2, 3 }, "shot.jpg"));
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		String path = game.savePhoto(new byte[] { 1, 2, 3 }, "shot.jpg");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.jpg").getPath(), path);
		assertEquals(3, Files.readAllBytes(new File(path).toPath()).length);
		Cursor rows = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(rows.moveToFirst());
		// The saved path is also inserted into MediaStore, where it is the first column of the
		// first image row.
		assertEquals(path, rows.getString(0));
	}

	@Test
	public void captureTextureSavesTheCamerasPictureAndTellsTheGame() throws Exception {
		MainActivity game = Game.start().get();
		String savePath = new File(Environment.getExternalStorageDirectory(), "textures/role7.png").getPath();
		game.captureTexture((byte) 2, "role7", savePath);
		CameraActivity camera = Game.next(CameraActivity.class);
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancelled capture finishes the camera activity and writes nothing to the save path.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		assertFalse(new File(savePath).exists());

		game.captureTexture((byte) 2, "role7", savePath);
		camera = Game.next(CameraActivity.class);
		capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// An OK result carrying an 8x8 bitmap in the data extra is written to the save path and
		// reported to the game with the texture name.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(new File(savePath).length() > 0);
		assertTrue(Game.unity().contains("GetAndroidMsgCapture"));
		assertTrue(Game.unity().contains("role7"));
	}
}
