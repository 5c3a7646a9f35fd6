/*
 * Holds process-wide static state shared by the agent and its tasks: the context, plus the theme
 * id, random value, forced-update flag and requirements parsed from the INIT response. setContext
 * must run before any method that uses the context, which includes the path, permission, device
 * and location helpers. Path helpers build locations under the app's external greedygame/units
 * folder and use canonical paths to check that each result stays inside it. The other helpers
 * describe the device for requests: a hashed device id, model, OS and last known location.
 */
package com.greedygame.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreedyGlobals {
	
   private static String random;
   private static String themeId;
   private static Context context = null;
   private static TelephonyManager telephonyManager =null;
   private static Boolean isForce = false;
   private static long _lastSessionRow = -1;
   private static String SDK_VERSION = "4.5";
   private static RequirementItem[] _requirements = null;   
   
   /**
    * Resets the parsed values and the context but not the requirements or the session row, so
    * setContext must be called again before path helpers work.
    */
   public static void clear(){
	themeId = null;
	random = null;
	context = null;
	telephonyManager = null;
	isForce = false;
   }
   public static String getVersion(){
		return SDK_VERSION;
	}
   
   /**
    * Each value is taken only while still unset, so the first response that supplies it wins;
    * isForce can turn true but never back to false. A JSON error in the first block calls clear,
    * which also drops the context.
    */
   public static void setValues( JSONObject jsonObj){
	 //setting values for theme id and random.   
	   try {
			if(themeId == null && jsonObj.has("theme_id")){
				String theme = jsonObj.getString("theme_id");
				// A theme_id that resolves outside the units folder, such as one containing "..",
				// is rejected and themeId stays null.
				if(isInsideUnitsDir(new File(context.getExternalFilesDir("greedygame/units"), theme))){
					themeId = theme;
				}else{
					Utilities.LogE("Invalid theme_id in response " + theme, null);
				}
			}
			if(random == null && jsonObj.has("random")){
				random = jsonObj.getString("random");
			}
			 if(!isForce && jsonObj.has("forced_update")){
				isForce = jsonObj.getBoolean("forced_update");
			 }
			
		} catch (JSONException e) {
			Utilities.LogE("Error in response ", e);
			clear();
		}
	   //setting values for requirement
	   try{
		   if(_requirements == null && jsonObj.has("requirements")){
				   JSONArray req = jsonObj.getJSONArray("requirements");
					// The array is kept only once it is filled, so a malformed entry leaves it
					// null and a later response is parsed again.
					RequirementItem[] items = new RequirementItem[req.length()];
					for(int i =0; i <req.length(); i++){
						JSONObject objects = req.getJSONObject(i);
						String key = objects.getString("k");
						String value = objects.getString("v");
						String type = objects.getString("t");
						items[i] = new RequirementItem(key, value, type);
					}
					_requirements = items;
		   }
	   }catch (JSONException e) {
			Utilities.LogE("Error in response ", e);
	   }		
   }
   
   public static void setCurrentSessionRowID(long rowId){
	   _lastSessionRow = rowId;
   }
   public static long getCurrentSessionRowID(){
	   return _lastSessionRow;
   }
   public static RequirementItem[] getRequirements(){
	   return _requirements;
   }
   public static void setContext(Context ctx){
	   context = ctx;	 
   }
   public static String getRandom(){
     return random;
   }
  public static String getTheme(){
     return themeId;
   }   
  public static boolean isForce(){
	     return isForce;
	   }   
   /**
    * Keeps the unit's own subfolders below the current theme folder. For example, theme T and unit
    * a/b.png give units/T/a/b.png, and getExternalFilesDir creates the folder part. It throws if
    * the result leaves the units folder.
    */
   public static String getUnitLocalPath(String unit){
	File f = new File(unit);
	String rel = getTheme();
	if(f.getParent() !=null){
		rel +=  "/" + f.getParent();
	}
	File target = new File(context.getExternalFilesDir("greedygame/units").getAbsolutePath() + "/" + rel, f.getName());
	if(!isInsideUnitsDir(target)){
		throw new IllegalArgumentException("Unit path outside units folder: " + unit);
	}
	String out = "greedygame/units/" + rel;
	return context.getExternalFilesDir(out).getAbsolutePath() + "/" + f.getName();
   }  
   /**
    * An empty theme yields the units folder itself; a path outside it throws.
    */
   public static String getThemeLocalPath(String theme ){
	   if(!isInsideUnitsDir(new File(context.getExternalFilesDir("greedygame/units"), theme))){
		   throw new IllegalArgumentException("Theme path outside units folder: " + theme);
	   }
	   return context.getExternalFilesDir("greedygame/units/"+ theme).getAbsolutePath();
   }
   /**
    * Canonical paths resolve dot segments and links. Appending the separator stops a sibling such
    * as units2 from matching the units prefix, and any resolution error counts as outside.
    */
   private static boolean isInsideUnitsDir(File target){
	   try {
		   String basePath = context.getExternalFilesDir("greedygame/units").getCanonicalPath();
		   String path = target.getCanonicalPath();
		   return path.equals(basePath) || path.startsWith(basePath + File.separator);
	   } catch (IOException e) {
		   Utilities.LogE("Error resolving path ", e);
		   return false;
	   }
   }
   public static String getDeviceID(){
	   	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	   	String deviceId = telephonyManager.getDeviceId();
	   	// A device without telephony has no id, and then none is sent.
	    return deviceId != null ? getMd5Hash(deviceId) : null;
   }
   
   public static String getDeviceModel(){
	   return getDeviceName();
   }
   
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // Avoids repeating the maker: maker M with model M 2 gives M 2, and model Z gives M Z.
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}

	public static String getDeviceOS() {
		StringBuilder builder = new StringBuilder();
		builder.append("android : ").append(Build.VERSION.RELEASE);
		// Appends the name and number of each VERSION_CODES constant whose value equals the
		// running SDK level. getInt ignores its object argument for static fields, and a field
		// that fails keeps -1 and never matches.
		Field[] fields = Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;
			try {
			    fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
			     e.printStackTrace();
			} catch (IllegalAccessException e) {
			     e.printStackTrace();
			} catch (NullPointerException e) {
			     e.printStackTrace();
			}
			if (fieldValue == Build.VERSION.SDK_INT) {
			    builder.append(" : ").append(fieldName).append(" : ");
			    builder.append("sdk=").append(fieldValue);
			}
		}
		return builder.toString();
	}
	
	public static String getLocation(){
		Utilities.LogD("Fecthing location");
		String s = null;
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 
		// Tries the network, GPS and passive providers in turn, and returns "latitude,longitude"
		// or null if none has a fix.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location == null )
			location  = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location == null )
			location  = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			
		 if(location == null )
			 s = null;
		 else{
				double longitude = location.getLongitude(); 
				double latitude = location.getLatitude();
				Utilities.LogD("Lat "+latitude);
				Utilities.LogD("Long "+longitude);
				s = latitude +","+ longitude;
		 }		
		 return s;
	}
	
	private static String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	}
	
    
    public static String getMd5Hash(String input) {
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		byte[] messageDigest = md.digest(input.getBytes());
    		
    		// Signum 1 keeps the digest positive, and toString drops leading zeros, so the loop
    		// pads the result back to 32 hex characters.
    		BigInteger number = new BigInteger(1, messageDigest);
    		String hash = number.toString(16);
    		
    		while (hash.length() < 32)
    			hash = "0" + hash;
    		return hash;
    	} catch (NoSuchAlgorithmException e) {
    		Utilities.LogE("MD5", e);
    	}
    	return null;
    }
    
    /**
     * All four permissions must be granted; if any one is missing, the agent refuses to init.
     */
    public static boolean checkRequiredPermission(){
    	int status =  context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    	int status1 =  context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
    	int status2 =  context.checkCallingOrSelfPermission("android.permission.INTERNET");
    	int status3 =  context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
    	
    	return status==PackageManager.PERMISSION_GRANTED && 
    			status1==PackageManager.PERMISSION_GRANTED &&
    			status2==PackageManager.PERMISSION_GRANTED &&
    			status3==PackageManager.PERMISSION_GRANTED;
    }
}
