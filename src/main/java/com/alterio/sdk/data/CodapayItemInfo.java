/*
 * Holds one Codapay item's code, display name and price as final, serializable fields that are set
 * once in the constructor.
 */
package com.alterio.sdk.data;

import java.io.Serializable;

public class CodapayItemInfo implements Serializable {
	private final String code;
	private final String name;
	/**
	 * A double, so prices carry binary floating-point rounding.
	 */
	private final double price;

	public CodapayItemInfo(String code, String name, double price, short type) {
		this.code = code;
		this.name = name;
		this.price = price;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}
}
