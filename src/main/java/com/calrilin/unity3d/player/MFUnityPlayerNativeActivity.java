/*
 * Hosts the Unity player activity and forwards each Android lifecycle callback to a set of
 * registered proxy objects, so plugin code can react to lifecycle events without subclassing the
 * activity. onCreate registers the two proxies before it forwards to them. onStart and onNewIntent
 * forward the event, then pass the current intent's data URI, if there is one, to a Unity game
 * object named in the app's manifest meta-data. On KitKat and later, immersive mode is registered
 * at creation and applied again on resume and shortly after the window regains focus. The other
 * public methods report the ad tracking state and return the advertising ID, Android ID and Wi-Fi
 * MAC address, with an empty string when a value is missing.
 */
package com.calrilin.unity3d.player;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixsafen.Prime31UnityPlayerNativeActivityProxy;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MFUnityPlayerNativeActivity extends UnityPlayerNativeActivity
{
    /**
     * A HashSet ignores a proxy that equals one already added, and its iteration order is
     * unspecified, so proxies are called in no guaranteed order.
     */
    private Set<ActivityProxy> mActivityProxies = new HashSet<ActivityProxy>();
    /**
     * Stays null until LoadDeepLinkHandlerGO reads the meta-data value, and stays null if that
     * value is absent; while it is null, no deep link is sent.
     */
    private String mDeepLinkHandler = null;

    private void registerAllProxyActivities()
    {
        // Called once from onCreate, after super.onCreate, so every proxy in the set exists before
        // any lifecycle event reaches it.
        registerActivityProxy(new FacebookUnityPlayerNativeActivityProxy());
        registerActivityProxy(new Prime31UnityPlayerNativeActivityProxy());
    }

    public void registerActivityProxy(ActivityProxy activityProxy)
    {
        // A null proxy is ignored.
        if (null != activityProxy)
            mActivityProxies.add(activityProxy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration must come before the loop below, or the proxies would miss onCreate.
        registerAllProxyActivities();

        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onCreate(this, savedInstanceState);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ImmersiveMode.register(this);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onStart(this);
        }

        // The handler name is loaded lazily; when the meta-data key is missing, the lookup is
        // retried on every start because the field stays null.
        if (null == mDeepLinkHandler)
        {
            LoadDeepLinkHandlerGO();
        }

        // Delivers the URI of the launch intent, or of an intent set earlier by onNewIntent.
        SendDeepLinkToUnity();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onStop(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onDestroy(this);
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onRestart(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onPause(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ImmersiveMode.enable(this);
        }

        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onResume(this);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onBackPressed(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Unlike the other callbacks, the proxies run before the superclass here.
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onSaveInstanceState(this, savedInstanceState);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so SendDeepLinkToUnity reads this
        // intent's URI rather than the launch intent's.
        setIntent(intent);
        for (ActivityProxy activityProxy : mActivityProxies)
        {
            activityProxy.onNewIntent(this, intent);
        }

        SendDeepLinkToUnity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            // The Handler is created on the UI thread and binds to its looper; the 100 ms delay
            // lets the focus change settle before immersive mode is applied again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    ImmersiveMode.enable(MFUnityPlayerNativeActivity.this);
                }
            }, 100);
        }

    }

    /**
     * Returns true unless the advertising info was read and the user has limited ad tracking; the
     * lookup blocks while it contacts Google Play services.
     */
    public boolean IsAdTrackingEnabled()
    {
        AdvertisingIdClient.Info adInfo = null;
        try
        {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        }
        catch (IOException e)
        {
            Log.e("", "Unrecoverable error connecting to Google Play services: " + e.getMessage());
        }
        catch (GooglePlayServicesRepairableException ex)
        {
            Log.e("", "Recoverable error connecting to Google Play services: " + ex.getMessage());
        }
        catch (GooglePlayServicesNotAvailableException ex1)
        {
            Log.e("", "Google Play services is not available entirely: " + ex1.getMessage());
        }

        // If any exception is caught, adInfo stays null, and this check then yields true.
        if (null != adInfo && adInfo.isLimitAdTrackingEnabled())
            return false;

        return true;
    }

    public String GetASIdentifier()
    {
        AdvertisingIdClient.Info adInfo = null;
        try
        {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        }
        catch (IOException e)
        {
            Log.e("", "Unrecoverable error connecting to Google Play services: " + e.getMessage());
        }
        catch (GooglePlayServicesRepairableException ex)
        {
            Log.e("", "Recoverable error connecting to Google Play services: " + ex.getMessage());
        }
        catch (GooglePlayServicesNotAvailableException ex)
        {
            Log.e("", "Google Play services is not available entirely: " + ex.getMessage());
        }

        // A failed lookup or a null id both give "".
        if (null != adInfo)
        {
            String id = adInfo.getId();
            if (null != id)
                return id;
        }

        return "";
    }

    public String GetAndroidID()
    {
        // Reads the Settings.Secure ANDROID_ID value; null becomes "".
        String androidID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        if (null == androidID)
            androidID = "";

        return androidID;
    }

    public String GetMACAddress()
    {
        String address = "";
        WifiManager manager = (WifiManager)getSystemService(WIFI_SERVICE);
        if (null != manager)
        {
            WifiInfo info = manager.getConnectionInfo();
            if (null != info)
            {
                // getMacAddress can return null, and it is normalised to "" so callers always get
                // a string.
                address = info.getMacAddress();
                if (null == address)
                    address = "";
            }
        }

        return address;
    }

    private void LoadDeepLinkHandlerGO()
    {
        try
        {
            // GET_META_DATA is needed for metaData to be filled in; without it, metaData is null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data block, metaData is null and the
            // NullPointerException below is caught; a missing key makes getString return null.
            mDeepLinkHandler = ai.metaData.getString("DeepLinkHandlerGameObject");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch (NullPointerException e)
        {
            Log.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    private void SendDeepLinkToUnity()
    {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Both values are required: without a URI there is nothing to send, and without a handler
        // name there is no target.
        if (null != uri && null != mDeepLinkHandler)
        {
            // Calls the HandleDeepLink method on the named game object and passes it the full URI
            // string.
            UnityPlayer.UnitySendMessage(mDeepLinkHandler, "HandleDeepLink", uri.toString());
            // sent once: a later start of the activity does not send it again
            intent.setData(null);
        }
    }
}
