/*
 * Exercises MainActivity's start-up and the calls the game makes into it: permissions, the licence
 * check, exit, toasts, popups, ads, the channel, lifecycle forwarding and the storage-permission
 * round trip. Most tests start through launch, which waits for the licence refusal. The first two
 * tests build the activity directly to see what happens before or instead of that refusal. Results
 * are read from dialogs, toasts, logs by tag, the SDK's Wrapper and the requests the server
 * records.
 */
package com.mellevex.unitygame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.Wrapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startReadsAssetsShowsSplashAndFetchesNetworkParameters() throws Exception {
		server.putParam("curVersion", "1.0");
		server.putParam("miniVersion", "1.0");
		server.putParam("adv", "0");
		// Built directly, not through launch, so the splash can be checked on the first idle.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertTrue(Start.showsSplash(activity));

		// The splash going away and adv turning "0" show that start-up and the parameter fetch are
		// both done.
		waitFor(() -> !Start.showsSplash(activity) && "0".equals(Const.netWorkParam.adv));
		assertEquals("1.0", Const.netWorkParam.curVersion);
		// The price and item count come from the product list in the assets.
		assertEquals("6", Wrapper.getInstance().getProduct().getItem("M10").sProductPrice);
		assertEquals(3, Wrapper.getInstance().getProduct().listItem.size());
		// The first request the server saw is the parameter fetch, which carries the sku.
		assertTrue(server.served().get(0).contains("sku=3003"));
		// the installed version is not below miniVersion: no forced update
		assertNull(dialog("更新中..."));
	}

	@Test
	public void deniedPhoneStateShowsToastAndStartsNoSdk() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Phone state is requested under code 2, so the result below is sent with the same code.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设备信息权限获取失败"));
		// With the permission denied, the SDK never logs its start.
		assertTrue(ShadowLog.getLogsForTag("east2west").stream().noneMatch(log -> log.msg.equals("init sdk")));
	}

	@Test
	public void licenceCheckRefusesAndStaysInForce() throws Exception {
		launch();
		assertTrue(dialog(LICENCE_REFUSED).isShowing());
		// getData with a String default reads the key as a string; "" means the check left
		// IsCheckSign unset or empty.
		assertEquals("", SharedPreferencesUtil.getData("IsCheckSign", ""));
		// No request carrying a signature reaches the server.
		assertTrue(server.served().stream().noneMatch(request -> request.contains("sign")));
	}

	@Test
	public void exitAsksFirstThenFinishes() throws Exception {
		MainActivity activity = launch();
		activity.ExitGame();
		waitFor(() -> dialog("确认退出吗?") != null);
		// The negative button closes the dialog and keeps the activity running.
		click(dialog("确认退出吗?"), AlertDialog.BUTTON_NEGATIVE);
		assertNull(dialog("确认退出吗?"));
		assertFalse(activity.isFinishing());

		activity.ExitGame();
		waitFor(() -> dialog("确认退出吗?") != null);
		click(dialog("确认退出吗?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageShowsToast() throws Exception {
		launch().Message("存档成功");
		assertEquals("存档成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupSendsTheButtonPressedAndLeavesNilOut() throws Exception {
		MainActivity activity = launch();
		// Positive, neutral and negative buttons are expected to answer 1, 2 and 3.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		for (int i = 0; i < buttons.length; i++) {
			activity.AndroidActionPopup("提示", "popup " + i, "好", "稍后", "取消");
			// Counting first isolates the answers that this click adds.
			int before = unity("PopupActionBack").size();
			click(dialog("popup " + i), buttons[i]);
			List<String> answers = unity("PopupActionBack");
			assertEquals(Arrays.asList(String.valueOf(i + 1)), answers.subList(before, answers.size()));
		}

		// "nil" as a button label hides that button, leaving only one.
		activity.AndroidActionPopup("提示", "one button", "好", "nil", "nil");
		AlertDialog popup = dialog("one button");
		assertEquals(View.VISIBLE, popup.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void adsReachTheBaseAdWrapper() throws Exception {
		MainActivity activity = launch();
		// Debug mode makes the SDK log the ad calls that sdkLogged looks for.
		Const.mIsDebug = true;
		activity.ShowInsert();
		activity.ShowRewardVideo();
		// No video is ready in this environment.
		assertFalse(activity.IsVideoReady());
		assertTrue(sdkLogged("showInterstitialAd"));
		assertTrue(sdkLogged("ShowVideoAd"));
	}

	@Test
	public void channelIdComesFromTheManifest() throws Exception {
		// The value comes from the channel meta-data in the manifest.
		assertEquals("e2w", launch().getChannelID());
	}

	@Test
	public void lifecycleReachesTheWrapper() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		launch(controller);
		Const.mIsDebug = true;
		// Each lifecycle step should reach the SDK, which logs it as ActivityE2W[step] in debug
		// mode.
		controller.pause().stop().restart().start().resume().newIntent(new Intent()).destroy();
		for (String call : new String[] { "onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onDestroy" })
			assertTrue(call, sdkLogged("ActivityE2W[" + call + "]"));
	}

	@Test
	public void storagePermissionDialogsAndSettingsRoundTrip() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// get() creates the activity without running onCreate, so the flag is set before launch
		// starts it.
		controller.get().NeedWritePermission(true);
		MainActivity activity = launch(controller);
		click(dialog("由于本应用需要获取存储空间，为你存储个人信息；\n否则，您将无法正常进行游戏"), AlertDialog.BUTTON_POSITIVE);
		// Storage is requested under code 321.
		assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);

		activity.onRequestPermissionsResult(321, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		// A denial leads to a dialog that sends the user to the app's settings screen.
		click(dialog("请在-应用设置-权限-中，允许本应用使用存储权限来保存用户数据"), AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Coming back from settings with the permission now held shows the success toast.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
	}
}
