/*
 * Every app test extends this base, which rebuilds the device before each test and offers helpers
 * that read what the game saw. The helpers work through Robolectric shadows: messages to the game
 * and SDK lines are read back from the log by tag, and dialogs come from the list of shown
 * dialogs. The app works both on other threads and on the main looper, so waitFor advances both
 * until a condition holds.
 */
package com.mellevex.unitygame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import com.mellevex.east2westsdk.Const;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import payment.PaymentService;
import server.GameServer;

/** The device as the app finds it: phone-state permission granted, a signed package, the server stand-in running. */
public abstract class AppTestBase {
	/**
	 * The telephony device id that the tests expect the app to report as the user.
	 */
	protected static final String DEVICE_ID = "356938035643809";
	protected static final String LICENCE_REFUSED = "盗版：请购买正版游戏";
	protected GameServer server;
	protected Application app;

	@Before
	public void device() throws Exception {
		// A new server for each test; stopServer stops it, so no server state carries over between
		// tests.
		server = new GameServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A fixed signature that the licence check refuses, which is why launch waits for the
		// refusal dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100c0ffee") };
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		// netWorkParam is static and filled by the network-parameter fetch, so it is reset to keep
		// one test's server answer out of the next test.
		Const.netWorkParam = new Const.NetWorkParam();
		// Payments fail unless a test sets another answer.
		PaymentService.setAnswer(PaymentService.Result.UNPAID);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity launch() throws InterruptedException {
		return launch(Robolectric.buildActivity(MainActivity.class));
	}

	/** Starts the activity; the licence check refuses here, so the game goes on behind its dialog. */
	protected MainActivity launch(ActivityController<MainActivity> controller) throws InterruptedException {
		MainActivity activity = controller.setup().get();
		waitFor(() -> dialog(LICENCE_REFUSED) != null);
		return activity;
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 200 rounds. Each round idles the main looper by 100 ms of clock time and
		// sleeps 50 ms of real time so other threads can progress. That gives about 10 s of real
		// time before the assertion fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the handlers the click posted, such as a dismissal or a follow-up dialog.
		shadowOf(getMainLooper()).idle();
	}

	/** The messages that the game got through that method, in order. */
	protected static List<String> unity(String method) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			int at = item.msg.indexOf("." + method + ": ");
			if (at >= 0)
				messages.add(item.msg.substring(at + method.length() + 3));
		}
		return messages;
	}

	/** Whether the SDK logged exactly this message. */
	protected static boolean sdkLogged(String message) {
		return ShadowLog.getLogsForTag("EAST2WESTSDK").stream().anyMatch(log -> log.msg.equals(message));
	}

	/** The latest dialog on screen whose title or message is text, or null. */
	protected static AlertDialog dialog(String text) {
		AlertDialog found = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Later matches overwrite earlier ones, so the last shown dialog wins; a null title or
			// message compares as the text "null".
			if (shown instanceof AlertDialog && shown.isShowing()
					&& (text.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))
							|| text.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))))
				found = (AlertDialog) shown;
		}
		return found;
	}
}
