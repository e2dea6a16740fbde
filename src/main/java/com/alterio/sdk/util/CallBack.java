package com.alterio.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Work for dispath.async; dispath_main hands the result back to the main thread.
 */
public abstract class CallBack {
	public abstract void run();

	public void dispath_main(final MainCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.callBack();
			}
		});
	}
}
