package com.alterio.sdk.util;

public class dispath {
	/** Runs callBack on a worker thread. */
	public static void async(final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callBack.run();
			}
		}).start();
	}
}
