/*
 * Writes a message to logcat at info level and shows it as a short toast, posting both through
 * MainThreadHandler so they run on that handler's thread.
 */
package com.dallalia.project.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class DebugUtils
{
	protected final static String TAG = "DebugUtils";
	public static void Toast(final String msg)
	{
		MainThreadHandler.instance().post( new Runnable()
				{
					@Override
					public void run() 
					{
						Log.i( TAG, msg );
						// The current activity is read when the runnable runs, not when Toast is
						// called.
						Context context = UnityPlayer.currentActivity;
						Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
					}
				} );
	}
	
}
