/*
 * The constructor reads the application meta-data once and, for each key whose value matches,
 * treats the key as a class name and builds one plug-in. Each forwarding method then calls the
 * plug-in's public method with the same name and exact parameter types by reflection, in list
 * order. A plug-in without that method is skipped, and any other failure is logged without
 * stopping the rest.
 */
package com.ixsafen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's lifecycle to the plug-in classes that the application's meta-data names
 * with the value UnityPlayerActivityProxy; each is made with the activity.
 */
public class ActivityProxyObjectHelper
{
	private final List<Object> _proxies = new ArrayList<Object>();


	/**
	 * Throws if a named class is missing, lacks a public constructor taking an Activity, or its
	 * constructor throws; the helper is then not created.
	 */
	public ActivityProxyObjectHelper( Activity activity ) throws Exception
	{
		Bundle metaData = activity.getPackageManager().getApplicationInfo( activity.getPackageName(), PackageManager.GET_META_DATA ).metaData;
		// With no meta-data there are no plug-ins, so every later call does nothing.
		if( metaData == null )
			return;

		for( String key : metaData.keySet() )
		{
			if( "UnityPlayerActivityProxy".equals( metaData.get( key ) ) )
				_proxies.add( Class.forName( key ).getConstructor( Activity.class ).newInstance( activity ) );
		}
	}


	private void invoke( String methodName, Class<?>[] parameterTypes, Object... args )
	{
		for( Object proxy : _proxies )
		{
			try
			{
				// getMethod finds public methods only, inherited ones included; invoke unboxes the
				// boxed int arguments.
				proxy.getClass().getMethod( methodName, parameterTypes ).invoke( proxy, args );
			}
			catch( NoSuchMethodException e )
			{
				// this plug-in does not take that call
			}
			catch( Exception e )
			{
				Log.i( "Prime31", "Failed to call " + methodName + " on " + proxy.getClass().getName() + ": " + e );
			}
		}
	}


	/**
	 * Serves any callback that takes no arguments, looked up by name.
	 */
	public void invokeZeroParameterMethod( String methodName )
	{
		invoke( methodName, new Class<?>[0] );
	}


	public void onCreate( Bundle savedInstanceState )
	{
		invoke( "onCreate", new Class<?>[] { Bundle.class }, savedInstanceState );
	}


	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		// int.class, not Integer.class, so the plug-in's method must declare primitive int
		// parameters.
		invoke( "onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, intent );
	}


	public void onNewIntent( Intent intent )
	{
		invoke( "onNewIntent", new Class<?>[] { Intent.class }, intent );
	}


	public void onSaveInstanceState( Bundle outState )
	{
		invoke( "onSaveInstanceState", new Class<?>[] { Bundle.class }, outState );
	}


	public void onRestoreInstanceState( Bundle savedState )
	{
		invoke( "onRestoreInstanceState", new Class<?>[] { Bundle.class }, savedState );
	}


	public void onConfigurationChanged( Configuration newConfig )
	{
		invoke( "onConfigurationChanged", new Class<?>[] { Configuration.class }, newConfig );
	}
}
