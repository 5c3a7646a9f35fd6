/*
 * Wraps one purchase record: the constructor parses the JSON once for the SKU and token, and keeps
 * the raw text and signature unchanged, because a signature check such as Security.verifyPurchase
 * needs the exact signed bytes. No field changes after construction.
 */
package org.cocos2dx.NautilusCricket2014.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its signed JSON data, the signature, and the item type. */
public class Purchase {

	private final String mItemType;
	private final String mSku;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mItemType = itemType;
		mSku = o.getString("productId");
		// Takes "token" first, then "purchaseToken", and an empty string if neither is present. A
		// missing "productId" instead throws JSONException.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mOriginalJson = json;
		mSignature = signature;
	}

	String getItemType() {
		return mItemType;
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	String getOriginalJson() {
		return mOriginalJson;
	}

	String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + mItemType + "): " + mOriginalJson;
	}
}
