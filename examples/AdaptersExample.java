/*
 * Runs four ad adapters inside a Robolectric activity, asking each first for type 1 and then for
 * type 2, with a fresh set of adapter objects for each type. Each request goes through loadAd with
 * a main-looper handler and an EvsalinView wired to a printing callback. The looper is then idled,
 * so whatever the adapter posted runs before the next step. For type 2 the example also calls
 * showinterstitial, prints its result and dismisses the newest dialog if it is showing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterinmobisdk;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterogury;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterpokkti;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterpokktv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad SDK's mediation as it uses its custom adapters: each adapter is made with the activity and
 * asked for a banner (type 1) and an interstitial (type 2), which is then shown and, if a dialog
 * came up, closed. Prints what each adapter reports to the view's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersExample {

	@Test
	public void run() {
		// Sends android.util.Log output to standard output, so the adapters' own logging is
		// printed next to the callback reports.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.setupActivity(Activity.class);
		for (int type = 1; type <= 2; type++) {
			for (CustomAdapterImpl adapter : new CustomAdapterImpl[] { new CustomAdapterinmobisdk(activity),
					new CustomAdapterogury(activity), new CustomAdapterpokkti(activity), new CustomAdapterpokktv(activity) }) {
				String name = adapter.getClass().getSimpleName() + (type == 1 ? " banner" : " interstitial");
				EvsalinView view = new EvsalinView(activity, name, type, new Printer());
				// The handler is tied to the main looper, and the idle() after this call runs the
				// tasks the adapter posted there.
				adapter.loadAd(new Handler(Looper.getMainLooper()), view, new EvsalinAd(type, "EXAMPLE_APP_ID"), name);
				idle();
				if (type == 2) {
					System.out.println(name + ": showinterstitial() -> " + adapter.showinterstitial());
					idle();
					// The newest dialog Robolectric saw may belong to an earlier adapter; the
					// isShowing check skips one that was already dismissed.
					Dialog shown = ShadowDialog.getLatestDialog();
					if (shown != null && shown.isShowing()) {
						System.out.println(name + ": closing the shown ad");
						shown.dismiss();
						idle();
					}
				}
			}
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The callback the mediation reports to; it prints each report. */
	private static class Printer implements EvsalinViewCallback {
		private static void print(EvsalinView v, String report) {
			System.out.println(v.getAppID() + ": " + report);
		}

		public void onAdmAdClicked(EvsalinView v) { print(v, "clicked"); }
		public void onAdmAdLoaded(EvsalinView v, boolean loaded) { print(v, "loaded " + loaded); }
		/**
		 * Names the class of the view's first child, if the adapter added one, so the report shows
		 * what kind of view arrived.
		 */
		public void onAdmAdReady(EvsalinView v) { print(v, "ready" + (v.getChildCount() > 0 ? " with " + v.getChildAt(0).getClass().getSimpleName() : "")); }
		public void onAdmCompleted(EvsalinView v) { print(v, "completed"); }
		public void onAdmErrorNoNetwork(EvsalinView v) { print(v, "no network"); }
		public void onAdmException(EvsalinView v, Exception e) { print(v, "exception " + e); }
		public void onAdmIllegalHttpStatusCode(EvsalinView v, int code, String msg) { print(v, "HTTP " + code + " " + msg); }
		public void onAdmNoAd(EvsalinView v) { print(v, "no ad (load failed)"); }
	}
}
