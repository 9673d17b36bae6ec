/*
 * Checks that the adv value from the network parameters starts an interval thread that shows an
 * interstitial after a delay, and that showing it starts no second such thread.
 */
package com.mellevex.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mellevex.east2westsdk.BaseWrapperAd;
import com.mellevex.east2westsdk.Const;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntervalAdsTest extends AppTestBase {

	@Test
	public void advFromTheNetworkParametersShowsAnInterstitialAfterTheInterval() throws Exception {
		Const.mIsDebug = true;
		server.putParam("adv", "100");
		launch();
		assertFalse(sdkLogged("showInterstitialAd"));
		// Waits in real time, not looper time, because the interval runs on its own thread.
		Thread.sleep(15_000);
		waitFor(() -> sdkLogged("showInterstitialAd"));

		// the ad shown starts no second interval-ad thread
		Thread.sleep(1000);
		// Counts live threads with any stack frame in BaseWrapperAd or its nested classes, whose
		// names start with its name.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith(BaseWrapperAd.class.getName()))).count());
	}
}
