package com.alterio.util;

import java.util.Locale;

public class Strings {
	/**
	 * A byte count as text in B, KB or MB, for example 1536 gives "1.50KB".
	 */
	public static String getUnitFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
	}
}
