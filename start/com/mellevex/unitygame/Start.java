/*
 * The start: launches the app as Android does, under Robolectric, which plays the device here.
 * Android creates GameSdkApplication; MainActivity starts with the phone-state permission granted
 * and the server stand-in running; then MFUnityPlayerNativeActivity opens a deep link. Logcat and
 * the messages sent to Unity (tag "Unity") are printed.
 */
package com.mellevex.unitygame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrilin.unity3d.player.MFUnityPlayerNativeActivity;
import com.mellevex.east2westsdk.Const;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameServer server = new GameServer();
		server.putParam("curVersion", "1.0");
		server.putParam("miniVersion", "1.0");
		server.putParam("announcementUrl", "http://127.0.0.1:" + GameServer.PORT + "/announcement");
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			// the package's signing certificate, which the licence check reads
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature("3082010a0282010100c0ffee") };

			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(getMainLooper()).idle();
			System.out.println("[start] splash shown: " + showsSplash(activity));
			for (int i = 0; i < 50; i++) {
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			System.out.println("[start] splash removed: " + !showsSplash(activity));
			System.out.println("[start] network parameters: curVersion " + Const.netWorkParam.curVersion
					+ ", miniVersion " + Const.netWorkParam.miniVersion);
			System.out.println("[start] dialog on screen: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

			Robolectric.buildActivity(MFUnityPlayerNativeActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse("mellevex://level/3"))).setup();
		} finally {
			server.stop();
		}
	}

	/** Whether the splash image is on screen. */
	static boolean showsSplash(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView)
				return true;
		}
		return false;
	}
}
