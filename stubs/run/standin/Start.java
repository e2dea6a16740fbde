// The start: runs the game's Android side under Robolectric (the Android host here) with the
// stand-in server, and does the game's part from typed lines (see README). It also stands in for
// the device: activities that the code starts are started, the camera answers with a plain
// picture, web pages report that they have loaded (no script runs in them, so `page` makes the
// page's calls), and time passes as it does on a phone.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterio.activity.MainActivity;
import com.alterio.common.inface.SDKManager;
import com.alterio.sdk.BaseWebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<WebView, String> loadedPages = new HashMap<WebView, String>();
	private int toasts;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubServer.start(new File("stubs/patch"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // a phone's camera folder
		MediaStoreProvider.install();
		stack.add(Robolectric.buildActivity(MainActivity.class).setup());
		System.out.println("MainActivity started, showing " + ((TextView) ((ViewGroup) top().findViewById(android.R.id.content))
				.getChildAt(0)).getText());
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			try {
				if (words[0].equals("call") && args[0].contains(".")) {
					Method method = find(args[0], args.length - 1);
					method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), convert(method, args));
				} else if (words[0].equals("call")) {
					Object[] call = new Object[words.length - 1];
					call[0] = args[0];
					System.arraycopy(convert(find(args[0], args.length - 1), args), 0, call, 1, args.length - 1);
					SDKManager.invoke(call);
				} else if (words[0].equals("get")) {
					Method method = find(args[0], args.length - 1);
					Object target = java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null
							: method.getDeclaringClass().isInstance(top()) ? top() : stack.get(0).get();
					System.out.println(args[0] + " = " + method.invoke(target, convert(method, args)));
				} else if (words[0].equals("send") && args.length == 1) {
					SDKManager.SendUnityMessage(Integer.parseInt(args[0]));
				} else if (words[0].equals("send")) {
					Message message = Message.obtain(null, Integer.parseInt(args[0]));
					Matcher pair = Pattern.compile("(\\S+?)=(.*?)(?=\\s+\\S+=|$)").matcher(line.trim().split("\\s+", 3)[2]);
					while (pair.find()) {
						message.getData().putString(pair.group(1), pair.group(2));
					}
					SDKManager.sendMessage(message);
				} else if (words[0].equals("back")) {
					if (dialog() != null) {
						dialog().onBackPressed();
					} else {
						top().onBackPressed();
					}
				} else if (words[0].equals("page")) {
					JSONArray pageArgs = new JSONArray(Arrays.asList(args).subList(1, args.length));
					((BaseWebViewActivity) top()).new Bridge().call(args[0], pageArgs.toString());
				} else if (words[0].equals("click")) {
					click(root(), line.trim().substring(6));
				} else if (words[0].equals("show")) {
					System.out.println("-- " + (dialog() != null ? "dialog" : top().getClass().getSimpleName()));
					print(root(), "  ");
				} else if (!words[0].isEmpty()) {
					System.out.println("commands: call NAME ARGS, get NAME ARGS, send N KEY=VALUE..., page NAME ARGS, click TEXT, show, back");
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle();
		}
	}

	/**
	 * The public method that the game can reach by that name: on the SDK, SDKManager or the
	 * activity, or on the class that a full name (package.Class.method) gives.
	 */
	private Method find(String name, int count) throws ClassNotFoundException {
		int dot = name.lastIndexOf('.');
		Class<?>[] types = dot > 0 ? new Class<?>[] { Class.forName(name.substring(0, dot)) }
				: new Class<?>[] { SDKManager.getSDKInterface().getClass(), SDKManager.class, MainActivity.class };
		for (Class<?> type : types) {
			for (Method method : type.getMethods()) {
				if (method.getName().equals(name.substring(dot + 1)) && method.getParameterTypes().length == count) {
					return method;
				}
			}
		}
		throw new IllegalArgumentException("no method " + name + " with " + count + " argument(s)");
	}

	private static Object[] convert(Method method, String[] args) {
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String text = args[i + 1];
			values[i] = types[i] == int.class ? (Object) Integer.valueOf(text)
					: types[i] == byte.class ? (Object) Byte.valueOf(text)
					: types[i] == boolean.class ? (Object) Boolean.valueOf(text)
					: types[i] == byte[].class ? text.getBytes() : text;
		}
		return values;
	}

	/** Lets about four seconds pass, starting and ending activities as Android would. */
	private void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
				Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				picture.eraseColor(Color.MAGENTA);
				// The camera answers at once with RESULT_OK and a 64 by 64 magenta bitmap in the
				// data extra. It writes no file, even when the intent names an EXTRA_OUTPUT uri. A
				// real camera app, unlike this, waits for a shot and saves the full picture to
				// that uri.
				shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("data", picture));
			} else if (next != null && next.getComponent() != null) {
				// Only the loss of focus reaches the activity underneath. Unlike Android, that
				// activity is never paused or stopped when another starts over it, and it is not
				// resumed when that one finishes. The first activity in the stack is never
				// removed, even if it finishes.
				top().onWindowFocusChanged(false);
				stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup());
				System.out.println("started " + top().getClass().getSimpleName());
			} else if (next != null) {
				System.out.println("started " + next);
			}
			for (int j = stack.size() - 1; j > 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					System.out.println("finished " + stack.remove(j).pause().stop().destroy().get().getClass().getSimpleName());
				}
			}
			for (WebView view : find(root(), WebView.class, new ArrayList<WebView>())) {
				String url = shadowOf(view).getLastLoadedUrl();
				if (url != null && !url.equals(loadedPages.put(view, url))) {
					System.out.println("page " + url);
					loaded(view, url);
				}
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** What a WebView reports of a loaded page: its title, read off the page, and the end of loading. */
	private static void loaded(WebView view, String url) throws Exception {
		// Unlike a real WebView, a title is reported only for http pages that can be fetched here,
		// and only when a chrome client is set. onPageStarted is never called. onPageFinished
		// comes once each time a view's last URL changes, and no script on the page has run.
		if (url.startsWith("http") && shadowOf(view).getWebChromeClient() != null) {
			String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
			Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
			if (title.find()) {
				shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
			}
		}
		if (shadowOf(view).getWebViewClient() != null) {
			shadowOf(view).getWebViewClient().onPageFinished(view, url);
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private static <T> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static String label(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return ((TextView) view).getText().toString();
		}
		return view instanceof ImageView && view.getContentDescription() != null ? view.getContentDescription().toString() : null;
	}

	/** A list item's text; an item that is a picture by resource id shows its name. */
	private static String label(AdapterView<?> list, int position) {
		Object item = list.getItemAtPosition(position);
		if (item instanceof Map) {
			Object value = ((Map<?, ?>) item).values().iterator().next();
			return value instanceof Integer ? list.getResources().getResourceEntryName((Integer) value) : String.valueOf(value);
		}
		return String.valueOf(item);
	}

	private static void print(View view, String indent) {
		for (View child : find(view, View.class, new ArrayList<View>())) {
			if (child instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child;
				for (int i = 0; i < list.getCount(); i++) {
					System.out.println(indent + "[" + i + "] " + label(list, i));
				}
			} else if (label(child) != null) {
				System.out.println(indent + label(child));
			}
		}
	}

	private static void click(View root, String text) {
		for (View child : find(root, View.class, new ArrayList<View>())) {
			if (child instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child;
				for (int i = 0; i < list.getCount(); i++) {
					if (text.equals(label(list, i)) || text.equals(String.valueOf(i))) {
						list.performItemClick(null, i, list.getItemIdAtPosition(i));
						return;
					}
				}
			} else if (text.equals(label(child))) {
				child.performClick();
				return;
			}
		}
		System.out.println("nothing to click shows " + text);
	}
}
