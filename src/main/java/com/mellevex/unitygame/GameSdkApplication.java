/*
 * Relays the application's lifecycle callbacks to the WrapperApp singleton. Each override runs the
 * framework's own handling first and then passes the same event or argument on.
 */
package com.mellevex.unitygame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mellevex.east2westsdk.WrapperApp;

public  class GameSdkApplication extends Application {
   
    public void onCreate() {
        super.onCreate();
        
		// The application instance itself is handed over, so the wrapper gets an
		// application-scoped context.
		WrapperApp.getInstance().Initialise(this);	
    }
    

	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Super must run first so that this application is backed by base before it is passed on;
		// the raw base goes first, then the wrapping application.
		WrapperApp.getInstance().attachBaseContext(base);	
		WrapperApp.getInstance().attachBaseContext(this);	
	}

	public void onLowMemory() {
		super.onLowMemory();
		WrapperApp.getInstance().onLowMemory();
	}

	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		WrapperApp.getInstance().onTrimMemory(level);
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		WrapperApp.getInstance().onConfigurationChanged(config);
	}

}
