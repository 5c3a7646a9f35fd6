/*
 * Holds one store listing parsed from JSON. It keeps the SKU, the price and the raw text.
 */
package org.cocos2dx.NautilusCricket2014.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An item's listing in the store, as getSkuDetails returns it (JSON). */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;
	private final String mJson;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		// optString gives an empty string when there is no price. A missing productId throws.
		mPrice = o.optString("price");
		mJson = json;
	}

	String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + mJson;
	}
}
