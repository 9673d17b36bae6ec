package com.calrilin.unity3d.player;

/**
 * The proxy for the Facebook SDK, which this build does not carry: it adds nothing to ActivityProxy.
 */
public class FacebookUnityPlayerNativeActivityProxy extends ActivityProxy
{
}
