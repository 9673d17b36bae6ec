/*
 * Declares the listener interfaces through which SDK results reach the game. CallbackListener
 * covers license, exchange, login, purchase, supplement purchase, ad visibility and item state
 * events. VideoAdCallback and CloudSaveCallback are separate, and they report failures as int
 * error codes.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback {
	public interface CallbackListener{
		void onLicenseSuccess();
		void onLicenseFailed();

		void onExchangeSuccessCallBack(String sUID, String strToken);
		void onExchangeFailedCallBack(String sUID, String strToken);
		void onExchangeCancelCallBack();

		void onLoginSuccessCallBack(Const.GameUser user);
		void onLoginFailedCallBack();
		void onLoginCancelCallBack();
		void onLoginInvalidCallBack();

		void onPurchaseSuccessCallBack(Const.GameItem item);
		void onPurchaseFailedCallBack(Const.GameItem item);
		void onPurchaseCancelCallBack(Const.GameItem item);

		void onSupplementPurchaseSuccessCallBack(Const.GameItem item);
		/**
		 * Unlike the success case, a failed supplement purchase also carries the uid and token
		 * beside the item.
		 */
		void onSupplementPurchaseFailedCallBack(Const.GameItem item, String sUID, String strToken);

		void onIsShowAds(boolean isShow);

		void onGameItemPackage(ArrayList<Const.PackageGameItem> listPItem);
		void onGameItemState(ArrayList<Const.GameItem> listItem);
	}//CallbackListener
	
	
	
	public interface VideoAdCallback {
		void onVideoCompleted();
		void onVideoFailed(int error);
	}
	public interface CloudSaveCallback {
		void onSaveSuccessful();
		void onSaveFailed(int error);
		void onLoadSuccessful(String data);
		void onLoadFailed(int error);
		void onLoginCallback(int iD, String idToken);
	}
}
