package com.alterio.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the page's focused field above the soft keyboard: the content is made as tall as the part
 * of the window the keyboard leaves visible.
 */
public class KeyBoardListener {
	private final Activity activity;

	private KeyBoardListener(Activity activity) {
		this.activity = activity;
	}

	public static KeyBoardListener getInstance(Activity activity) {
		return new KeyBoardListener(activity);
	}

	public void init() {
		final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View child = content.getChildAt(0);
				if (child == null) {
					return;
				}
				Rect visible = new Rect();
				child.getWindowVisibleDisplayFrame(visible);
				int height = visible.bottom - visible.top;
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (height > 0 && params.height != height) {
					params.height = height;
					child.requestLayout();
				}
			}
		});
	}
}
