/*
 * Holds the three Codapay channel kinds as a nested enum.
 */
package com.alterio.sdk.activity.gpPayUtil;

public class PayConstant {
	public enum CodapyChannel {
		DCB, ATM, ALFAMART
	}
}
