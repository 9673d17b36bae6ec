package com.mellevex.unitygame;

import static org.junit.Assert.assertFalse;

import com.mellevex.east2westsdk.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IntervalAdsTest extends AppTestBase {

	@Test
	public void advFromTheNetworkParametersShowsAnInterstitialAfterTheInterval() throws Exception {
		Const.mIsDebug = true;
		server.putParam("adv", "100");
		launch();
		assertFalse(interstitialShown());
		Thread.sleep(15_000);
		waitFor(IntervalAdsTest::interstitialShown);
	}

	private static boolean interstitialShown() {
		return ShadowLog.getLogsForTag("EAST2WESTSDK").stream().anyMatch(log -> log.msg.equals("showInterstitialAd"));
	}
}
