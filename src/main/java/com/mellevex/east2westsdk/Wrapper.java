/*
 * Lazily creates and returns one shared BaseWrapper, built as an ActivityE2W.
 */
package com.mellevex.east2westsdk;

public class Wrapper {
	private static BaseWrapper mInstance;
	public static BaseWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityE2W();
		}
		return mInstance;
	}
}
