/*
 * Downloads a single URL as a Task of type 1. start marks a download as in progress and runs doing
 * on a new thread. doing checks the network and then hands the work to a DownLoadMgr: it resumes
 * from AutoUpdate.downloadxml when the URL can be continued, and starts a fresh download into the
 * config folder otherwise. The manager reports byte counts back through the synchronized setters,
 * and update turns them into percentage progress posted via mHandler.
 */
package com.alterio.autoupdate;

import com.alterio.common.inface.SDKManager;

import java.io.File;

//下载任务类,下载逻辑
public class DownloadTask extends Task {
	private String url;
	private DownLoadMgr dm;
	/**
	 * Written and read across threads; volatile together with the synchronized accessors keeps
	 * reads current.
	 */
	private volatile long downloadedBytes;
	private volatile long totalBytes;
	
	public DownloadTask(int taskId, String url) {
		super(taskId);
		this.taskType = 1;
		this.url = url;
	}
	
	@Override
	public void start() {
		super.start();
		AutoUpdate.isDownloading = true;
		SDKManager.event("ksxz", "开始下载");

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doing();
			}
		});
		thread.start();
	}
	
	@Override
	public void stop() {
		// For an unfinished download, dm.toStop and Task.stop run on a separate thread so stop
		// returns at once; if doing has not created dm yet, only Task.stop runs.
		if (completed)
			super.stop();
		else {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (dm != null) {
						dm.toStop();
					}
					DownloadTask.super.stop();
				}
			});
			thread.start();
		}
	}

	@Override
	public void doing() {
		try {
			if(!ResourceLoader.isNetworkAvailable(AutoUpdate.activity)){
				errorCallBack(AutoUpdateState.NETWORK_FAIL);
			}else{
				// Example: ".../res_12.zip" gives "res_12"; a URL with no "." after its last "/"
				// throws, which is caught below as DOWNLOAD_FAIL.
				String fileNa = url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
				if(AutoUpdate.IsContinueDownLoad(url)){
					dm = new DownLoadMgr(mHandler, AutoUpdate.config, AutoUpdate.downloadxml, this);
				}
				else
				{
					dm = new DownLoadMgr(mHandler, AutoUpdate.config, Integer.toString(AutoUpdate.config.svrapkver), fileNa, url, getSavePath(url), this);
				}
				dm.toStart();
			}
		} catch (Exception e) {
			errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
			errorCallBack(AutoUpdateState.DOWNLOAD_FAIL);
   		}
	}
		
	// 获取文件保存路径
	public static String getSavePath(String url) {
		String fileNa = url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
		// Example: ".../p/res_12.zip" is saved as SD path + dirbase + "config/res_12.zip".
		String fileEx = url.substring(url.lastIndexOf(".")+1, url.length());
		return AutoUpdate.getSDPath()+ AutoUpdate.config.dirbase + "config" + File.separator + fileNa+ "." +fileEx;
	}
	
	@Override
	public synchronized void update() {
		if (getTotalBytes() > 0) {
			// Example: 3 MB downloaded of 12 MB gives 25%, scaled by getTotalProcess() for the
			// overall figure.
			setCurrentProcess((int) (((double) getDownloadedBytes() / (double) getTotalBytes()) * 100));
			setCurrenttotalProcess((int) ((getCurrentProcess() / 100f) * getTotalProcess()));
			mHandler.sendEmptyMessage(AutoUpdateState.PROPORTIONSIZE);
		}
	}

	@Override
	public void retry() {
		super.retry();
		setTotalBytes(0);
		setDownloadedBytes(0);
		setCurrentProcess(0);
		setCurrenttotalProcess(0);
		// Recomputes the total size after the counters are reset and before the download restarts.
		computeTotalSize();
		start();
	}
	
	public void computeTotalSize() {
		DownLoadMgr.computeTotalSize(url, mHandler, this);
	}
	
	public void computeDownloadedSize() {
		// Downloaded size is only read back from the saved state when the URL can be resumed.
		if(AutoUpdate.IsContinueDownLoad(url)){
			DownLoadMgr.computeDownloadedSize(AutoUpdate.downloadxml, this);
		}
	}
	
	public synchronized void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public synchronized void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public synchronized long getTotalBytes() {
		return totalBytes;
	}

	public synchronized long getDownloadedBytes() {
		return downloadedBytes;
	}
	
	@Override
	public void completedCallBack() {
		super.completedCallBack();
		AutoUpdate.isDownloading = false;
		SDKManager.event("wcxz", "完成下载");
	}
	
}
