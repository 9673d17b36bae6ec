/*
 * Static helpers the SDK uses for assets, HTTP, hashing, device and channel identity, runtime
 * permissions and the start-up check of network parameters. getParamUrl ties several of them
 * together. It posts the sku through httpPost and fills the shared Const.netWorkParam from the
 * JSON answer. It then compares the installed version name with miniVersion through isLower and,
 * when the installed version is lower, posts the forced update to the given handler. POST
 * requests, hex encoding and RSA signing are passed on to static methods of MainActivity.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.mellevex.unitygame.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Reads the whole asset in 4 KB chunks and decodes it as UTF-8. A missing or unreadable asset
	 * is logged and gives null, so callers must check for null.
	 */
	public static String getAssers(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; try-with-resources
			// closes the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.LOGE("asset error[" + name + "]" + e.toString(), true);
			return null;
		}
	}

	/**
	 * Turns the ContentValues into name-value pairs using each value's toString, keeps a null
	 * value as a null, and sends the list through the other overload.
	 */
	public static String httpPost(String url, ContentValues values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> value : values.valueSet()) {
			params.add(new BasicNameValuePair(value.getKey(), value.getValue() == null ? null : value.getValue().toString()));
		}
		return httpPost(url, params);
	}

	public static String httpPost(String url, List<NameValuePair> params) {
		return MainActivity.Httppost(url, params);
	}

	/**
	 * Appends the parameters as a UTF-8 URL-encoded query, so sku=3003 gives url?sku=3003. It
	 * returns the body only for status 200; any other status or an I/O error gives the empty
	 * string, not null.
	 */
	public static String httpGet(String url, List<NameValuePair> params) {
		String result = "";
		try {
			HttpGet httpGet = new HttpGet(url + "?" + URLEncodedUtils.format(params, HTTP.UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Hashes the UTF-8 bytes of text. A missing MD5 provider comes out as an unchecked
	 * IllegalStateException instead of a checked exception.
	 */
	public static String encryptionMD5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return MainActivity.toHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String rsaSign(String content, String privateKey) {
		return MainActivity.rsaSign(content, privateKey);
	}

	/**
	 * Removes every "channel" from the channel meta-data value, so "channele2w" becomes "e2w". A
	 * package that cannot be found gives "".
	 */
	public static String getCurrentChannel(Activity activity) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("UMENG_CHANNEL").replace("channel", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns the telephony device id when the system allows it.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// no phone-state permission, or a system that keeps the device id from apps: the Android id stands for the device
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	/**
	 * requestCode is also the index into PermissionUtils.requestPermissions, so it must be a valid
	 * index. If the permission is already held, grant is called at once. Otherwise the system
	 * dialog opens, and the answer arrives later in the activity's onRequestPermissionsResult
	 * under the same code.
	 */
	public static void requestPermissions(Activity activity, int requestCode, PermissionUtils.PermissionGrant grant) {
		String permission = PermissionUtils.requestPermissions[requestCode];
		if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			grant.onPermissionGranted(requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
	}

	// fetches the network parameters, and starts the forced update when this version is below miniVersion
	public static void getParamUrl(final Activity activity, Handler handler, String sku, Callback.CallbackListener callback) {
		ContentValues content = new ContentValues();
		content.put("sku", sku);
		String result = httpPost(ConfigParam.getInstance(activity).E2WNetParamUrl, content);
		final Const.NetWorkParam param = Const.netWorkParam;
		try {
			JSONObject json = new JSONObject(result);
			// Each optString falls back to the field's current value, so a key missing from the
			// answer leaves the earlier value in place.
			param.announcementUrl = json.optString("announcementUrl", param.announcementUrl);
			param.curVersion = json.optString("curVersion", param.curVersion);
			param.miniVersion = json.optString("miniVersion", param.miniVersion);
			param.pkgUrl = json.optString("pkgUrl", param.pkgUrl);
			param.adv = json.optString("adv", param.adv);
			Logger.LOGI("net param[" + result + "]", true);
		} catch (JSONException e) {
			Logger.LOGE("net param error[" + e.toString() + "]" + result, true);
			// An answer that cannot be parsed leaves the parameters as they were and skips the
			// version check.
			return;
		}
		try {
			String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (param.miniVersion != null && isLower(version, param.miniVersion)) {
				// Posted through the handler, so the ProgressDialog is built on that handler's
				// thread rather than the calling one.
				handler.post(new Runnable() {
					public void run() {
						UpdateService.updateVersion(activity, param.pkgUrl, "EAST2WESTSDK", new ProgressDialog(activity), param.curVersion);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares dot-separated numeric parts from left to right, and a missing part counts as 0. For
	 * example, "1.9" against "1.10" compares 1 with 1, then 9 with 10, and returns true. "1.0"
	 * against "1.0.0" finds no difference and returns false. A non-numeric part throws
	 * NumberFormatException.
	 */
	private static boolean isLower(String version, String other) {
		String[] a = version.split("\\.");
		String[] b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}
}
