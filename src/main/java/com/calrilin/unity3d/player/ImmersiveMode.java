/*
 * Hides the navigation and status bars in sticky immersive mode: enable sets the flags on the
 * window's decor view, and register's listener calls enable again.
 */
package com.calrilin.unity3d.player;

import android.app.Activity;
import android.view.View;

public class ImmersiveMode
{
    public static void enable(Activity activity)
    {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly and the hide flags stay set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // hides the system bars again whenever they come back
    public static void register(final Activity activity)
    {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            public void onSystemUiVisibilityChange(int visibility)
            {
                // A cleared FULLSCREEN bit means the status bar is back; other visibility changes
                // are ignored.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    enable(activity);
            }
        });
    }
}
