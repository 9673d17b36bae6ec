/*
 * Stores typed values and string-keyed maps in one private preferences file, which every static
 * method reads through the shared mPreferences field. getInstance must run before any other call,
 * because the put and get methods use that field directly. Maps are kept as JSON text:
 * putHashMapData writes a JSONObject string through putData, and getHashMapData parses it back and
 * casts each value to the class asked for.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {

	private static SharedPreferencesUtil sInstance = null;
	/**
	 * Static and set only by the first getInstance call, so all callers read and write that one
	 * file.
	 */
	private static SharedPreferences mPreferences;

	// the first call opens the file; later calls share it, whatever name they give
	public static SharedPreferencesUtil getInstance(Context context, String fileName) {
		if (sInstance == null) {
			sInstance = new SharedPreferencesUtil();
			mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
		return sInstance;
	}

	/**
	 * The runtime type of value picks the typed setter. Anything else, null included, is stored as
	 * its String.valueOf text, so a null is saved as the string "null". apply() writes to disk in
	 * the background, but later reads through the same preferences object see the new value at
	 * once.
	 */
	public static void putData(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	/**
	 * The type of defaultValue picks the typed getter, so a value must be read back with a default
	 * of the type it was stored with. A null default falls through to getString and gives null for
	 * a missing key.
	 */
	public static Object getData(String key, Object defaultValue) {
		if (defaultValue instanceof Integer) {
			return mPreferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return mPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return mPreferences.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return mPreferences.getLong(key, (Long) defaultValue);
		}
		return mPreferences.getString(key, (String) defaultValue);
	}

	public static <V> void putHashMapData(String key, Map<String, V> map) {
		putData(key, new JSONObject(map).toString());
	}

	public static <V> Map<String, V> getHashMapData(String key, Class<V> clsV) {
		Map<String, V> map = new HashMap<String, V>();
		try {
			// A missing key reads as "{}", which gives an empty map rather than an error.
			JSONObject json = new JSONObject(mPreferences.getString(key, "{}"));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				// whole numbers read back as Integer: Long and Double are asked for as such
				Object value = clsV == Long.class ? (Object) json.getLong(name)
						: clsV == Double.class ? (Object) json.getDouble(name) : json.get(name);
				// For any clsV other than Long or Double, the raw JSON value must already be of
				// clsV, or cast throws.
				map.put(name, clsV.cast(value));
			}
		} catch (JSONException e) {
			// A parse failure is logged, and the entries read before it are returned.
			Logger.LOGE("stored map error[" + key + "]" + e.toString(), true);
		}
		return map;
	}
}
