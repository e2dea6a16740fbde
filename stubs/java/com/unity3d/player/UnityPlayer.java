// Stand-in for the Unity engine's player (the engine itself is not rebuilt here): a plain view for
// the game, the lifecycle calls BaseActivity hands on, and UnitySendMessage, which prints each
// message that the Java side sends to the game on one line.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class UnityPlayer extends TextView {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		setText("Unity player");
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setFocusable(true);
	}

	public View getView() {
		return this;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}

	public void configurationChanged(Configuration config) {
		Log.i("Unity", "configurationChanged " + config);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "windowFocusChanged " + hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return injectEvent(event);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i("Unity", "event " + event);
		return true;
	}
}
