/*
 * Stand-in for the store app's in-app billing service (API version 3), the part a device with the
 * store installed provides. It answers unpaid: billing and subscriptions are supported; SKU details
 * (productId, type, price, title, description) for the SKUs it is given, with their prices; nothing
 * is owned; every purchase screen ends cancelled by the user, so nothing is ever paid; consuming a
 * purchase that isn't owned fails.
 * A run installs it as the store app by registering it for bindIntent() under COMPONENT.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The most SKUs one getSkuDetails call may ask for. */
	static final int MAX_SKUS = 20;

	private final Context mContext;
	private final Map<String, String> mPrices;

	/** prices: SKU → price text, the items this store sells. */
	public InAppBillingService(Context context, Map<String, String> prices) {
		mContext = context;
		mPrices = prices;
	}

	/** The intent a client binds the service with. */
	public static Intent bindIntent() {
		return new Intent(BIND_ACTION).setPackage(PACKAGE);
	}

	public static ComponentName component() {
		return new ComponentName(PACKAGE, InAppBillingService.class.getName());
	}

	private static boolean isKnownType(String type) {
		return "inapp".equals(type) || "subs".equals(type);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && isKnownType(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (apiVersion < 3 || !isKnownType(type) || skus == null || skus.size() > MAX_SKUS) {
			return response(RESULT_DEVELOPER_ERROR);
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			String price = mPrices.get(sku);
			if (price == null) {
				continue;
			}
			try {
				details.add(new JSONObject().put("productId", sku).put("type", type).put("price", price)
						.put("title", sku).put("description", sku).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle out = response(RESULT_OK);
		out.putStringArrayList("DETAILS_LIST", details);
		return out;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (apiVersion < 3 || !isKnownType(type)) {
			return response(RESULT_DEVELOPER_ERROR);
		}
		if (!mPrices.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		Intent screen = new Intent(ACTION_PURCHASE).setPackage(PACKAGE)
				.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
				.putExtra("developerPayload", developerPayload);
		Bundle out = response(RESULT_OK);
		out.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return out;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		if (apiVersion < 3 || !isKnownType(type)) {
			return response(RESULT_DEVELOPER_ERROR);
		}
		// nothing is ever paid, so nothing is owned
		Bundle out = response(RESULT_OK);
		out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return out;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// nothing is owned, so there is nothing to consume
		return apiVersion < 3 ? RESULT_DEVELOPER_ERROR : RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * The purchase screen's answer to the screen intent that getBuyIntent's BUY_INTENT started: the
	 * result data handed back to the activity that started it, with Activity.RESULT_CANCELED. The user
	 * cancels; nothing is paid.
	 */
	public Intent purchaseResult(Intent screen) {
		return new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
	}
}
