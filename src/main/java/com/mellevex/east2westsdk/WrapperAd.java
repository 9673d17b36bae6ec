/*
 * Lazily creates and returns one shared BaseWrapperAd on the first getInstance call.
 */
package com.mellevex.east2westsdk;

public class WrapperAd {
	private static BaseWrapperAd mInstance;
	public static BaseWrapperAd getInstance() {
		if (mInstance == null) {
			mInstance = new BaseWrapperAd();
		}
		return mInstance;
	}
}
