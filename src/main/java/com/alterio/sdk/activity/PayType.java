/*
 * Lists the payment channels: Google Play or a third-party provider.
 */
package com.alterio.sdk.activity;

public enum PayType {
	GOOGLE, THIRD
}
