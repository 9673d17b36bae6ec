/*
 * Writes to the Android log under one fixed tag. The two-argument methods print only when isCompel
 * is true, and the one-argument methods only when Const.mIsDebug is true.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger {
	public static void LOGE(String s, boolean isCompel){ if(isCompel) Log.e("EAST2WESTSDK", s); }
	public static void LOGD(String s, boolean isCompel){ if(isCompel) Log.d("EAST2WESTSDK", s); }
	public static void LOGI(String s, boolean isCompel){ if(isCompel) Log.i("EAST2WESTSDK", s); }
	
	public static void LOGE(String s){
		if( Const.mIsDebug ){
			Log.e("EAST2WESTSDK", s);
		}
	}
	public static void LOGD(String s){
		if( Const.mIsDebug ){
			Log.d("EAST2WESTSDK", s); 
		}
	}
	public static void LOGI(String s){
		if( Const.mIsDebug ){
			Log.i("EAST2WESTSDK", s); 
		}
	}
}
