/*
 * Provides lifecycle hooks for a host Application to call. The class is not itself an Application
 * and keeps no state, and only attachBaseContext(Context) does anything.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

public class BaseApplication {
    public void Initialise(Application application){
        
    }
    public void setData(Class<? extends Activity> arg0)
    {
    	
    }
	
    /**
     * Java picks overloads by static type, so an argument declared as Application lands here and
     * skips the MultiDex install.
     */
    public void attachBaseContext(Application application) {
        
    }
    
    /**
     * Installing MultiDex adds the secondary dex files to the class loader, so it must run before
     * their classes load.
     */
    public void attachBaseContext(Context base) {
    	MultiDex.install(base);
    }

    public void onLowMemory() {
        
    }

    public void onTrimMemory(int level) {
        
    }

    public void onConfigurationChanged(Configuration config) {
        
    }
}
