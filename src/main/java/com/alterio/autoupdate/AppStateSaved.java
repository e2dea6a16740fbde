/*
 * Holds app state as string key/value pairs in one static map, mirrored in a text file at sdPath +
 * baseDir + config/AppState.txt. newInstance must be called first because it sets the file path
 * and loads the file once. put only changes the in-memory map, and nothing reaches disk until
 * refresh. refresh writes every pair as "key=value" lines, but if any value equals LARGE it
 * deletes the file instead of writing it. isWithBaseRes reports true only when the file exists and
 * the package type stored in memory is BASE.
 */
package com.alterio.autoupdate;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

//应用状态保存
public class AppStateSaved {
	/**
	 * Relative path that newInstance appends to sdPath + baseDir.
	 */
	public final static String	APP_STATE_FILENAME	= "config" + File.separator + "AppState.txt";
	/**
	 * Static state shared by every caller, with no synchronization.
	 */
	private static HashMap<String, String>	kvs		= new HashMap<String, String>();
	private static AppStateSaved instance	= null;
	/**
	 * Null until newInstance runs, and while it is null readAppStateConfig and refresh do nothing.
	 */
	private static String path;
	
	public final static String KEY_BASE_RES_VER = "BASE_RES_VER";				// key:基础资源包的版本号
	public final static String KEY_RES_PACKAGE_TYPE = "RES_PACKAGE_TYPE";		// key:资源包解压后的类型
	public final static String RES_TYPE_BASE = "BASE";							// key为RES_PACKAGE_TYPE时下的类型值,BASE表示基础包
	public final static String RES_TYPE_LARGE = "LARGE";						// key为RES_PACKAGE_TYPE时下的类型值,LARGE表示大包		
	
	private AppStateSaved() {
	}
	
	/**
	 * Only the first call sets the path and loads the file; later calls are ignored even when they
	 * pass different directories.
	 */
	public static void newInstance(String sdPath, String baseDir) {
		if (AppStateSaved.instance == null) {
			AppStateSaved.instance = new AppStateSaved();
			AppStateSaved.instance.readAppStateConfig(sdPath, baseDir);
		}
	}
	
	public static int getInt(String key) {
		String v = AppStateSaved.kvs.get(key);
		   		
		// A missing or empty value gives 0; a non-numeric value such as "abc" throws
		// NumberFormatException.
		return (v != null && !v.equals("") ? Integer.valueOf(v): 0);
	}
	
	public static String getString(String key) {
		return AppStateSaved.kvs.get(key);
	}
	
	/**
	 * Stays in memory until refresh writes it out.
	 */
	public static void put(String key, String value) {
		AppStateSaved.kvs.put(key, value);
	}
	
	public static void put(String key, int value) {
		AppStateSaved.kvs.put(key, "" + value);
	}	
	
	/**
	 * Throws away unsaved puts and reloads from the file; if the file is missing, the map is
	 * seeded by initAndcreate instead.
	 */
	public static void reset() {
		AppStateSaved.kvs.clear();
		AppStateSaved.readAppStateConfig();
	}
	
	private void readAppStateConfig(String sdPath, String baseDir) {
		AppStateSaved.path = sdPath + baseDir + APP_STATE_FILENAME;
		AppStateSaved.readAppStateConfig();
	}
	
	private static void readAppStateConfig() {
		FileInputStream is = null;
		DataInputStream dis = null;
		
		try {			
			Log.d("Unity", "AppStateSaved path: " + AppStateSaved.path);
			if (AppStateSaved.path != null && !"".equals(AppStateSaved.path)) {
				File file = new File(AppStateSaved.path);
				
				if (file.exists()) {
					Log.d("Unity", "AppStateSaved file exists = true");
					
					is = new FileInputStream(file);
					dis = new DataInputStream(is);
					
					for (String line = ""; (line = dis.readLine()) != null; ) {
						// Skips any line that contains "#" anywhere, not only lines starting with
						// it, so "A=b#c" is ignored.
						if (!(line.trim().equals("") || line.startsWith("#") || line.contains("#"))) {
							// Only the first two parts are kept: "K=V=W" stores V, while "K="
							// splits to a single part and is skipped.
							String[] arr = line.split("=");
							
							if (arr.length >= 2) {
								AppStateSaved.kvs.put(arr[0], arr[1]);
							}
						}
					}					
				} else {
					// Seeds LARGE and calls refresh, and mapsIter then deletes the file rather
					// than writing it, so no file is created here.
					AppStateSaved.initAndcreate();
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (is != null)
					is.close();
				if (dis != null)
					dis.close();					
			} catch (IOException e) {}
		}		
	}
	
	private static void initAndcreate() {
		AppStateSaved.kvs.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_LARGE);
		AppStateSaved.refresh();
	}
	
	public static void refresh() {
		// An empty map writes nothing and leaves any existing file untouched.
		if (AppStateSaved.path != null && !AppStateSaved.path.equals("") && AppStateSaved.kvs.size() != 0) {
			StringBuilder sb = new StringBuilder();
			// The loop body runs at most once: a write happens only when mapsIter returns true,
			// and break ends it after that write.
			for (File file = new File(AppStateSaved.path); mapsIter(sb); ) {
				FileOutputStream fos = null;
				
				try {
					// Opening the stream truncates the file, so the whole map replaces its
					// previous contents.
					fos = new FileOutputStream(file);
					
					fos.write(sb.toString().getBytes("UTF-8"));
					fos.flush();
				} catch (IOException e) {
				} finally {
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {}	
				}
				
				break;
			}
		}
	}
	
	// 拼接所有键值;若有值为LARGE则删除状态文件并返回false
	private static boolean mapsIter(StringBuilder sb) {
		for (Iterator<String> iter = AppStateSaved.kvs.keySet().iterator(); iter.hasNext(); ) {
			String key = iter.next();
			// Checks every key's value, not only RES_PACKAGE_TYPE, and the check runs in HashMap
			// order, so sb may be half built when false is returned.
			if (AppStateSaved.kvs.get(key).equals(AppStateSaved.RES_TYPE_LARGE))
			{
				File file = new File(AppStateSaved.path);
				if(file.exists()){
					file.delete();
				}
				return false;
			}
			
			sb.append(key).append("=").append(AppStateSaved.kvs.get(key)).append("\r\n");
		}
		
		return true;
	}
	
	public static void deleteAppStateFile() {
		 File file = new File(AppStateSaved.path);
		 if (file.exists()) {
		  file.delete();
		 }
	} 
	
	/**
	 * Needs newInstance to have run, the file to exist on disk, and the in-memory type to be BASE.
	 */
	public static boolean isWithBaseRes() {
		if (instance != null) {
			File file = new File(AppStateSaved.path);
			
			if (file.exists()) {
				String value = AppStateSaved.getString(AppStateSaved.KEY_RES_PACKAGE_TYPE);
				if (value != null)
					return value.equals(AppStateSaved.RES_TYPE_BASE);
			}
		}
		
		return false;
	}
	
}
