/*
 * Lazily creates and returns one shared BaseApplication, built as an ApplicationE2W.
 */
package com.mellevex.east2westsdk;

public class WrapperApp {
	private static BaseApplication mInstance;
	public static BaseApplication getInstance() {
		if (mInstance == null) {
			mInstance = new ApplicationE2W();
		}
		return mInstance;
	}
}
