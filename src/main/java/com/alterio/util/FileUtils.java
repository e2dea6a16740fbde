package com.alterio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {
	public static void createIfNoExists(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void createFileIfNoExists(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The line at index line of the file, or "" when the file is shorter or can't be read.
	 */
	public static String readFromFile(String path, int line) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				String text = null;
				for (int i = 0; i <= line; i++) {
					text = reader.readLine();
				}
				return text == null ? "" : text;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
