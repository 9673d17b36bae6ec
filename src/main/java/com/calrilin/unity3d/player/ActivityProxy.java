/*
 * Mirrors the Android Activity callbacks as hooks that take the activity as an extra first
 * argument, so a proxy can act on whichever activity forwards to it without keeping a reference.
 */
package com.calrilin.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the lifecycle of MFUnityPlayerNativeActivity; each call does nothing until a proxy overrides it.
 */
public abstract class ActivityProxy
{
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    public void onStart(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onBackPressed(Activity activity) {}

    public void onSaveInstanceState(Activity activity, Bundle outState) {}

    public void onRestoreInstanceState(Activity activity, Bundle savedState) {}

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    /**
     * requestCode is the code the activity passed when it started another activity; resultCode and
     * data are what that activity sent back.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Activity activity, Intent intent) {}
}
