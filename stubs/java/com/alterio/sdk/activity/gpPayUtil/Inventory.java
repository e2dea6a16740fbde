// Stand-in for the Google Play billing helper (a billing service, not rebuilt here). It answers unpaid:
// the purchases that the store knows of, none unless a purchase was made.
package com.alterio.sdk.activity.gpPayUtil;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
