/*
 * Forwards log text to a Unity scene object through UnitySendMessage, with the static object name
 * and the instance's method name as the target; logFormat formats the text first and then forwards
 * it.
 */
package com.dallalia.project.unitylog;

import com.unity3d.player.UnityPlayer;

// 通过 UnitySendMessage 把日志转发给 c# 单例对象
public class UnityLogModel
{
	public static String					_csObjectName				= "_PlatformSDK";		// c# 单例对象的名称
	protected String						_csLogMethodName			= "Log";		// c#接收日志消息的函数名
	
	private static UnityLogModel 			_instance 					= null;
	
	public static UnityLogModel instance()
	{
		if( null == _instance )
			_instance = new UnityLogModel();
		return _instance;
	}
		
	public void log( final String str )
	{
		UnityPlayer.UnitySendMessage( _csObjectName, _csLogMethodName, str );
	}
	
	public void logFormat( String format, final Object... args )
	{
		String str = format;
		try
		{
			// With null or empty args the format string is sent unchanged, so a bare % in it is
			// never parsed.
			if( args != null && args.length > 0 )
				str = String.format( format, args );
			log( str );
		}
		catch(Exception e)
		{
			log( "UnityLogModel.logFormat throws exception, format\u003D" + format );
			e.printStackTrace();
		}
	}
}
