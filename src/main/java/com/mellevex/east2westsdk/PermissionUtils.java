/*
 * Lists nine permissions for runtime requests, from microphone and phone state to location and
 * external storage, and declares a callback that receives the request code once that request is
 * granted.
 */
package com.mellevex.east2westsdk;

import android.Manifest;

public class PermissionUtils {
	// numbered as MainActivity.onRequestPermissionsResult reads the request codes
	public static final String[] requestPermissions = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}
}
