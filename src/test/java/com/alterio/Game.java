package com.alterio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.activity.MainActivity;
import com.alterio.autoupdate.AppStateSaved;
import com.alterio.common.config.AppConfig;
import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.activity.GPPayManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.MediaStoreProvider;
import standin.StubServer;

/** What the tests share: the stand-in server, the game's start, time passing, and what the game was told. */
public class Game {
	private static final PrintStream CONSOLE = System.out;
	private static ByteArrayOutputStream unity;

	/** Serves a fresh copy of stubs/patch and returns it, for a test that changes the server's files. */
	public static File servePatchCopy() throws IOException {
		File dir = Files.createTempDirectory("patch").toFile();
		for (File file : new File("stubs/patch").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		StubServer.start(dir);
		return dir;
	}

	/** Starts MainActivity as the launcher does, with the stand-in server serving stubs/patch. */
	public static ActivityController<MainActivity> start() throws Exception {
		StubServer.start(new File("stubs/patch"));
		return startServed();
	}

	/** Starts MainActivity against whatever the server serves now. */
	public static ActivityController<MainActivity> startServed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.install();
		// statics that outlive a test's application in this JVM
		reset(AppStateSaved.class, "instance");
		reset(AlteRioSDK.class, "loginCallback");
		AppStateSaved.reset();
		AlteRioSDK.sdk = null;
		AppConfig.getInstance().setProperties(new Properties());
		AlteRioSDK.setGpPayManager(null);
		GPPayManager.mInstance = null;
		GPPayManager.mIabHelper = null;
		unity = new ByteArrayOutputStream();
		System.setOut(new PrintStream(unity, true) {
			@Override
			public void println(String line) {
				CONSOLE.println(line);
				super.println(line);
			}
		});
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		settle(300);
		return game;
	}

	private static void reset(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Lets ms of time pass, for the main thread's clock and for worker threads alike. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** What UnityPlayer.UnitySendMessage was handed since the start. */
	public static String unity() {
		return unity.toString();
	}

	/** Starts the activity that the code asked for last, as Android would. */
	public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(100);
		return activity;
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts that a window shows, one a line. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	public static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	public static String string(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	/** The button or view that shows text, in a window. */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
