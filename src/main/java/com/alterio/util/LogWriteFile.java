/*
 * Logs a message to logcat and appends it, with a local timestamp and tag, to a file after
 * creating the parent folders.
 */
package com.alterio.util;

import android.util.Log;

import com.alterio.autoupdate.AutoUpdate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends a line to config/Log.txt in the game folder, the file the repair chooser shows.
 */
public class LogWriteFile {
	public static synchronized void writeLogFile(String msg, String tag) {
		Log.d(tag, msg);
		appendLine(new File(AutoUpdate.getSDPath(), "config/Log.txt"), tag, msg);
	}

	/**
	 * Both methods are synchronized on the class, so lines written from different threads do not
	 * mix inside one line of the file.
	 */
	public static synchronized void appendLine(File file, String tag, String msg) {
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file, true);
			// Each line holds the timestamp, a space, the tag, a colon, a space and the message.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + tag + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
