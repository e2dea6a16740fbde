/*
 * Robolectric tests of the pay channel chooser and the activities behind each channel. channels()
 * logs in with a saved login, starts a pay of 60 with ext1 and returns the switch activity. choose
 * clicks a row and returns the next activity of the expected class, and press clicks a view found
 * by its resource name and then waits. IabHelper.paidPurchase is a static that tests set to supply
 * a purchase. The @After method clears it so it does not carry over into later tests.
 */
package com.alterio.sdk.activity.gpPayUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alterio.Game;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.common.inface.SDKManager;
import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.activity.AlteRioCodapayActivity;
import com.alterio.sdk.activity.AlteRioCodapayWebActivity;
import com.alterio.sdk.activity.AlteRioGooglePayActivity;
import com.alterio.sdk.activity.AlteRioPaywaySwitchActivity;
import com.alterio.sdk.activity.AlteRioUnipinActivity;
import com.alterio.sdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@After
	public void unpaid() {
		// Cleared after every test because the field is static and would otherwise carry into the
		// next test.
		IabHelper.paidPurchase = null;
	}

	/** Logs amy in with a saved login and opens the pay channels for 60 with ext1. */
	private static AlteRioPaywaySwitchActivity channels() throws Exception {
		Game.start();
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "username", "amy");
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "pwMD5", "0cc175b9c0f1b6a831c399e269772661");
		SharedPreferencesUtil.saveValue(RuntimeEnvironment.getApplication(), "ChangedPassword", "1");
		SDKManager.SendUnityMessage(1);
		Game.settle(4000);
		SDKManager.invoke("startPay", "60", "ext1");
		Game.settle(300);
		return Game.next(AlteRioPaywaySwitchActivity.class);
	}

	/**
	 * The row index is the list position, so the channel picked depends on the list order built by
	 * the switch activity.
	 */
	private static <T extends Activity> T choose(Activity list, int channel, Class<T> next) throws Exception {
		ListView view = (ListView) list.findViewById(ResourceUtil.getId(list, "ddl_pay_switch_list"));
		view.performItemClick(null, channel, channel);
		return Game.next(next);
	}

	private static void press(Activity activity, String button) throws InterruptedException {
		activity.findViewById(ResourceUtil.getId(activity, button)).performClick();
		Game.settle(1000);
	}

	@Test
	public void payListsTheEnabledChannelsAndNeedsAUser() throws Exception {
		AlteRioPaywaySwitchActivity switcher = channels();
		ListView list = (ListView) switcher.findViewById(ResourceUtil.getId(switcher, "ddl_pay_switch_list"));
		// Four channels are enabled; after logout with code 4, startPay opens nothing and shows
		// the ddl_open_paypage_faild toast.
		assertEquals(4, list.getCount());

		SDKManager.SendUnityMessage(4);
		Game.settle(200);
		SDKManager.invoke("startPay", "60", "ext1");
		Game.settle(300);
		assertEquals(Game.string(switcher, "ddl_open_paypage_faild"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googlePlayAnswersUnpaid() throws Exception {
		AlteRioGooglePayActivity google = choose(channels(), 0, AlteRioGooglePayActivity.class);
		press(google, "ddl_google_pay_item_2");
		String shown = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Joins the messages of every shown alert dialog, so the equality also proves the
			// billing-unavailable alert is the only one shown.
			shown += dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : "";
		}
		assertEquals(Game.string(google, "ddl_google_pay_response_result_billing_unavailable"), shown);
	}

	@Test
	public void aPaidPurchaseIsPostedToTheCallbackAndItsAnswerShown() throws Exception {
		// A purchase with an order id is posted and shows the ok toast; one with an empty order id
		// shows the failed text with code 2.
		IabHelper.paidPurchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gems_300\",\"purchaseTime\":5}", "sig");
		AlteRioGooglePayActivity google = choose(channels(), 0, AlteRioGooglePayActivity.class);
		press(google, "ddl_google_pay_item_2");
		assertEquals(Game.string(google, "ddl_google_pay_result_ok"), ShadowToast.getTextOfLatestToast());

		IabHelper.paidPurchase = new Purchase("{\"orderId\":\"\",\"productId\":\"gems_300\",\"purchaseTime\":6}", "sig");
		press(google, "ddl_google_pay_item_2");
		assertEquals(Game.string(google, "ddl_google_pay_result_failed") + " code:2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codapayGetsATxnOpensItsPageAndTracksTheTopUp() throws Exception {
		AlteRioCodapayActivity codapay = choose(channels(), 2, AlteRioCodapayActivity.class);
		press(codapay, "ddl_codaday_pay_item_3");
		// Item 3 sends price 150000, type 1, paytype 220 and an order id starting with a_ext1_,
		// and the page then opens with a 16-digit hexadecimal txn id.
		assertTrue(ShadowLog.getLogs().toString().contains("price=150000&type=1&orderid=a_ext1_"));
		assertTrue(ShadowLog.getLogs().toString().contains("&paytype=220"));
		AlteRioCodapayWebActivity web = Game.next(AlteRioCodapayWebActivity.class);
		WebView page = (WebView) web.findViewById(ResourceUtil.getId(web, "ddl_pay_web_view"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.matches("http://localhost:82/pay/codapay\\?type=3&browser_type=mobile-web&txn_id=[0-9a-f]{16}"));

		// The page title OSTopUp triggers both a tracker event and a logged 150000.0 event in IDR.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "OSTopUp");
		assertTrue(ShadowLog.getLogs().toString().contains("==Kochava eventName:sdk_codapay_pay_android="));
		String topUp = ShadowLog.getLogsForTag("Facebook").toString();
		assertTrue(topUp, topUp.contains("logEvent YYID_Android_CP_Pay 150000.0 ") && topUp.contains("fb_currency=IDR"));
	}

	@Test
	public void aRowOpensItsOwnChannelWhenTheListNamesAnUnknownOneBeforeIt() throws Exception {
		Intent intent = channels().getIntent();
		// With an unknown first name in channel_key, row 0 still opens the unipin activity, so
		// each row opens its own channel.
		intent.putStringArrayListExtra("channel_key", new ArrayList<String>(Arrays.asList("paypal", "unipin")));
		choose(Robolectric.buildActivity(AlteRioPaywaySwitchActivity.class, intent).setup().get(), 0, AlteRioUnipinActivity.class);
	}

	@Test
	public void uniPinOpensItsPageWithTheOrder() throws Exception {
		AlteRioUnipinActivity unipin = choose(channels(), 3, AlteRioUnipinActivity.class);
		WebView page = (WebView) unipin.findViewById(ResourceUtil.getId(unipin, "ddl_pay_web_view"));
		String uid = AlteRioSDK.getInstance().getUserInfo().getUserId();
		String url = shadowOf(page).getLastLoadedUrl();
		// The order id is a_ext1_, then the user id, a number and a final 0.
		assertTrue(url, url.matches("http://localhost:82/pay/unipin\\?orderid=a_ext1_" + uid + "_[0-9]+_0"));
	}
}
