/*
 * Describes requests to the ad server. Each factory returns an API holding the full URL, the
 * endpoint kind and the form pairs to POST, or null when everything is in the URL. API_BASE is a
 * static field shared by every factory, so useSecure affects only requests built after it is
 * called.
 */
package com.greedygame.android;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GreedyAPI {
	private static String API_BASE = "https://api.adnetwork.example/v1";

	
	public static enum NAME {
		INIT,
		DELIVERY,
		DURATION_SYNC,
		GCM_REG
	}
	
	/**
	 * value is null for INIT and DELIVERY and holds form pairs for GCM_REG and DURATION_SYNC.
	 */
	public static class API {
		public String url;
		public NAME name;
		public List<NameValuePair> value;
		public API(String url, NAME name, List<NameValuePair> value) {
			this.url = url;
			this.name = name;
			this.value = value;
		}
	}
	
	/* switches the API base between http and https */
	public static void useSecure(boolean secure) {
		if (secure) {
			API_BASE = "https://api.adnetwork.example/v1"; 
		} else {
			API_BASE = "http://api.adnetwork.example/v1";
		}
	}

	public static API apiInit(String game_id, String params) {
		
		String url = null;
		
		// params is appended after "&" without encoding, so it must arrive already encoded, as
		// CampaignRequirement.getParams produces it. A null or empty value leaves only
		// format=json.
		if(params != null && !params.isEmpty()) {
			url = String.format("%s/init/%s?format=json&%s", API_BASE, game_id, params);
		}
		else {
			url = String.format("%s/init/%s?format=json", API_BASE, game_id);
		}
	
		return new API(url, NAME.INIT, null);
	}
	
	public static API apiGCMReg(String game_id, String reg_id) {
		String url = String.format("%s/gcm_device/%s?format=json", API_BASE, game_id);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("registration_id", reg_id));
		
		return new API(url, NAME.GCM_REG,params);
	}
	
	/**
	 * The two URL forms order their segments differently: the path form is game, theme, random,
	 * unit and the image form is game, theme, unit, random.
	 */
	public static API apiDelivery(String game_id, String theme_id, String unit, String random, boolean isDownloadByPath) {
		if (isDownloadByPath) {
		  // Only spaces in unit are escaped. For example, unit "main menu" gives
		  // ".../delivery/path/g/t/r/main%20menu?format=json".
		  String url = String.format("%s/delivery/path/%s/%s/%s/%s?format=json", API_BASE, game_id, theme_id, random, unit.replace(" ", "%20"));
		  return new API(url, NAME.DELIVERY, null);
		} else {
		  String url = String.format("%s/delivery/image/%s/%s/%s/%s?format=json", API_BASE, game_id, theme_id, unit, random);
		  return new API(url, NAME.DELIVERY, null);	
		}
	}
	
	/**
	 * The session fields travel as POST form pairs. Values go to BasicNameValuePair as given,
	 * including a null end time or location.
	 */
	public static API apiDuration(String game_id, String theme_id, String start_time, String end_time, String location, String random) {
		String url = String.format("%s/sync/%s?format=json", API_BASE, game_id);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("theme_id", theme_id));
		params.add(new BasicNameValuePair("timestart", start_time));
		params.add(new BasicNameValuePair("timestop", end_time));
		params.add(new BasicNameValuePair("random", random));
		params.add(new BasicNameValuePair("coordinate", location));
		
		return new API(url, NAME.DURATION_SYNC,params);
	}

}
