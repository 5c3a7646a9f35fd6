/*
 * Launches NautilusCricket2014 through its lifecycle in Robolectric after preparing the device:
 * granted permissions, a package signature, an ANDROID_ID, and an InAppBillingService object,
 * built with two item prices, that binding the billing intent connects to. It then polls the
 * game's static IAB_GetItemPrice until remove_ads is no longer priced "NA", prints that price and
 * isExitAdAvailable, and tears the activity down.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingService;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part: launches the game's activity as Android does (create, start, resume, then
 * pause, stop, destroy) on a device whose permissions are granted and where the store app (the
 * billing stand-in) is installed and the package signed, and prints the game's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Sets the signatures on the package info that Robolectric's package manager returns for
		// this app, so code reading its own signature finds one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a") };
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Map<String, String> prices = new HashMap<String, String>();
		prices.put("remove_ads", "$0.99");
		prices.put("coins_pack_500", "$1.99");
		// Any bindService with this intent now connects to the given component and service object.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.bindIntent(),
				InAppBillingService.component(), new InAppBillingService(app, prices));

		ActivityController<NautilusCricket2014> game = Robolectric.buildActivity(NautilusCricket2014.class)
				.create().start().resume().visible();
		// The game's billing reports arrive through the main looper, so each pass idles it and
		// then sleeps; 50 passes of 100 ms give the price about five seconds.
		for (int i = 0; i < 50 && "NA".equals(NautilusCricket2014.IAB_GetItemPrice("remove_ads")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("price of remove_ads: " + NautilusCricket2014.IAB_GetItemPrice("remove_ads"));
		System.out.println("exit ad available: " + NautilusCricket2014.isExitAdAvailable());
		// Idling afterwards runs whatever the teardown posted.
		game.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
