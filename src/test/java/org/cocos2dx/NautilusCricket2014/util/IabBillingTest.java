/*
 * Drives the game's in-app billing end to end under Robolectric. start installs a billing store as
 * the service bound for the store's bind intent, builds the activity, and waits for the inventory
 * query. Tests then call the game's static IAB_ entry points and read the purchase screen it
 * launched with screen(). They hand an answer back with result() and check the log and
 * ShadowNatives for the outcome. stop tears down whatever activity is still alive.
 */
package org.cocos2dx.NautilusCricket2014.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.NautilusCricket2014.GameTesting;
import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.cocos2dx.NautilusCricket2014.ShadowNatives;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.class, ShadowNatives.Wrapper.class })
public class IabBillingTest {

	// the game lists super_over too, but this store doesn't sell it; coins_pack_2000 is the game's 28th SKU
	static final Map<String, String> PRICES = Map.of("t20_world_cup", "$0.99", "remove_ads", "$1.99",
			"coins_pack_2000", "$4.99");

	/** The store set to paid, by the tests alone: the screen pays and remove_ads is owned. No key signs them. */
	static class PaidStore extends InAppBillingService {
		/**
		 * Sells the same catalogue as the unpaid store; only ownership and the purchase answer
		 * differ.
		 */
		PaidStore(Context c) {
			super(c, PRICES);
		}

		/**
		 * data("remove_ads") gives
		 * {"productId":"remove_ads","purchaseToken":"tok","purchaseState":0}.
		 */
		static String data(String sku) {
			return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok\",\"purchaseState\":0}";
		}

		@Override
		public Bundle getPurchases(int v, String pkg, String type, String token) {
			// Relies on the base answering OK with three empty lists, which it does only for
			// apiVersion 3 or more and type inapp or subs; appending one entry to each keeps item,
			// data and signature at the same index.
			Bundle b = super.getPurchases(v, pkg, type, token);
			b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("remove_ads");
			b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(data("remove_ads"));
			// The game's signature check rejects this value, as
			// paidPurchaseIsRefusedByThePlaceholderKey asserts.
			b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("c2lnbmVk");
			return b;
		}

		@Override
		public Intent purchaseResult(Intent screen) {
			// Echoes the sku the screen intent carries, so the answer names the item getBuyIntent
			// was asked for.
			return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
					data(screen.getStringExtra("sku"))).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	// Stays null in tests that never call start; stop checks for that.
	ActivityController<NautilusCricket2014> controller;
	NautilusCricket2014 activity;

	/** Installs the store as the store app, the device's part. */
	void install(InAppBillingService store) {
		// After this, binding the billing action reaches the given store in-process, where
		// Stub.asInterface returns it through queryLocalInterface.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.bindIntent(),
				InAppBillingService.component(), store);
	}

	/** Starts the game with the store installed (null: none); waits for the inventory when there is a store. */
	void start(InAppBillingService store) throws Exception {
		GameTesting.device();
		if (store != null) {
			// Registered before the activity is built, so the store is in place when the game
			// binds during setup.
			install(store);
		}
		controller = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		activity = controller.get();
		GameTesting.idle();
		// Skipped without a store: setup then fails, and no inventory is queried.
		if (store != null) {
			GameTesting.waitFor(() -> logged("Query inventory finished."));
		}
	}

