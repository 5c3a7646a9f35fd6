import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.greedygame.android.GreedyGameAgent;
import com.greedygame.android.GreedyGameAgent.GreedyEvent;
import com.greedygame.standin.AdServerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad-theme SDK as its caller (the engine) uses it: an agent for an activity with a listener,
 * then init, download, session start and stop against the local ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameExample {
	private final List<String> events = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		AdServerStandIn server = new AdServerStandIn("demo-game")
				.theme("spring", "r-1001", false)
				.unit("spring", "bg.png", "spring background".getBytes(StandardCharsets.UTF_8))
				.unit("spring", "img/logo.png", "spring logo".getBytes(StandardCharsets.UTF_8));
		try {
			// The device's part: the activity, its granted permissions and a device id.
			Activity activity = Robolectric.setupActivity(Activity.class);
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION);
			shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");

			// The engine's part, as AdsGreedyGame does it.
			GreedyGameAgent agent = new GreedyGameAgent(activity, new GreedyGameAgent.GG_ListenerInterface() {
				@Override
				public void doJob(GreedyEvent event, String data) {
					print(event + " " + data);
				}

				@Override
				public void onProgress(float progress) {
					print("progress " + progress);
				}
			});
			agent.useSecureConnection(false);
			agent.init("demo-game", new String[] { "bg.png", "img/logo.png" });
			await("INIT");
			if (events.contains("INIT 1")) {
				agent.download();
				await("THEME_DOWNLOADED");
				print("active theme " + agent.activeTheme() + " at " + agent.getActivePath());
			}
			// init's answer started the play session (sessionStart); the caller ends it.
			agent.sessionStop();
			long end = System.currentTimeMillis() + 10000;
			while (server.sessions().isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			print("sessions the server got " + server.sessions());
		} finally {
			server.stop();
		}
	}

	private synchronized void print(String line) {
		events.add(line);
		System.out.println(line);
	}

	/** Runs the main looper until an event that starts with name arrives. */
	private void await(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (this) {
				for (String e : events) {
					if (e.startsWith(name)) {
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + name + " event");
	}
}
