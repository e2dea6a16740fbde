/*
 * Loads app-wide settings from two asset property files chosen by the platform_code entry in the
 * manifest meta-data, then serves typed lookups from them. init must run before any getter,
 * because getValue reads props and commonProps directly. Each lookup tries the platform file first
 * and the common file second, then re-decodes the value as UTF-8. The typed getters parse that
 * string, and the varargs overloads format it.
 */
package com.alterio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class ConstantUtil {
	/**
	 * Meta-data key whose value prefixes both asset file names.
	 */
	private static String platform_code = "platform_code";
	private static Bundle metaInfo =  null;
	private static Properties props = null;
	private static Properties commonProps = null;
	
	public static void init(Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaInfo = appInfo.metaData;
			props = new Properties();
			commonProps = new Properties();
			// With a platform_code of xy, this opens xy_settingInfo.properties and then
			// xy_common.properties.
			InputStream in = context.getAssets().open(metaInfo.getString(platform_code) + "_settingInfo.properties");
			props.load(in);
			in.close();
			in = context.getAssets().open(metaInfo.getString(platform_code) + "_common.properties");
			commonProps.load(in);
			in.close();
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Unity", "androidManifest.xml读取失败");
			e1.printStackTrace();
		}catch (FileNotFoundException e) {
			Log.e("Unity", metaInfo.getString(platform_code) + "的properties文件未找到");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Unity", metaInfo.getString(platform_code) + "的properties文件读取失败");
			e.printStackTrace();
		}
	}
	/**
	 * 获取对应属性的String值，此方法为不带参数的getValue
	 * @param String key：对应属性关键字
	 * @return String value
	 */
	public static String getStringValue(String key) {
		return getValue(key);
	}
	
	/**
	 * 获取对应属性的String值，此方法为带参数的getValue,
	 * @param String key：对应属性关键字
	 * @return String value
	 */
	public static String getStringValue(String key,String... args) {
		return getValue(key, args);
	}
	
	/**
	 * 获取对应属性的int值，此方法为不带参数的getValue
	 * @param String key：对应属性关键字
	 * @return int value
	 */
	public static int getIntValue(String key) {
		// Integer.parseInt throws NumberFormatException when the value is absent or not an
		// integer, e.g. "12" gives 12 but "12.5" throws.
		return Integer.parseInt(getValue(key));
	}
	
	/**
	 * 获取对应属性的int值，此方法为带参数的getValue
	 * @param String key：对应属性关键字
	 * @return int value
	 */
	public static int getIntValue(String key,String... args) {
		return Integer.parseInt(getValue(key, args));
	}
	
	/**
	 * 获取对应属性的float值，此方法为不带参数的getValue
	 * @param String key：对应属性关键字
	 * @return float value
	 */
	public static float getFloatValue(String key) {
		return Float.parseFloat(getValue(key));
	}
	
	/**
	 * 获取对应属性的float值，此方法为带参数的getValue
	 * @param String key：对应属性关键字
	 * @return float value
	 */
	public static float getFloatValue(String key,String... args) {
		return Float.parseFloat(getValue(key, args));
	}
	
	/**
	 * 获取对应属性的double值，此方法为不带参数的getValue
	 * @param String key：对应属性关键字
	 * @return double value
	 */
	public static double getDoubleValue(String key) {
		return Double.parseDouble(getValue(key));
	}

	/**
	 * 获取对应属性的double值，此方法为带参数的getValue
	 * @param String key：对应属性关键字
	 * @return double value
	 */
	public static double getDoubleValue(String key,String... args) {
		return Double.parseDouble(getValue(key, args));
	}
	
	/**
	 * 获取对应属性的String值，此方法为不带参数的getValue
	 * @param String key：对应属性关键字
	 * @return String value
	 */
	private static String getValue(String key){
		String val = null;
		// A key defined in both files takes the platform file's value.
		if(props.containsKey(key)){
			val = props.getProperty(key);
			try {
				// Properties.load(InputStream) reads bytes as ISO-8859-1; re-encoding them and
				// decoding as UTF-8 restores UTF-8 text, e.g. bytes C3 A9 loaded as "Ã©" become
				// "é".
				val = new String(val.getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Unity", "key->" + key + "----val->" + val + "转码失败");
				e.printStackTrace();
			}
		}else if(commonProps.containsKey(key)){
			val = commonProps.getProperty(key);
			try {
				val = new String(val.getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Unity", "key->" + key + "----val->" + val + "转码失败");
				e.printStackTrace();
			}
		}else{
			Log.e("Unity", "不含有key->" + key);
		}
		// Null when neither file has the key.
		return val;
	}
	
	/**
	 * 获取对应属性的String值，此方法为带参数的getValue,
	 * @param String key：对应属性关键字
	 * @param Object params：一个或多个填入value的参数
	 * @return String value
	 */
	private static String getValue(String key, String... args) {
		// The cast passes args as the separate format arguments, so a value "%s of %s" with "3"
		// and "5" yields "3 of 5"; a missing key makes String.format throw on the null format.
		return String.format(getValue(key), (Object[])args);
	}
}
