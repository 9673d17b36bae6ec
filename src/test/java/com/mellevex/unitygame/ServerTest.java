/*
 * Runs the app against the local GameServer to cover the forced update, restoring unsettled
 * orders, redeem codes and cloud save. Each test seeds the server with parameters, orders, codes
 * or an exchange app, then drives the activity or the SDK. It then checks the requests the server
 * recorded alongside the messages, dialogs and toasts the app produced. served(text) counts
 * recorded requests that contain a given fragment.
 */
package com.mellevex.unitygame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.UpdateService;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdkex.CloudSave;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest extends AppTestBase {
	/**
	 * The server listens on loopback at its fixed port.
	 */
	private static final String URL = "http://127.0.0.1:" + GameServer.PORT;

	private long served(String text) {
		return server.served().stream().filter(request -> request.contains(text)).count();
	}

	@Test
	public void newerMiniVersionForcesTheUpdate() throws Exception {
		// Versions compare part by part as numbers, so 1.10 ranks above 1.9.
		server.putParam("curVersion", "1.10");
		server.putParam("miniVersion", "1.10");
		server.putParam("pkgUrl", URL + "/game-1.10.apk");
		MainActivity activity = launch();
		waitFor(() -> dialog("更新中...") != null);
		DownloadManager downloads = activity.getSystemService(DownloadManager.class);
		// The update hands pkgUrl to DownloadManager as a single request.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(URL + "/game-1.10.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// the progress stays on screen while the download runs, and goes when it fails or is removed
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(dialog("更新中..."));
		// A failed download takes the progress dialog away.
		shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
		waitFor(() -> dialog("更新中...") == null);
		ProgressDialog progress = new ProgressDialog(activity);
		// A second update is started directly, to check that removing its download also closes the
		// progress dialog.
		UpdateService.updateVersion(activity, URL + "/game-1.11.apk", "test", progress, "1.11");
		waitFor(progress::isShowing);
		downloads.remove(1);
		waitFor(() -> !progress.isShowing());

		// the download is no package signed as this app: nothing is installed
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(sdkLogged("update package signature does not match"));
	}

	@Test
	public void restoreGrantsSettledOrdersOnceAndKeepsOpenOnes() throws Exception {
		MainActivity activity = launch();
		// Three orders waiting for a check, keyed by request id.
		Wrapper.getInstance().addRequestId("R-paid", "M10");
		Wrapper.getInstance().addRequestId("R-failed", "M20");
		Wrapper.getInstance().addRequestId("R-open", "M50");
		// On the server, R-paid settles with status 0 and R-failed with status 1, and R-open has
		// no order. The result below shows that status 0 is granted, status 1 is dropped without a
		// grant, and the unknown order keeps waiting.
		server.putOrder("R-paid", 0);
		server.putOrder("R-failed", 1);
		activity.supplementPurchase();
		waitFor(() -> SharedPreferencesUtil.getHashMapData("UN_CHECK_PAY_REQUEST_IDS", String.class).keySet()
				.equals(Collections.singleton("R-open")) && unity("puchaseSucess").size() == 1);
		assertEquals(Arrays.asList("M10"), unity("puchaseSucess"));

		// a restart of the SDK asks again for the open order only
		launch().supplementPurchase();
		waitFor(() -> served("requestId=R-open") == 2);
		assertEquals(1, served("requestId=R-paid"));
		assertEquals(Arrays.asList("M10"), unity("puchaseSucess"));

		// a stored map of whole numbers reads back in the value class asked for
		SharedPreferencesUtil.putHashMapData("counts", Collections.singletonMap("M10", 2L));
		assertEquals(Long.valueOf(2), SharedPreferencesUtil.getHashMapData("counts", Long.class).get("M10"));
	}

	/**
	 * Opens the redeem dialog, types the code into its text field and presses the given button.
	 */
	private void redeem(MainActivity activity, String code, int button) throws InterruptedException {
		activity.Exchange();
		waitFor(() -> dialog("请输入兑换码:") != null);
		AlertDialog input = dialog("请输入兑换码:");
		((EditText) shadowOf(input).getView()).setText(code);
		click(input, button);
	}

	@Test
	public void redeemGrantsEachItemOnceAndRefusesAUsedCode() throws Exception {
		server.putExchangeApp("3003", "e2w-exchange-token-3003");
		// M10 with a count of 2 yields two messages, each granting one unit.
		server.putCode("GIFT2026", "[{\"M10\":2},{\"M20\":1}]");
		MainActivity activity = launch();
		redeem(activity, "GIFT2026", AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> unity("ExchangeSuccess").size() == 3);
		assertEquals(Arrays.asList("M10,1", "M10,1", "M20,1"), unity("ExchangeSuccess"));

		redeem(activity, "GIFT2026", AlertDialog.BUTTON_POSITIVE);
		// The server refuses a used code with 1002, which shows in the toast.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兑换失败！ errcode：1002"));

		// Cancelling sends nothing to the server and grants nothing.
		redeem(activity, "GIFT2027", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, served("GIFT2027"));
		assertEquals(3, unity("ExchangeSuccess").size());
	}

	@Test
	public void cloudSaveKeepsDataForTheLoggedInSession() throws Exception {
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		Callback.CloudSaveCallback callback = new Callback.CloudSaveCallback() {
			public void onSaveSuccessful() { answers.add("saved"); }
			public void onSaveFailed(int error) { answers.add("save failed " + error); }
			public void onLoadSuccessful(String data) { answers.add(data); }
			public void onLoadFailed(int error) { answers.add("load failed " + error); }
			public void onLoginCallback(int ret, String msg) { answers.add("login " + ret); }
		};
		// Answers arrive through the callback, so they are queued and poll waits up to 5 s. A
		// missing answer comes back as null and fails the comparison.
		CloudSave.setURL(URL + "/Auth/");
		CloudSave.Load("slot1", callback);
		// Before any login, a load fails with -1003.
		assertEquals("load failed -1003", answers.poll(5, TimeUnit.SECONDS));

		CloudSave.LoginThird("openid-1", "3003", "token", "e2w", "sign", callback);
		assertEquals("login 0", answers.poll(5, TimeUnit.SECONDS));
		CloudSave.Load("slot1", callback);
		// After login, loading an empty slot fails with error 1.
		assertEquals("load failed 1", answers.poll(5, TimeUnit.SECONDS));
		// 30,000 random bytes from seed 7, so the data is the same on every run; the load returns
		// them Base64-encoded.
		byte[] data = new byte[30_000];
		new Random(7).nextBytes(data);
		CloudSave.Save("slot1", "1", data, callback);
		assertEquals("saved", answers.poll(5, TimeUnit.SECONDS));
		CloudSave.Load("slot1", callback);
		assertArrayEquals(data, Base64.decode(answers.poll(5, TimeUnit.SECONDS), Base64.DEFAULT));

		// a restarted server no longer knows the session and refuses the upload
		server.stop();
		server = new GameServer();
		CloudSave.Save("slot1", "2", data, callback);
		assertEquals("save failed 1", answers.poll(5, TimeUnit.SECONDS));
	}
}
