/*
 * Mutable bean that describes one pay channel by its id, its name and an enabled flag, filled
 * through setters.
 */
package com.alterio.sdk.data;

public class PayInfo {
	private String payChannelId;
	private String payChannelName;
	/**
	 * Starts as false, so a channel stays disabled until setPayChannelEnable(true) is called.
	 */
	private boolean payChannelEnable;

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}

	public boolean isPayChannelEnable() {
		return payChannelEnable;
	}

	public void setPayChannelEnable(boolean payChannelEnable) {
		this.payChannelEnable = payChannelEnable;
	}
}
