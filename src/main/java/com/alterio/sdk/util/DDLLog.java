/*
 * Writes each SDK log line at the given priority to logcat, and appends it with a timestamp and
 * tag to config/ddlpt_log.txt under AutoUpdate.getSDPath().
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.util.Log;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.util.LogWriteFile;

import java.io.File;

/**
 * The SDK's log: logcat, and config/ddlpt_log.txt in the game folder, which BaseActivity trims.
 */
public class DDLLog {
	public static void V(Context context, String msg, String tag) {
		write(Log.VERBOSE, msg, tag);
	}

	public static void D(Context context, String msg, String tag) {
		write(Log.DEBUG, msg, tag);
	}

	public static void I(Context context, String msg, String tag) {
		write(Log.INFO, msg, tag);
	}

	public static void E(Context context, String msg, String tag) {
		write(Log.ERROR, msg, tag);
	}

	private static void write(int priority, String msg, String tag) {
		Log.println(priority, tag, msg);
		// Each call makes a synchronized file append on the caller's thread, so heavy logging adds
		// disk I/O there.
		LogWriteFile.appendLine(new File(AutoUpdate.getSDPath(), "config/ddlpt_log.txt"), tag, msg);
	}
}
