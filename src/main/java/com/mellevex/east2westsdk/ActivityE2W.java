/*
 * Implements login and purchase on top of BaseWrapper. Login reports success at once with the
 * device id as the user id. Purchase records a new order id against the product index, pays with
 * ids from ConfigParamE2W, and maps the result to a callback.
 */
package com.mellevex.east2westsdk;

import java.util.UUID;

import payment.PaymentService;

public class ActivityE2W extends BaseWrapper {

	// the East2West channel has no account of its own: the device stands for the user
	@Override
	public void login(Const.LoginType eLoginType) {
		super.login(eLoginType);
		mLoginState = LoginState.eNotAccount;
		mUUid = Utils.getDeviceId(mActivity);
		Const.GameUser user = new Const.GameUser();
		user.uid = mUUid;
		mCallback.onLoginSuccessCallBack(user);
	}

	@Override
	public void purchase(final ConfigProducts.Item item) {
		super.purchase(item);
		// A random UUID without dashes gives a 32-character hexadecimal order id.
		final String orderId = UUID.randomUUID().toString().replace("-", "");
		addRequestId(orderId, item.sProductIndex);
		ConfigParamE2W config = ConfigParamE2W.getInstance(mActivity);
		PaymentService.pay(config.E2WAppid, config.E2WMchId, orderId, item.sProductPrice, item.sProductName,
				new PaymentService.Listener() {
					public void onResult(PaymentService.Result result) {
						// The pending order is dropped before any callback, whatever the result.
						removeRequestId(orderId);
						Const.GameItem gameItem = new Const.GameItem();
						gameItem.index = item.sProductIndex;
						gameItem.name = item.sProductName;
						// Throws NumberFormatException if the price string is not a number.
						gameItem.price = Float.parseFloat(item.sProductPrice);
						gameItem.orderID = orderId;
						if (result == PaymentService.Result.PAID) {
							mCallback.onPurchaseSuccessCallBack(gameItem);
						} else if (result == PaymentService.Result.CANCELLED) {
							mCallback.onPurchaseCancelCallBack(gameItem);
						} else {
							// Any result other than PAID or CANCELLED counts as a failure.
							mCallback.onPurchaseFailedCallBack(gameItem);
						}
					}
				});
	}
}
