package org.cocos2dx.NautilusCricket2014;

/**
 * Class for accessing the compiled version of <code>AndroidManifest.xml</code>.
 */
public final class Manifest {
	/**
	 * Full permission names. Code that requires or checks them must use these exact strings.
	 */
	public final static class permission {
			/**
		 	* Permission to receive GCM messages.
		 	*/
			public static final String C2D_MESSAGE = "org.cocos2dx.NautilusCricket2014.permission.C2D_MESSAGE";
			public static final String PAYMENT_BROADCAST_PERMISSION = "org.cocos2dx.NautilusCricket2014.PAYMENT_BROADCAST_PERMISSION";
	}
	

}
