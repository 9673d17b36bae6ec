/*
 * Forwards Activity lifecycle events received through the ActivityProxy base to a helper object
 * built in onCreate. Each override lets the superclass handle the event first, then passes it to
 * the helper, except onSaveInstanceState, which reverses that order. Results, intents, saved state
 * and configuration changes go to matching helper methods. The argument-free callbacks pass only
 * their own name to invokeZeroParameterMethod.
 */
package com.ixsafen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.calrilin.unity3d.player.ActivityProxy;

public class Prime31UnityPlayerNativeActivityProxy extends ActivityProxy
{
	/**
	 * Null before onCreate and when the helper constructor throws, so every forwarding method
	 * checks it. If only the helper's onCreate throws, the field is already set and later events
	 * are still forwarded.
	 */
	private ActivityProxyObjectHelper _proxyHelper;
	

	@Override
	public void onCreate( Activity activity, Bundle savedInstanceState )
	{
		super.onCreate( activity, savedInstanceState );
		
		// Any exception is caught and logged with its message, so a helper failure never stops the
		// activity's own creation.
		try
		{
			_proxyHelper = new ActivityProxyObjectHelper( activity );
			_proxyHelper.onCreate( savedInstanceState );
		}
		catch( Exception e )
		{
			Log.i( "Prime31", "Failed to create proxyHelper: " + e.getMessage() );
		}
	}
	
	
	@Override
	public void onActivityResult( Activity activity, int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( activity, requestCode, resultCode, intent );
		if( _proxyHelper != null )
			_proxyHelper.onActivityResult( requestCode, resultCode, intent );
	}
	
	
	@Override
	public void onNewIntent( Activity activity, Intent intent )
	{
		super.onNewIntent( activity, intent );
		if( _proxyHelper != null )
			_proxyHelper.onNewIntent( intent );
	}


	@Override
	public void onStart( Activity activity )
	{
		super.onStart( activity );
		// Only the callback's name reaches the helper here; onStop through onBackPressed repeat
		// this pattern with their own names.
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onStart" );
	}
	
	
	@Override
	public void onStop( Activity activity )
	{
		super.onStop( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onStop" );
	}
	
	
	@Override
	public void onDestroy( Activity activity )
	{
		super.onDestroy( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onDestroy" );
	}
	
	
	@Override
	public void onRestart( Activity activity )
	{
		super.onRestart( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onRestart" );
	}
	
	
	@Override
	public void onPause( Activity activity )
	{
		super.onPause( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onPause" );
	}
	
	
	@Override
	public void onResume( Activity activity )
	{
		super.onResume( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onResume" );
	}
	
	
	@Override
	public void onBackPressed( Activity activity )
	{
		super.onBackPressed( activity );
		if( _proxyHelper != null )
			_proxyHelper.invokeZeroParameterMethod( "onBackPressed" );
	}
	
	
	@Override
	public void onSaveInstanceState( Activity activity, Bundle outState )
	{
		// The helper runs before the superclass, so anything it puts into outState is already in
		// the bundle when the base class handles it.
		if( _proxyHelper != null )
			_proxyHelper.onSaveInstanceState( outState );
		super.onSaveInstanceState( activity, outState );
	}
	
	
	@Override
	public void onRestoreInstanceState( Activity activity, Bundle savedState )
	{
		super.onRestoreInstanceState( activity, savedState );
		if( _proxyHelper != null )
			_proxyHelper.onRestoreInstanceState( savedState );
	}
	
	
	@Override
	public void onConfigurationChanged( Activity activity, Configuration newConfig )
	{
		super.onConfigurationChanged( activity, newConfig );
		if( _proxyHelper != null )
			_proxyHelper.onConfigurationChanged( newConfig );
	}

}
