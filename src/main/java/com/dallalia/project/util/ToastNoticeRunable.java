/*
 * Shows the text given to its constructor as a short toast on the current Unity activity; run it
 * on a thread that has a Looper, for example through MainThreadHandler.
 */
package com.dallalia.project.util;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class ToastNoticeRunable implements Runnable
{

	public ToastNoticeRunable( String log )
	{
		_log = log;
	}
	
	private String _log;
	@Override
	public void run()
	{
		Activity act = UnityPlayer.currentActivity;
		Toast.makeText( act, _log, Toast.LENGTH_SHORT ).show();
	}
}
