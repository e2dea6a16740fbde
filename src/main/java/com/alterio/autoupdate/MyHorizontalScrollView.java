package com.alterio.autoupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The splash pictures' pager: one page is one child of its container, as wide as the view.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void gotoPage(int page) {
		ViewGroup container = (ViewGroup) getChildAt(0);
		if (container != null && page < container.getChildCount()) {
			smoothScrollTo(container.getChildAt(page).getLeft(), 0);
		}
	}
}
