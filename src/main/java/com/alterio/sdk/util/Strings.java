/*
 * Provides empty-string checks, a device id, and blocking HTTP POST helpers that send form or JSON
 * bodies. Both jsonWithContentsOfURL overloads build a body, hand it to post and pass the reply
 * text to toJSON, so a network failure and a non-JSON reply both come back as null.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Strings {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** The device's id; where the system has none, one made once and kept. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (isEmpty(id)) {
			id = SharedPreferencesUtil.getValue(context, "deviceId", null);
			// Only reached when ANDROID_ID is empty; the UUID is saved, so later calls return the
			// same id.
			if (id == null) {
				id = UUID.randomUUID().toString();
				SharedPreferencesUtil.saveValue(context, "deviceId", id);
			}
		}
		return id;
	}

	/** Posts data as a form; the answer's JSON, or null. */
	public static JSONObject jsonWithContentsOfURL(String url, Map<String, String> data) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// The separator goes before every pair except the first, so the entries a=1 and
				// b=2 become a=1&b=2, in the map's iteration order.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as empty text, so key=null in the map becomes "key=" in the
				// form.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			return null;
		}
		return toJSON(post(url, "application/x-www-form-urlencoded", form.toString()));
	}

	/** Posts data as JSON; the answer's JSON, or null. */
	public static JSONObject jsonWithContentsOfURL(String url, JSONObject data) {
		return toJSON(post(url, "application/json", data.toString()));
	}

	private static JSONObject toJSON(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The body of the answer to a POST of body to url, or null when it fails. */
	public static String post(String url, String contentType, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 30 s per read; the call blocks, so it must run off
			// the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for status codes of 400 and above, so such
			// answers return null as well.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, and the > 0 test stops the loop on that.
			while ((len = in.read(buffer)) > 0) {
				answer.write(buffer, 0, len);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			Log.e("DDLLog", "post " + url + ": " + e);
			return null;
		}
	}
}
