package com.mellevex.unitygame;

import static org.junit.Assert.assertFalse;

import com.mellevex.east2westsdk.Const;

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
		Thread.sleep(15_000);
		waitFor(() -> sdkLogged("showInterstitialAd"));
	}
}
