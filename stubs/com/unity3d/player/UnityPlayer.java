// Stand-in for the Unity engine's player (stubs/): not the engine, only what this project calls.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * The game's screen, one plain colour. A message to a GameObject is written as one log line,
 * tag "Unity", text "object.method(message)": that is what the game hears.
 */
public class UnityPlayer extends View
{
	public static Activity currentActivity = null;

	public UnityPlayer( Activity activity )
	{
		super( activity );
		currentActivity = activity;
		setBackgroundColor( Color.rgb( 24, 40, 64 ) );
	}

	public static void UnitySendMessage( String object, String method, String message )
	{
		Log.i( "Unity", object + "." + method + "(" + message + ")" );
	}
}
