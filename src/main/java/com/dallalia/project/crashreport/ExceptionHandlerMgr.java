/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handlers it
 * displaced, then forwards each uncaught exception to all of them, newest first, with Bugly's
 * handlers moved to the front. TryFixHandler must be called again whenever a library may have
 * replaced the default, so that the new handler is captured. A call-depth counter stops nested
 * dispatch.
 */
package com.dallalia.project.crashreport;

import android.util.Log;

import java.util.ArrayList;

public class ExceptionHandlerMgr implements Thread.UncaughtExceptionHandler
{

	public static final String TAG = "ExceptionHandlerMgr";


	protected static ExceptionHandlerMgr _instance = null;


	public static ExceptionHandlerMgr GetInstance()
	{
		if( _instance == null )
			_instance = new ExceptionHandlerMgr();
		return _instance;
	}

	public static String Handler2String( Thread.UncaughtExceptionHandler handler )
	{
		return handler != null ? handler.getClass().getCanonicalName() : "null";
	}


	/**
	 * Nonzero while a dispatch is running. A nested call, such as a backed-up handler that
	 * forwards back to the default handler, therefore returns at once instead of looping.
	 */
	protected int _callLv;
	/**
	 * Holds the displaced handlers in the order they were captured. There are no duplicates, and
	 * it never contains a manager instance.
	 */
	protected ArrayList< Thread.UncaughtExceptionHandler > _handlerList;


	public ExceptionHandlerMgr()
	{
		_callLv = 0;
		_handlerList = new ArrayList< Thread.UncaughtExceptionHandler >();
	}


	public void TryFixHandler()
	{
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// If the default is already a manager, nothing changes. A null previous default is
		// installed over but is not stored.
		if( !(old instanceof ExceptionHandlerMgr) )
		{
			Thread.setDefaultUncaughtExceptionHandler( this );

			if( old != null && !_handlerList.contains( old ) )
			{

				Log.i( TAG, String.format( "backup handler=%s", Handler2String( old ) ) );
				_handlerList.add( old );

			}


		}
	}

	public void PrintHandlerSet()
	{

		Log.i( TAG, String.format( "current default=%s", Handler2String( Thread.getDefaultUncaughtExceptionHandler() ) ) );
		Log.i( TAG, String.format( "current handler=%s", Handler2String( Thread.currentThread().getUncaughtExceptionHandler() ) ) );

		Log.i( TAG, String.format( ">>>count=%d", _handlerList.size() ) );
		for( Thread.UncaughtExceptionHandler handler : _handlerList )
			Log.i( TAG, String.format( ">>>handler=%s", Handler2String( handler ) ) );

	}


	/**
	 * Moves each handler whose class name contains "com.tencent.bugly." to the end of the list,
	 * which is dispatched first. Example: [A, Bugly, C] becomes [A, C, Bugly] at i=1. Classes
	 * whose canonical name is null, such as anonymous ones, are left where they are.
	 */
	protected void SortHandlerList()
	{
		int size = _handlerList.size();
		for( int i = 0; i < size; ++i )
		{
			Thread.UncaughtExceptionHandler item =  _handlerList.get( i );

			String typeName = item.getClass().getCanonicalName();
			if( typeName != null )
			{
				if( typeName.contains( "com.tencent.bugly." ) )
				{
					_handlerList.remove( i );
					_handlerList.add( item );
				}
			}

		}
	}


	@Override
	public void uncaughtException( Thread t, Throwable e )
	{


		if( _callLv > 0 ) {

			Log.e( TAG, "call lv > 0" );
			return;

		}

		Log.i( TAG, "dispatch uncaughtException" );


		_callLv++;


		SortHandlerList();


		//倒序，保证始终优先调用最晚反射入Thread的handler
		int size = _handlerList.size();
		// Walks the list from the end, so that the most recently captured handler, or Bugly after
		// sorting, handles the exception first.
		for( int i = size - 1; i >= 0; --i )
		{
			Thread.UncaughtExceptionHandler handler = _handlerList.get( i );
			if( handler != null )
			{

				Log.i( TAG, String.format( "dispatch handler=%s", Handler2String( handler ) ) );
				handler.uncaughtException( t, e );

			}
		}


		_callLv--;


	}


}
