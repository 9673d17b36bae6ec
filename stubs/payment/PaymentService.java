/*
 * Stand-in for the payment service that ConfigParamE2W configures (WeChat Pay and Alipay), which
 * is not here. It logs each order it is given (tag "Payment") and answers unpaid; only a test's
 * own call to setAnswer makes it answer paid or cancelled.
 */
package payment;

import android.util.Log;

public class PaymentService {
	public enum Result { PAID, CANCELLED, UNPAID }

	public interface Listener {
		void onResult(Result result);
	}

	private static Result answer = Result.UNPAID;

	public static void setAnswer(Result result) {
		answer = result;
	}

	public static void pay(String appId, String mchId, String orderId, String price, String name, Listener listener) {
		Log.i("Payment", appId + "/" + mchId + " order " + orderId + ": " + name + " " + price);
		listener.onResult(answer);
	}
}
