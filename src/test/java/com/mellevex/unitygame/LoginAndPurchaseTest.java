/*
 * Covers login and purchases as the game sees them, through messages read back by unity() and
 * lines under the Payment tag. The PaymentService answer decides each outcome: the base sets it to
 * unpaid, and tests switch it before a purchase.
 */
package com.mellevex.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mellevex.east2westsdk.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import payment.PaymentService;

@RunWith(RobolectricTestRunner.class)
public class LoginAndPurchaseTest extends AppTestBase {

	@Test
	public void loginSendsTheDeviceIdAsTheUser() throws Exception {
		MainActivity activity = launch();
		activity.Login();
		// The method name is matched as the app spells it.
		assertEquals(Arrays.asList(DEVICE_ID), unity("LoginSucess"));

		// where the system keeps the device id from the app, the Android id stands for the device
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		activity.Login();
		assertEquals(Arrays.asList(DEVICE_ID, "9774d56d682e549c"), unity("LoginSucess"));
	}

	@Test
	public void purchaseByIndexFollowsThePaymentAnswer() throws Exception {
		MainActivity activity = launch();
		activity.purchaseProduct("M10");
		assertEquals(Arrays.asList("M10"), unity("purchaseFail"));
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		// The Payment line ends with the item's name and price, here 10 Gems and 6, taken from the
		// product list for M10.
		assertTrue(ShadowLog.getLogsForTag("Payment").get(0).msg.endsWith(": 10 Gems 6"));
		// A failed payment leaves no order waiting for a later check.
		assertTrue(SharedPreferencesUtil.getHashMapData("UN_CHECK_PAY_REQUEST_IDS", String.class).isEmpty());

		PaymentService.setAnswer(PaymentService.Result.PAID);
		activity.purchaseProduct("M20");
		assertEquals(Arrays.asList("M20"), unity("puchaseSucess"));

		PaymentService.setAnswer(PaymentService.Result.CANCELLED);
		activity.purchaseProduct("M50");
		// A cancelled payment is also reported as a failure, so the list grows to two entries.
		assertEquals(Arrays.asList("M10", "M50"), unity("purchaseFail"));
		assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseWithTheFullItemPaysThoseValues() throws Exception {
		PaymentService.setAnswer(PaymentService.Result.PAID);
		// The name and price passed here, not the product list, reach the payment.
		launch().purchaseProduct("M99", "99 Gems", "45", "u1", "com.mellevex.game.m99", "ss_m99", "mi_m99");
		assertTrue(ShadowLog.getLogsForTag("Payment").get(0).msg.endsWith(": 99 Gems 45"));
		assertEquals(Arrays.asList("M99"), unity("puchaseSucess"));
	}

	@Test
	public void unknownIndexIsLoggedAndNotPaid() throws Exception {
		// M99 is not in the product list loaded from the assets, so nothing is paid and no failure
		// message is sent.
		launch().purchaseProduct("M99");
		assertTrue(sdkLogged("item is null productIndex:M99"));
		assertTrue(ShadowLog.getLogsForTag("Payment").isEmpty());
		assertTrue(unity("purchaseFail").isEmpty());
	}
}
