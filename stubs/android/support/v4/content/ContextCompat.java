/*
 * Stand-in for the Android support library's ContextCompat: hands on to the platform, which
 * checks runtime permissions itself from API 23.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		// Needs API 23, unlike the library's version, which works on any API level.
		return context.checkSelfPermission(permission);
	}
}
