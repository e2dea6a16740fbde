package com.alterio.autoupdate;

import android.os.Handler;

/**
 * A step of the patcher. It reports to AutoUpdate's handler: FINISH_TASK when it completes, or an
 * AutoUpdateState error code, each with the task as the message's obj.
 */
public abstract class Task {
	public int taskType;
	public boolean completed;
	public String errorText;
	public Handler mHandler;
	private int currentProcess;
	private int currenttotalProcess;
	private int totalProcess = 100;

	public Task(int taskId) {
	}

	public void start() {
		completed = false;
	}

	public void stop() {
	}

	public abstract void doing();

	public abstract void update();

	public void retry() {
		errorText = null;
	}

	public void completedCallBack() {
		completed = true;
		mHandler.sendMessage(mHandler.obtainMessage(AutoUpdateState.FINISH_TASK, this));
	}

	public void errorCallBack(int code) {
		mHandler.sendMessage(mHandler.obtainMessage(code, this));
	}

	public int getCurrentProcess() {
		return currentProcess;
	}

	public void setCurrentProcess(int currentProcess) {
		this.currentProcess = currentProcess;
	}

	public int getCurrenttotalProcess() {
		return currenttotalProcess;
	}

	public void setCurrenttotalProcess(int currenttotalProcess) {
		this.currenttotalProcess = currenttotalProcess;
	}

	public int getTotalProcess() {
		return totalProcess;
	}
}
