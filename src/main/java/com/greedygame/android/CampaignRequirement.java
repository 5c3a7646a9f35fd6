/*
 * Builds a URL query string that tells a server, for each requirement item of type "1", whether
 * the app package named by the item's value is installed on this device. The constructor filters
 * the items and checks each remaining package. It pairs the UTF-8-encoded key with "1" or "0" and
 * joins the pairs with "&". getParams returns the stored result. For example, items (a, com.x.y,
 * "1") installed and (b, com.z, "2") give "a=1".
 */
package com.greedygame.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CampaignRequirement {
	
	Context ctx = null;
	
	private String _params = null;
	
	/**
	 * Items with a null or empty key, value or type are skipped, as are items whose type is not
	 * exactly "1". If no item survives, params is the empty string rather than null.
	 */
	public CampaignRequirement(Context _ctx,RequirementItem[] vals) throws UnsupportedEncodingException {
		ctx = _ctx;
		StringBuilder result = new StringBuilder();
		
		boolean first = true;
		
		for (int i = 0; i < vals.length; i++) {
			RequirementItem item = vals[i];
			String key = item.getKey();
			String value = item.getValue();
			String type = item.getType();
			
			if(value == null || value.isEmpty() || key == null || key.isEmpty() || type == null || type.isEmpty() ) {
				continue;
			}
			
			if( !type.equals("1") ) {
				continue;
			}
			
			// The first flag places "&" only between pairs, even when earlier items were skipped.
			if(first) {
				first = false;
			}
			else {
				result.append("&");
			}
			
			
			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(appInstalledOrNot(value), "UTF-8"));
		}
		
		_params = result.toString();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that case maps
	 * to "0". ctx must already be set, which the constructor does before its loop.
	 */
	private String appInstalledOrNot(String packageName) {
	    PackageManager packageManager = ctx.getPackageManager();
	    boolean app_installed = false;
	    try {
	        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    
	    String r = "0";
	    if(app_installed) {
	    	r = "1";
	    }
	    
	    return r;
	}
	
	public String getParams(){
		return _params;
	}
	
}
