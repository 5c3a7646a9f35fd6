package org.cocos2dx.NautilusCricket2014.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the store's signature of purchase data against the app's public key. */
class Security {

	private static final String TAG = "IabSecurity";

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under base64PublicKey
	 * (a base64 X.509 RSA public key). Anything that doesn't decode or parse is refused.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing key, data or signature.");
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(Charset.forName("UTF-8")));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
			Log.e(TAG, "Signature verification failed.");
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Key or signature isn't valid base64: " + e);
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Signature not verified: " + e);
		}
		return false;
	}
}
