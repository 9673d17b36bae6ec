/*
 * A static client for a cloud save HTTP service. LoginThird sends third-party account fields and,
 * on success, stores the returned session id; it also stores the game id, and Load and Save send
 * both with each request. Every call runs its request on a new background thread and reports
 * through the given callback, so results arrive off the caller's thread. Responses are JSON
 * objects whose "ret" is the server's code, with 0 meaning success. Local failures map to negative
 * codes: -1000 for JSON errors, -1001 for a bad timestamp, -1002 for any other exception and -1003
 * when no session exists. The base URL falls back to a built-in default when setURL has not been
 * called.
 */
package com.mellevex.east2westsdkex;

import android.util.Base64;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudSave {
	
	/**
	 * Any other "ret" value is passed unchanged to the callback as the failure code.
	 */
	public static final int CLOUD_SUCCEED = 0;

	///Login
	protected static String mSessionId;
	/**
	 * Set from the appid in LoginThird before the request is sent, whether or not the login
	 * succeeds.
	 */
	protected static String mGameid;
	
	//base URL, the request names below are appended to it
	protected static String mStringURL;
	
	//default base URL
	protected static String URL       = "http://203.0.113.10:9000/Auth/";
	//first login with thirdparty account
	protected static String LOGIN_THIRD ="thirdpartyauth";   
	
	//load data from cloudsave
	protected static String LOAD = "getcloudstorage";   
	//save data to cloudsave 
	protected static String SAVE = "upload";
	
	
	/**
	 * Sets the base URL of the cloud save server.
	 * If not set, URL is used as default.
	 */
		
	public static void setURL(String url)
	{

		// Request names are appended with plain string concatenation, so the base must end with a
		// separator; for example, a base ending in "/Auth/" plus "upload" gives ".../Auth/upload".
		// A null value makes the next call fall back to URL.
		mStringURL = url;
		
	}
	
	/**
	 * Logs in with a third party account and keeps the returned session id.
	 * @param openid  
	 * @param appid
	 * @param token    
	 * @param channel
	 * @param sign
	 * @param callback receives the login result
	 */
	public static void LoginThird(final String openid,final String appid,final String token,final String channel,final String sign,
				final Callback.CloudSaveCallback callback) {
			
		mGameid= appid;
		if(mStringURL == null)
		{
			mStringURL = URL;
		}
		// The request and the callback both run on this new thread, never on the caller's.
		new Thread(new Runnable() {
			public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("openid",openid));
				params.add(new BasicNameValuePair("appid",appid));
				params.add(new BasicNameValuePair("token",token));
				params.add(new BasicNameValuePair("channel",channel));
				params.add(new BasicNameValuePair("sign",sign));
				
				// When httpGet returns null, no branch below runs and the callback is never
				// invoked.
				String strJson = Utils.httpGet(mStringURL+LOGIN_THIRD, params);
				
				if (strJson != null)
				{
					
			        JSONTokener jsonParser = new JSONTokener(strJson);  			  
		            try
		            {
		            	
		                // A top-level value that is not an object throws ClassCastException, which
		                // the generic catch turns into -1002.
		                JSONObject parameter = (JSONObject) jsonParser.nextValue();  
		                int ret   = parameter.getInt("ret");
		                String msg = parameter.getString("msg");
		                // The session id is kept only on success, but the callback receives the
		                // server's ret and msg in every case.
		                if(ret == CLOUD_SUCCEED)
		                {
			                String sessionid = parameter.getString("data");
			                //on success keep the session id for Load and Save
			                mSessionId = sessionid;
		                }
		                callback.onLoginCallback(ret, msg);
		                
		            }
		            catch (JSONException e)
		            {
		            	callback.onLoginCallback(-1000, "JSONException");
		                e.printStackTrace();  
		            }
		            catch (Exception e)
		            {
		            	callback.onLoginCallback(-1002, "Exception");
		                e.printStackTrace();  
		            }    
					
				
				}
		
			
			}
		
		
		}).start();
		

	}
	
	/**
	 * Needs a session id, so LoginThird must succeed FIRST.
	 * @param fileName
	 * @param callback
	 */
	public static void Load(final String fileName,Callback.CloudSaveCallback callback) {
		
		// This check and its callback run synchronously on the caller's thread, before any thread
		// is started.
		if(mSessionId == null)
		{
			//not logged in
			callback.onLoadFailed(-1003);
			return;
		}

		//load url is not set
		if(mStringURL == null)
		{
			mStringURL = URL;
		}
		
		new Thread(new Runnable() {
		public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gameid",mGameid));
				params.add(new BasicNameValuePair("tag",fileName));
				// mSessionId is read when the thread runs, so a login that finishes in between
				// changes which session is sent.
				params.add(new BasicNameValuePair("sessionid",mSessionId));
				
				String strJson = Utils.httpGet(mStringURL+LOAD, params);
				
				if (strJson != null) 
				{
					
			        JSONTokener jsonParser = new JSONTokener(strJson);  			  
		            try
		            {
		            	
		                JSONObject parameter = (JSONObject) jsonParser.nextValue();  
		               
		                int ret = parameter.getInt("ret");
		                // The value is discarded, but a missing "msg" key still throws a
		                // JSONException and becomes -1000.
		                parameter.getString("msg");
		                if(ret != CLOUD_SUCCEED)
		                {
		                	callback.onLoadFailed(ret);
		                	return;
		                }
		                
		                String data  = parameter.getString("data");
		                // The timestamp is parsed in the device's default time zone, and its
		                // result is only logged; a bad format still fails the load with -1001 even
		                // though "data" was already read.
		                String strTime = parameter.getString("tm");                    //date time string
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                Date dt = sdf.parse(strTime);  
		                long tm = dt.getTime();
		                Logger.LOGE(tm+"",true);
		                callback.onLoadSuccessful(data);
		            }
		            catch (JSONException e)
		            {
		            	callback.onLoadFailed(-1000);
		                e.printStackTrace();  
		            }
		            catch(ParseException e)
		            {
		            	callback.onLoadFailed(-1001);
		            	e.printStackTrace();  
		            }
		            catch (Exception e)
		            {
		            	callback.onLoadFailed(-1002);
		                e.printStackTrace();  
		            } 


				}
			
				
		
			}
	
	
		}).start();



	}
	

	/**
	 * Needs a session id, so LoginThird must succeed FIRST!!!
	 * @param fileName
	 * @param version
	 * @param backdata
	 * @param callback
	 */
	

	public static void Save(final String fileName,final String version,final byte[] backdata,Callback.CloudSaveCallback callback) {
		
		if(mSessionId == null)
		{
			callback.onSaveFailed(-1003);
			return;
		}
		
		//save url empty
		if(mStringURL == null)
		{
			mStringURL = URL;
		}
		
		new Thread(new Runnable() {
			public void run() {
					
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gameid",mGameid));
				params.add(new BasicNameValuePair("tag",fileName));
				params.add(new BasicNameValuePair("sessionid",mSessionId));
				// Base64.DEFAULT inserts line breaks into long output and adds a trailing newline.
				params.add(new BasicNameValuePair("back_data",Base64.encodeToString(backdata, Base64.DEFAULT)));
				params.add(new BasicNameValuePair("version",version));
				
				// Save uses POST, while login and load use GET.
				String strJson = Utils.httpPost(mStringURL+SAVE, params);
				
				if (strJson != null) 
				{
					
			        JSONTokener jsonParser = new JSONTokener(strJson);  			  
		            try
		            {
		            	
		                JSONObject parameter = (JSONObject) jsonParser.nextValue();  
		                int ret = parameter.getInt("ret");
		                parameter.getString("msg");
		                if(ret != CLOUD_SUCCEED)
		                {
		                	callback.onSaveFailed(ret);
		                	return;
		                }
		                // The value is unused, but a missing "data" key still fails the save with
		                // -1000.
		                parameter.getString("data");
		                String strTime = parameter.getString("tm");//date time string
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                Date dt = sdf.parse(strTime);  
		                long tm = dt.getTime();
		                Logger.LOGE(tm+"",true);
		                // Success is reported only after ret is 0, and "msg", "data" and "tm" are
		                // all present with "tm" parsed.
		                callback.onSaveSuccessful();
		                
		            }
		            catch (JSONException e)
		            {
		            	callback.onSaveFailed(-1000);
		                e.printStackTrace();  
		            }
		            catch(ParseException e)
		            {
		            	callback.onSaveFailed(-1001);
		            	e.printStackTrace();  
		            }		            
		            catch (Exception e) 
		            {
		            	callback.onSaveFailed(-1002);
		                e.printStackTrace();  
		            } 


				}
			
				
		
			}
	
	
		}).start();
		
	}
	
	
}
