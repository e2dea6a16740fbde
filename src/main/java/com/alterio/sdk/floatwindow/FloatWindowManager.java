/*
 * Adds one floating image button over the host activity's window, on the left edge and centred
 * vertically. Tapping it opens an AlertDialog that lists the added menu names, and picking an
 * entry runs the listener stored at the same index. Names and listeners live in two parallel lists
 * that addMeun and replaceMeun keep aligned. The context must be an Activity whose window is
 * already attached, because show casts to Activity and uses that window's token. dismiss removes
 * the button, after which show can add it again.
 */
package com.alterio.sdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alterio.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A small floating button over the game; it opens a menu of the added entries.
 */
public class FloatWindowManager {
	/**
	 * Static, so it applies to every instance: show adds nothing while it is true.
	 */
	public static boolean isHide = false;
	private final Context context;
	/**
	 * Index i here pairs with index i in listeners, and the dialog's which value indexes both
	 * lists.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
	private ImageView button;

	public FloatWindowManager(Context context) {
		this.context = context;
	}

	public void addMeun(String name, int iconId, View.OnClickListener listener) {
		names.add(name);
		listeners.add(listener);
	}

	/**
	 * index must already exist in both lists, or List.set throws IndexOutOfBoundsException.
	 */
	public void replaceMeun(int index, String name, int iconId, View.OnClickListener listener) {
		names.set(index, name);
		listeners.set(index, listener);
	}

	public void show() {
		// A non-null button means the button is already showing, so repeated calls add no second
		// view.
		if (isHide || button != null) {
			return;
		}
		button = new ImageView(context);
		button.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window"));
		button.setContentDescription("menu");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
		((Activity) context).getWindowManager().addView(button, params);
	}

	private void showMenu() {
		new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listeners.get(which).onClick(button);
			}
		}).show();
	}

	public void dismiss() {
		if (button != null) {
			((Activity) context).getWindowManager().removeView(button);
			button = null;
		}
	}
}
