/*
 * Runs MFUnityPlayerNativeActivity under Robolectric and checks plug-in dispatch, hidden system
 * bars, deep links and device identifiers. Plug-ins are listed in the application's meta-data,
 * keyed by class name. The Plugin class records each callback it receives in the static calls
 * list, and the first test compares that list in order. Deep-link and identifier results are read
 * from log lines under the Unity tag and from the activity's getters.
 */
package com.calrilin.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MFUnityPlayerNativeActivityTest {
	/**
	 * The three flags that together hide the navigation and status bars; systemUi masks out every
	 * other flag so only these are compared.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_FULLSCREEN;
	/**
	 * Shared by every Plugin instance and never cleared, so only one test asserts on its contents.
	 */
	static final List<String> calls = new ArrayList<>();

	/** A plug-in as the app's meta-data would name it; it has no onResume. */
	public static class Plugin {
		public Plugin(Activity activity) {}
		public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
		public void onStart() { calls.add("onStart"); }
		public void onPause() { calls.add("onPause"); }
		public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
	}

	private static int systemUi(Activity activity) {
		return activity.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN;
	}

	@Test
	public void lifecycleReachesTheNamedPlugins() {
		Application app = RuntimeEnvironment.getApplication();
		// Putting Plugin's class name in the meta-data is what makes the activity load it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString(Plugin.class.getName(), "UnityPlayerActivityProxy");
		ActivityController<MFUnityPlayerNativeActivity> controller = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
		controller.pause();
		// Plugin has no onResume, so the expected list has no resume entry even though setup
		// resumes the activity: a missing method is skipped, not treated as an error.
		controller.get().onActivityResult(7, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("onCreate", "onStart", "onPause", "onActivityResult 7"), calls);
	}

	@Test
	public void aPluginThatCannotBeMadeStopsNoLifecycleCall() {
		Application app = RuntimeEnvironment.getApplication();
		// This class does not exist; the test passes only if no lifecycle step throws.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("com.example.MissingPlugin", "UnityPlayerActivityProxy");
		Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().pause().stop().restart().start().resume().destroy();
	}

	@Test
	public void systemBarsStayHidden() {
		MFUnityPlayerNativeActivity activity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
		assertEquals(HIDDEN, systemUi(activity));

		View decor = activity.getWindow().getDecorView();
		// A change that shows the bars is answered at once: the assertion follows without idling
		// the looper.
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
		assertEquals(HIDDEN, systemUi(activity));

		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		// After focus returns, the flags come back only once the main looper runs its posted work,
		// hence the 100 ms idle.
		activity.onWindowFocusChanged(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(HIDDEN, systemUi(activity));
	}

	@Test
	public void deepLinkReachesItsGameObject() {
		// A launch without a link comes first, so the single log line below shows that a plain
		// start sends nothing.
		Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
		ActivityController<MFUnityPlayerNativeActivity> controller = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("mellevex://level/3"))).setup();
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
		// Messages to the game are logged as object.method: argument.
		assertEquals("DeepLinkHandler.HandleDeepLink: mellevex://level/3", ShadowLog.getLogsForTag("Unity").get(0).msg);

		// back from the background: the link is not sent again; a new link while running is sent at once
		controller.pause().stop().restart().start().resume();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mellevex://level/4")));
		assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
		assertEquals("DeepLinkHandler.HandleDeepLink: mellevex://level/4", ShadowLog.getLogsForTag("Unity").get(1).msg);
	}

	@Test
	public void deviceIds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Values placed in the shadows here are what the getters must return unchanged.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:44:55:66");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		MFUnityPlayerNativeActivity activity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
		assertEquals("9774d56d682e549c", activity.GetAndroidID());
		assertEquals("02:00:00:44:55:66", activity.GetMACAddress());
		// The advertising id is compared with what the client library reports in this environment,
		// not with a fixed value.
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), activity.GetASIdentifier());
		assertTrue(activity.IsAdTrackingEnabled());
	}
}