	@After
	public void stop() {
		// Skips the teardown when start never ran, or when a test such as onDestroyUnbindsTheStore
		// already destroyed the activity.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	// Substring match, counting every log entry with a non-null message that contains text.
	static int count(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) n++;
		}
		return n;
	}

	static boolean logged(String text) {
		return count(text) > 0;
	}

	/** The purchase screen the game started last, for the game's request code. */
	Intent screen() {
		IntentSenderRequest req = shadowOf(activity).getLastIntentSenderRequest();
		assertNotNull(req);
		// 10001 is the request code the game starts purchase screens with; results under any other
		// code are not the helper's.
		assertEquals(10001, req.requestCode);
		// Unwraps IntentSender, then PendingIntent, then the saved intent: the screen intent
		// getBuyIntent built, with sku and type extras.
		return shadowOf(((RoboIntentSender) req.intentSender).getPendingIntent()).getSavedIntent();
	}

	void result(int requestCode, int resultCode, Intent data) {
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
	}

	@Test
	public void pricesComeFromTheStore() throws Exception {
		start(new InAppBillingService(app, PRICES));
		assertEquals("$0.99", NautilusCricket2014.IAB_GetItemPrice("t20_world_cup"));
		assertEquals("$4.99", NautilusCricket2014.IAB_GetItemPrice("coins_pack_2000"));
		// PRICES omits super_over, so the store returns no details for it, and the price is "NA",
		// as for an unknown SKU.
		assertEquals("NA", NautilusCricket2014.IAB_GetItemPrice("super_over"));
		assertEquals("NA", NautilusCricket2014.IAB_GetItemPrice("no_such_item"));
		assertFalse(logged("**** Error"));
	}

	@Test
	public void unpaidPurchaseComplains() throws Exception {
		InAppBillingService store = new InAppBillingService(app, PRICES);
		start(store);
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		Intent screen = screen();
		assertEquals("remove_ads", screen.getStringExtra("sku"));
		assertEquals("inapp", screen.getStringExtra("type"));
		// The unpaid store answers RESPONSE_CODE 1, which the log shows as "1:User cancelled".
		result(10001, Activity.RESULT_CANCELED, store.purchaseResult(screen));
		assertTrue(logged("**** Error: Error purchasing: IabResult: Purchase cancelled. (response: 1:User cancelled)"));
		assertFalse(ShadowNatives.called("nativeIABOnPurchaseSuccessful remove_ads"));
	}

	@Test
	public void paidPurchaseIsRefusedByThePlaceholderKey() throws Exception {
		InAppBillingService store = new PaidStore(app);
		start(store);
		// owned per the store, but the signature doesn't verify: not granted, a flow is launched
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		Intent screen = screen();
		result(10001, Activity.RESULT_OK, store.purchaseResult(screen));
		assertTrue(logged("**** Error: Error purchasing: IabResult: Signature verification failed for sku remove_ads."));
		assertFalse(ShadowNatives.called("nativeIABOnPurchaseSuccessful remove_ads"));
	}

	@Test
	public void purchaseResultsTheHelperRefuses() throws Exception {
		start(new InAppBillingService(app, PRICES));
		// The store answers 4 for a SKU missing from PRICES, so the purchase fails before any
		// screen.
		NautilusCricket2014.IAB_PurchaseItem("no_such_item");
		assertTrue(logged("Error purchasing: IabResult: Unable to buy item no_such_item. (response: 4:Item unavailable)"));
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		result(10002, Activity.RESULT_OK, new Intent()); // another request's result isn't the helper's
		assertFalse(logged("handled by IABUtil"));
		// Each row holds a result code, the result data and the expected message tail; the 6L row
		// shows that a long RESPONSE_CODE is still read.
		Object[][] cases = {
				{ Activity.RESULT_OK, null, "Null data in purchase result." },
				{ Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0), "Purchase data or signature missing" },
				{ Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6L), "Problem purchasing item. (response: 6:Error)" },
				// no RESPONSE_CODE means OK
				{ Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{").putExtra("INAPP_DATA_SIGNATURE", "c2ln"),
						"Failed to parse purchase data." },
				{ 42, new Intent(), "Unknown purchase result code 42." } };
		for (Object[] c : cases) {
			// A fresh flow starts for every row, because each flow takes only one result.
			NautilusCricket2014.IAB_PurchaseItem("remove_ads");
			result(10001, (Integer) c[0], (Intent) c[1]);
			assertTrue((String) c[2], logged("**** Error: Error purchasing: IabResult: " + c[2]));
		}
		// the flow's result is taken once
		int handled = count("handled by IABUtil");
		// No flow is pending now, so this result adds no "handled by IABUtil" entry.
		result(10001, Activity.RESULT_CANCELED, new Intent());
		assertEquals(handled, count("handled by IABUtil"));
	}

	@Test
	public void subscriptionLaunchesForSubs() throws Exception {
		start(new InAppBillingService(app, PRICES));
		NautilusCricket2014.IAB_PurchaseSubscriptionItem("t20_world_cup");
		assertEquals("subs", screen().getStringExtra("type"));
	}

	@Test
	public void noStoreFailsSetupAndPurchasesComplain() throws Exception {
		// Binding the billing action fails, so with no store installed, setup reports the service
		// unavailable.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		start(null);
		assertTrue(logged("**** Error: Problem setting up in-app billing: IabResult: Billing service unavailable"));
		NautilusCricket2014.IAB_PurchaseSubscriptionItem("t20_world_cup");
		assertTrue(logged("**** Error: Subscriptions not supported"));
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		assertTrue(logged("**** Error: Error purchasing: IabResult: In-app billing isn't set up."));
		// Neither failed call launched a purchase screen.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void setupFailsOnAnUnusableService() throws Exception {
		List<String> results = new ArrayList<String>();
		// nothing behind the connection (Robolectric's answer when no store is registered)
		new IabHelper(app, "YOUR_GOOGLE_PLAY_LICENSE_KEY").startSetup(r -> results.add(r.toString()));
		// The service exists here but refuses billing with 3, so setup fails at the support check
		// instead.
		install(new InAppBillingService(app, PRICES) {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 3;
			}
		});
		IabHelper helper = new IabHelper(app, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
		helper.startSetup(r -> results.add(r.toString()));
		// Lets both helpers' setups run, so results holds them in start order before the
		// assertion.
		GameTesting.idle();
		assertEquals(List.of("IabResult: No billing service behind the connection. (response: 3:Billing unavailable)",
				"IabResult: Error checking for billing v3 support. (response: 3:Billing unavailable)"), results);
		assertFalse(helper.subscriptionsSupported());
	}

	@Test
	public void onDestroyUnbindsTheStore() throws Exception {
		start(new InAppBillingService(app, PRICES));
		List<ServiceConnection> billing = new ArrayList<ServiceConnection>();
		for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
			// Matching by class name prefix also catches IabHelper's nested classes, such as
			// IabHelper$1.
			if (c.getClass().getName().startsWith(IabHelper.class.getName())) billing.add(c);
		}
		assertEquals(1, billing.size());
		controller.pause().stop().destroy();
		// The same connection object the game bound is the one unbound on destroy.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(billing.get(0)));
	}
}
