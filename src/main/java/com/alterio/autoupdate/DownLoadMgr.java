/*
 * Each DownLoadMgr serves one DownloadTask. toStart saves the resume record, requests the file,
 * appends to it or rewrites it, and reports progress, completion or DOWNLOAD_FAIL through the
 * task. toStop sets a flag that is checked before each read. The static helpers give a remote size
 * by HEAD request and the saved size from a record.
 */
package com.alterio.autoupdate;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Downloads one file over HTTP. While it runs, downloadxml records the url, the save path and
 * the version, so that a download broken off continues with a Range request from the bytes
 * already saved. The record is deleted when the file is complete.
 */
public class DownLoadMgr {
	private final String downloadxml;
	private final DownloadTask task;
	private final Properties record;
	/**
	 * The field is volatile, so a stop set from another thread is seen by the read loop.
	 */
	private volatile boolean stopped;

	/** Continues the download recorded in downloadxml. */
	public DownLoadMgr(Handler handler, XMLConfig config, String downloadxml, DownloadTask task) throws IOException {
		// Throws IOException when the record file is missing or is not valid properties XML.
		this(downloadxml, task, readRecord(downloadxml));
	}

	public DownLoadMgr(Handler handler, XMLConfig config, String ver, String fileName, String url,
			String savePath, DownloadTask task) {
		this(AutoUpdate.downloadxml, task, new Properties());
		record.setProperty("ver", ver);
		record.setProperty("fileName", fileName);
		record.setProperty("url", url);
		record.setProperty("savePath", savePath);
		// Any old file at savePath is removed, so the new download starts at zero bytes and is not
		// taken for a partial one.
		new File(savePath).delete();
	}

	private DownLoadMgr(String downloadxml, DownloadTask task, Properties record) {
		this.downloadxml = downloadxml;
		this.task = task;
		this.record = record;
	}

	static Properties readRecord(String downloadxml) throws IOException {
		Properties record = new Properties();
		FileInputStream in = new FileInputStream(downloadxml);
		try {
			record.loadFromXML(in);
		} finally {
			in.close();
		}
		return record;
	}

	public void toStart() {
		File file = new File(record.getProperty("savePath"));
		try {
			file.getParentFile().mkdirs();
			// The record is written before any network request, so a break at any later point
			// leaves it for IsContinueDownLoad.
			FileOutputStream recordOut = new FileOutputStream(downloadxml);
			record.storeToXML(recordOut, null);
			recordOut.close();

			// The bytes already saved set the Range start; for example, 400 saved bytes ask for
			// bytes=400-.
			long done = file.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(record.getProperty("url")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 200 means the server ignored the range and sends the whole file, so the count
			// restarts and the file is rewritten. A 206 appends, and any other code fails the
			// download.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			// For example, 400 saved bytes plus a 206 body of 600 give a total of 1000.
			task.setTotalBytes(done + conn.getContentLength());
			task.setDownloadedBytes(done);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// The stop flag is checked before each read, so a stop leaves the partial file and
				// the record in place, with no callback.
				while (!stopped && (len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					done += len;
					task.setDownloadedBytes(done);
					task.update();
				}
			} finally {
				out.close();
				in.close();
			}
			if (!stopped) {
				// The record is deleted before completedCallBack, so a finished file is never
				// offered for resuming.
				new File(downloadxml).delete();
				task.completedCallBack();
			}
		} catch (IOException e) {
			task.errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
			task.errorCallBack(AutoUpdateState.DOWNLOAD_FAIL);
		}
	}

	public void toStop() {
		stopped = true;
	}

	/** Asks the server for the file's size off the calling thread and hands it to the task. */
	public static void computeTotalSize(final String url, final Handler handler, final DownloadTask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = getRemoteSize(url);
				// Only positive sizes are handed on; failures and unknown lengths leave the task's
				// total unchanged.
				if (size > 0) {
					task.setTotalBytes(size);
					handler.sendEmptyMessage(AutoUpdateState.PROPORTIONSIZE);
				}
			}
		}).start();
	}

	public static long getRemoteSize(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(10000);
			// Any status other than 200, or an IOException, gives -1; the content length can
			// itself be -1 when the server sends none.
			long size = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
			conn.disconnect();
			return size;
		} catch (IOException e) {
			return -1;
		}
	}

	public static void computeDownloadedSize(String downloadxml, DownloadTask task) {
		try {
			// A missing record counts as 0 bytes downloaded, and a missing file also has length 0.
			task.setDownloadedBytes(new File(readRecord(downloadxml).getProperty("savePath")).length());
		} catch (IOException e) {
			task.setDownloadedBytes(0);
		}
	}
}
