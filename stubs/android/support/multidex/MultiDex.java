/*
 * Stand-in for the Android support library's MultiDex: from API 21 the platform loads every
 * dex file of the app itself, so there is nothing left to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
	/**
	 * Installs nothing even below API 21, unlike the library, which installs the secondary dex
	 * files there.
	 */
	public static void install(Context context) {
	}
}
