/*
 * Talks to the store's billing service through IInAppBillingService, API version 3. startSetup
 * binds the service and, once it connects, checks inapp and subs support. Only after that succeeds
 * (mSetupDone) do purchases, inventory queries and consumption reach the service; otherwise they
 * report IABHELPER_NOT_SET_UP. A purchase starts with launchPurchaseFlow and ends when the caller
 * hands the activity result to handleActivityResult, which parses the purchase and checks its
 * signature against the constructor's key through Security. Inventory and consume calls run on
 * their own threads and report through a main-looper handler. dispose unbinds the service and
 * makes the helper unusable.
 */
package org.cocos2dx.NautilusCricket2014.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Speaks the store's in-app billing protocol (version 3) with the store app's billing service:
 * setup (bind and check support), inventory queries, the purchase flow and consumption.
 * Listeners are called on the UI thread.
 */
public class IabHelper {

	/**
	 * Codes the store returns; getResponseDesc indexes STORE_DESC by them, so the two must stay in
	 * the same order.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// the helper's own outcomes
	public static final int IABHELPER_NOT_SET_UP = -1;
	public static final int IABHELPER_REMOTE_EXCEPTION = -2;
	public static final int IABHELPER_BAD_RESPONSE = -3;
	public static final int IABHELPER_VERIFICATION_FAILED = -4;
	public static final int IABHELPER_SEND_INTENT_FAILED = -5;
	public static final int IABHELPER_USER_CANCELLED = -6;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -7;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -8;
	public static final int IABHELPER_INVALID_CONSUMPTION = -9;

	/**
	 * STORE_DESC is indexed directly by store codes 0 to 8, and HELPER_DESC by helper code -n at
	 * index n - 1, so each array's order must follow its codes.
	 */
	private static final String[] STORE_DESC = { "OK", "User cancelled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };
	private static final String[] HELPER_DESC = { "Billing not set up", "Remote exception",
			"Bad response", "Signature verification failed", "Send intent failed", "User cancelled",
			"Unknown purchase response", "Subscriptions not available", "Invalid consumption" };

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	static final int API_VERSION = 3;
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String VENDING_PACKAGE = "com.android.vending";

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	/** The most SKUs the store takes in one getSkuDetails call. */
	static final int SKU_DETAILS_BATCH = 20;

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context mContext;
	private final String mSignatureBase64;
	/**
	 * Delivers the async listeners' reports on the main thread, whichever thread created the
	 * helper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	private ServiceConnection mServiceConn;
	/**
	 * Volatile because the connection callbacks, dispose and the worker threads all touch it. Each
	 * call reads it once into a local, so a concurrent null cannot land between the check and the
	 * use.
	 */
	private volatile IInAppBillingService mService;
	private volatile boolean mSetupDone = false;
	private volatile boolean mSubscriptionsSupported = false;
	/**
	 * Checked by startSetup and by a connection that completes late, so nothing is set up again
	 * after dispose.
	 */
	private boolean mDisposed = false;

	// the purchase flow that waits for its activity result
	private int mRequestCode;
	/**
	 * Kept from launchPurchaseFlow for handleActivityResult. A non-null mPurchaseListener marks a
	 * flow as waiting, and a new launch overwrites these, so only one flow waits at a time.
	 */
	private String mPurchaseItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** base64PublicKey: the app's public key (base64 X.509 RSA) that purchase signatures are checked against. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Example: 7 gives "7:Item already owned", and -4 gives HELPER_DESC[3], "-4:Signature
	 * verification failed". Codes such as 9 or -10 fall outside both arrays and give "Unknown".
	 */
	static String getResponseDesc(int code) {
		if (code >= 0 && code < STORE_DESC.length) {
			return code + ":" + STORE_DESC[code];
		}
		if (code < 0 && -code <= HELPER_DESC.length) {
			return code + ":" + HELPER_DESC[-code - 1];
		}
		return code + ":Unknown";
	}

	/** The RESPONSE_CODE of a store answer; a missing code means OK (the store leaves it out then). */
	static int getResponseCode(Bundle b) {
		// A Long code is narrowed to int; a code of any other type is logged and treated as
		// BAD_RESPONSE, as is a null bundle.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) {
			return b == null ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_OK;
		}
		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}
		if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		Log.e(TAG, "Unexpected type for response code: " + o.getClass().getName());
		return IABHELPER_BAD_RESPONSE;
	}

	/**
	 * Binds the store's billing service and checks that it supports billing (and whether it supports
	 * subscriptions). The listener gets the outcome; no store means a failed result.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A disposed helper has no context to bind with, so setup after dispose throws instead of
		// reporting to the listener.
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of.");
		}
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The bind can complete after dispose; returning here keeps the disposed helper
				// from getting a service back or calling the listener.
				if (mDisposed) {
					return;
				}
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"No billing service behind the connection."));
					return;
				}
				String packageName = mContext.getPackageName();
				try {
					// Setup fails unless inapp billing is supported; the subs answer only sets
					// mSubscriptionsSupported and never fails setup.
					int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						setupFinished(listener, new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
					mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
					logDebug("Subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "supported.");
				} catch (RemoteException e) {
					setupFinished(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing: " + e));
					return;
				}
				// Set only after both checks, so the other calls refuse work until the service has
				// been checked.
				mSetupDone = true;
				setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};

		Intent serviceIntent = new Intent(BIND_ACTION);
		// Limits the bind to the store app's package.
		serviceIntent.setPackage(VENDING_PACKAGE);
		boolean bound;
		try {
			// A false return or a SecurityException means no connection callback will come, so the
			// listener is told here. A true return leaves the outcome to onServiceConnected.
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Not allowed to bind the billing service: " + e);
			bound = false;
		}
		if (!bound) {
			setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	private void setupFinished(OnIabSetupFinishedListener listener, IabResult result) {
		logDebug("Setup finished: " + result);
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	/** Unbinds the billing service; the helper can't be used afterwards. */
	public void dispose() {
		logDebug("Disposing.");
		// The context and connection are taken into locals and the fields cleared before
		// unbinding, so a second dispose finds nothing to unbind.
		mSetupDone = false;
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
		ServiceConnection conn = mServiceConn;
		Context context = mContext;
		mServiceConn = null;
		mContext = null;
		if (conn != null && context != null) {
			context.unbindService(conn);
		}
	}

	public boolean subscriptionsSupported() {
		return mSetupDone && mSubscriptionsSupported;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * Gets the store's buy intent for the item and starts it for a result with requestCode; the
	 * result must be handed to handleActivityResult, which reports to the listener. A failure before
	 * the store's screen is reported to the listener at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Checked in order: setup, subs support, the store's answer, then the buy intent. Each
		// failure reports a null purchase at once.
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			purchaseFinished(listener, new IabResult(IABHELPER_NOT_SET_UP, "In-app billing isn't set up."), null);
			return;
		}
		if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
			purchaseFinished(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
					"Subscriptions are not available."), null);
			return;
		}
		logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType,
					extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				purchaseFinished(listener, new IabResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (pendingIntent == null) {
				purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for " + sku + "."),
						null);
				return;
			}
			// Recorded before the store's screen starts, because its result comes back later
			// through handleActivityResult, which needs the code, the type and the listener.
			mRequestCode = requestCode;
			mPurchaseItemType = itemType;
			mPurchaseListener = listener;
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// The flow never started, so the waiting listener is cleared to keep a later
			// handleActivityResult from reporting to it a second time.
			mPurchaseListener = null;
			purchaseFinished(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send the buy intent: " + e), null);
		} catch (RemoteException e) {
			purchaseFinished(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow: " + e), null);
		}
	}

	private void purchaseFinished(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
		logDebug("Purchase finished: " + result);
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	/**
	 * Takes the activity result of a purchase flow: false when requestCode isn't the waiting flow's.
	 * Otherwise parses the purchase, verifies its signature and reports to the flow's listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false when no flow is waiting, so the caller can pass every activity result here
		// and handle the rest itself.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any report, so each flow reports at most once.
		mPurchaseListener = null;
		if (data == null) {
			purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
			return true;
		}
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		logDebug("Purchase result: resultCode " + resultCode + ", response " + getResponseDesc(response));

		// RESULT_OK with a store OK verifies the purchase, and RESULT_OK with another code reports
		// that code. RESULT_CANCELED reports the store's code, or USER_CANCELLED (-6) when the
		// store said OK. Any other result code reports UNKNOWN_PURCHASE_RESPONSE.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE,
						"Purchase data or signature missing in purchase result."), null);
				return true;
			}
			Purchase purchase;
			try {
				// Parsed before the signature check, so a failed verification can still hand the
				// purchase, with its sku, to the listener.
				purchase = new Purchase(mPurchaseItemType, purchaseData, signature);
			} catch (JSONException e) {
				purchaseFinished(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."),
						null);
				return true;
			}
			if (!Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				purchaseFinished(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku() + "."), purchase);
				return true;
			}
			purchaseFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			purchaseFinished(listener, new IabResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			purchaseFinished(listener, new IabResult(
					response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_USER_CANCELLED : response,
					"Purchase cancelled."), null);
		} else {
			purchaseFinished(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase result code " + resultCode + "."), null);
		}
		return true;
	}

	/**
	 * Reads the owned purchases and (with querySkuDetails) the listings of the owned items and of
	 * moreSkus, off the UI thread; reports on the UI thread with what was read.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The blocking service calls run on a new thread for each query. On failure the listener
		// still gets inv, holding whatever was read before the failing step.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryInventory(querySkuDetails, moreSkus, inv);
				mHandler.post(new Runnable() {
					public void run() {
						logDebug("Inventory query finished: " + result);
						if (listener != null) {
							listener.onQueryInventoryFinished(result, inv);
						}
					}
				});
			}
		}, "IabHelper inventory").start();
	}

	private IabResult queryInventory(boolean querySkuDetails, List<String> moreSkus, Inventory inv) {
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			return new IabResult(IABHELPER_NOT_SET_UP, "In-app billing isn't set up.");
		}
		try {
			IabResult r = queryPurchases(service, ITEM_TYPE_INAPP, inv);
			if (r.isFailure()) {
				return r;
			}
			if (querySkuDetails) {
				// Owned SKUs come first and moreSkus follow without duplicates: owned [a] with
				// moreSkus [a, b] asks for [a, b].
				Set<String> skus = new LinkedHashSet<String>(inv.getOwnedSkus(ITEM_TYPE_INAPP));
				if (moreSkus != null) {
					skus.addAll(moreSkus);
				}
				r = querySkuDetails(service, ITEM_TYPE_INAPP, new ArrayList<String>(skus), inv);
				if (r.isFailure()) {
					return r;
				}
			}
			// Subscriptions are read only when setup found them supported, and their details only
			// for owned subscriptions, not for moreSkus.
			if (mSubscriptionsSupported) {
				r = queryPurchases(service, ITEM_TYPE_SUBS, inv);
				if (r.isFailure()) {
					return r;
				}
				if (querySkuDetails) {
					r = querySkuDetails(service, ITEM_TYPE_SUBS, inv.getOwnedSkus(ITEM_TYPE_SUBS), inv);
					if (r.isFailure()) {
						return r;
					}
				}
			}
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory: " + e);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** Adds the owned purchases of the type whose signatures verify; the others are left out. */
	private IabResult queryPurchases(IInAppBillingService service, String itemType, Inventory inv)
			throws RemoteException {
		// The store pages owned purchases; each answer may carry a continuation token, and the
		// loop asks again with it until an answer has none.
		String continueToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, packageName(), itemType, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned " + itemType + " items).");
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Data and signatures pair up by index, so lists of different sizes are rejected
			// rather than matched wrongly.
			if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items answer lacks purchase data or signatures.");
			}
			for (int i = 0; i < dataList.size(); i++) {
				String data = dataList.get(i);
				String signature = signatureList.get(i);
				// A purchase whose signature doesn't verify is only logged and skipped, so the
				// query can still succeed without it.
				if (!Security.verifyPurchase(mSignatureBase64, data, signature)) {
					Log.w(TAG, "Purchase signature verification FAILED; not owned: " + data);
					continue;
				}
				try {
					inv.addPurchase(new Purchase(itemType, data, signature));
				} catch (JSONException e) {
					// A parse error stops the query; purchases from earlier items and pages stay
					// in inv.
					return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data: " + data);
				}
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Owned items read.");
	}

	/** Adds the store's listings of the SKUs, asking in batches the store takes. */
	private IabResult querySkuDetails(IInAppBillingService service, String itemType, List<String> skus,
			Inventory inv) throws RemoteException {
		// Example: 45 SKUs are asked for in three calls, covering 0–19, 20–39 and 40–44. An empty
		// list makes no call and succeeds.
		for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
					new ArrayList<String>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH, skus.size()))));
			Bundle details = service.getSkuDetails(API_VERSION, packageName(), itemType, query);
			int response = getResponseCode(details);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying prices of items).");
			}
			ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			if (list == null) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "SKU details answer lacks its list.");
			}
			for (String json : list) {
				try {
					inv.addSkuDetails(new SkuDetails(json));
				} catch (JSONException e) {
					return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse SKU details: " + json);
				}
			}
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "SKU details read.");
	}

	/**
	 * Reads mContext once, since dispose can null it while a worker thread is in a query.
	 */
	private String packageName() {
		Context context = mContext;
		return context != null ? context.getPackageName() : "";
	}

	/** Consumes the purchase (inapp items only), off the UI thread; reports on the UI thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					public void run() {
						logDebug("Consume finished: " + result);
						if (listener != null) {
							listener.onConsumeFinished(purchase, result);
						}
					}
				});
			}
		}, "IabHelper consume").start();
	}

	private IabResult consume(Purchase purchase) {
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			return new IabResult(IABHELPER_NOT_SET_UP, "In-app billing isn't set up.");
		}
		// Only inapp purchases with a token are consumed; anything else is rejected before any
		// service call.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION,
					"Items of type '" + purchase.getItemType() + "' can't be consumed.");
		}
		String token = purchase.getToken();
		if (TextUtils.isEmpty(token)) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "No purchase token for sku " + purchase.getSku() + ".");
		}
		try {
			// The service answers consumption with a bare response code rather than a bundle.
			int response = service.consumePurchase(API_VERSION, packageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error consuming sku " + purchase.getSku() + ".");
			}
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed sku " + purchase.getSku() + ".");
	}
}
