/*
 * Reads the East2west object from the same parameter asset that ConfigParam uses, into a separate
 * lazily created singleton. It holds merchant, app and Ali settings as public fields. The first
 * getInstance call, with either an Activity or an Application, builds it, and every later call
 * returns it unchanged.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParamE2W {

	/**
	 * One field serves both overloads, so a second call with a different context does not reload
	 * the asset.
	 */
	private static ConfigParamE2W sInstance = null;

	public String E2WMchId;
	public String E2WAppid;
	public String E2WApiKey;
	public String E2wAliAppID;
	public String E2WAliPartner;
	public String E2WAliSeller;
	public String E2WAliRsaPrivate;
	public String E2WAliRsaPublic;

	public static ConfigParamE2W getInstance(Activity activity) {
		if (ConfigParamE2W.sInstance == null) {
			ConfigParamE2W.sInstance = new ConfigParamE2W(activity);
		}
		return ConfigParamE2W.sInstance;
	}
	public static ConfigParamE2W getInstance(Application application) {
		if (ConfigParamE2W.sInstance == null) {
			ConfigParamE2W.sInstance = new ConfigParamE2W(application);
		}
		return ConfigParamE2W.sInstance;
	}

	protected ConfigParamE2W(Activity activity) {
		String JSONText = Utils.getAssers(activity, "parameter");
		// When the asset text is null, all eight fields stay null and only the error line is
		// written.
		if( JSONText == null)
			Logger.LOGE("Please check the file [parameter]", true);
		else
			setExternalParam(JSONText);
	}
	protected ConfigParamE2W(Application application) {
		String JSONText = Utils.getAssers(application, "parameter");
		if( JSONText == null)
			Logger.LOGE("Please check the file [parameter]", true);
		else
			setExternalParam(JSONText);
	}

	protected void setExternalParam(String JSONText) {
		JSONTokener jsonTokener = new JSONTokener(JSONText);
		try {
			JSONObject objProject = ((JSONObject) jsonTokener.nextValue()).getJSONObject("East2west");

			// Keys are read in this order, so when one is missing, only those above it get
			// assigned.
			E2WAppid = objProject.getString("AppId");
			E2WMchId = objProject.getString("MchId");
			E2WApiKey = objProject.getString("ApiKey");

			E2wAliAppID = objProject.getString("AliAppID");
			E2WAliPartner = objProject.getString("AliPartner");
			E2WAliSeller = objProject.getString("AliSeller");
			E2WAliRsaPrivate = objProject.getString("AliRsaPrivate");
			E2WAliRsaPublic = objProject.getString("AliRsaPublic");
		}
		catch (JSONException e) {
			// Logs through android Log directly, so the message appears whatever Const.mIsDebug
			// holds, and unlike ConfigParam it omits the JSON text.
			Log.e("EAST2WESTSDK", "app param error["+e.toString()+"]");
			e.printStackTrace();
		}
	}
}
