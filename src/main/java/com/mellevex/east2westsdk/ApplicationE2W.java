/*
 * Subclasses the base hooks without adding behaviour; both overrides forward to the superclass, so
 * attaching a context still installs MultiDex.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.Context;

public class ApplicationE2W extends BaseApplication {
    @Override
    public void Initialise(Application application) {
        super.Initialise(application);
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
