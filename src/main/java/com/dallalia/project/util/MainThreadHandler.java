/*
 * A shared singleton wrapping one Handler; post and postDelayed queue runnables on the looper of
 * whichever thread first calls instance().
 */
package com.dallalia.project.util;

import android.os.Handler;

// unity主线程回调工具
public class MainThreadHandler
{
	private static MainThreadHandler _instance = null;
	
	/**
	 * Handler() binds to the constructing thread's Looper and throws if that thread has none.
	 */
	private Handler _handler = new Handler();
	
	public static MainThreadHandler instance()
	{
		if( null == _instance )
			_instance = new MainThreadHandler();
		return _instance;
	}
	
	public void post( Runnable runnable )
	{
		_handler.post( runnable );
	}
	
	public void postDelayed( Runnable runnable, long delayMillis )
	{
		_handler.postDelayed( runnable, delayMillis );
	}
}
