// Stand-in for the Google Play billing helper (a billing service, not rebuilt here). It answers unpaid:
// setup and every purchase report billing unavailable (response 3). Only code among the tests may
// hand it a purchase to answer with (paidPurchase), as a store that took the payment would.
package com.alterio.sdk.activity.gpPayUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
	static Purchase paidPurchase;
	private final Inventory inventory = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(answer());
	}

	/** Answers a moment later, as the store's purchase screen would, after the caller's own work. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String payload) {
		Log.i("IabHelper", "purchase " + sku + " payload " + payload);
		final Purchase purchase = paidPurchase != null && sku.equals(paidPurchase.getSku()) ? paidPurchase : null;
		if (purchase != null) {
			inventory.purchases.put(sku, purchase);
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(purchase != null ? answer() : unavailable(), purchase);
			}
		}, 500);
	}

	public void queryInventoryAsync(boolean details, List<String> skus, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(answer(), inventory);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeSynchronize(Purchase purchase) {
		Log.i("IabHelper", "consume " + purchase.getSku());
		inventory.purchases.remove(purchase.getSku());
	}

	public void dispose() {
	}

	private static IabResult answer() {
		return paidPurchase != null ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "OK") : unavailable();
	}

	private static IabResult unavailable() {
		return new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable");
	}
}
