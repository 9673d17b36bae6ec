/*
 * Stand-in for the Unity engine's UnityPlayerNativeActivity, which the engine keeps as a
 * UnityPlayerActivity under its older name.
 */
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
