/*
 * Loads project settings once from the JSON asset named parameter and exposes them as public
 * fields on a lazily created singleton. Either getInstance overload builds the instance on its
 * first call. Later calls return that same instance and ignore their argument. The constructor
 * reads the asset through Utils.getAssers and parses its Project object.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParam {

	/**
	 * Both getInstance overloads share this field, so whichever runs first decides which context
	 * the asset is read from.
	 */
	private static ConfigParam sInstance = null;

	public String SKU;
	public String ScreenOrient;
	public String E2WExchangeUrl;
	public String E2WExchangeAppid;
	public String E2WExchangeToken;
	public String E2WNetParamUrl;
	public String E2WSupplementUrl;
	public String E2WSupplementPirvateKey;


	public static ConfigParam getInstance(Activity activity) {
		if (ConfigParam.sInstance == null) {
			ConfigParam.sInstance = new ConfigParam(activity);
		}
		return ConfigParam.sInstance;
	}
	public static ConfigParam getInstance(Application application) {
		if (ConfigParam.sInstance == null) {
			ConfigParam.sInstance = new ConfigParam(application);
		}
		return ConfigParam.sInstance;
	}

	protected ConfigParam(Activity activity) {
		String JSONText = Utils.getAssers(activity, "parameter");
		// On a null result every field stays null; passing true logs the error even when debug
		// logging is off.
		if( JSONText == null)
			Logger.LOGE("Please check the file [parameter]", true);
		else
			setExternalParam(JSONText);
	}
	protected ConfigParam(Application application) {
		String JSONText = Utils.getAssers(application, "parameter");
		if( JSONText == null)
			Logger.LOGE("Please check the file [parameter]", true);
		else
			setExternalParam(JSONText);
	}

	protected void setExternalParam(String JSONText) {

		JSONTokener jsonTokener = new JSONTokener(JSONText);
		try {
			// The top-level value must be a JSON object holding an object named Project, or
			// getJSONObject throws JSONException; a non-object top level fails the cast instead.
			JSONObject objProject = ((JSONObject) jsonTokener.nextValue()).getJSONObject("Project");

			// getString throws on the first missing key, so the fields assigned before it keep
			// their values and the rest stay null.
			SKU = objProject.getString("SKU");
			ScreenOrient = objProject.getString("ScreenOrient");

			E2WExchangeUrl = objProject.getString("ExchangeUrl");
			E2WExchangeAppid = objProject.getString("ExchangeAppid");
			E2WExchangeToken = objProject.getString("ExchangeToken");

			E2WNetParamUrl = objProject.getString("NetParamUrl");
			E2WSupplementUrl = objProject.getString("SupplementUrl");
			E2WSupplementPirvateKey = objProject.getString("SupplementPirvateKey");
		}
		catch (JSONException e) {
			Logger.LOGE("app param error["+e.toString()+"]\n"+JSONText, true);
			e.printStackTrace();
		}


	}
}
