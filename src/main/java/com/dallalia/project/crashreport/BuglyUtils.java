/*
 * Sets up Bugly crash reporting for the app and provides test hooks that trigger an ANR, a native
 * crash or a Java crash on the main thread. ExceptionHandlerMgr is kept as the process default
 * handler around Bugly's setup.
 */
package com.dallalia.project.crashreport;

import android.app.Application;
import android.content.Context;

import com.dallalia.project.util.MainThreadHandler;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtils
{


	public static void Init( Application app )
	{
		//初始化
		ExceptionHandlerMgr.GetInstance().TryFixHandler();

		Context appContext = app.getBaseContext();
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy( appContext );
		strategy.setAppChannel( "game" );

		CrashReport.initCrashReport( appContext, "YOUR_BUGLY_APP_ID", true, strategy );

		// Called again after initCrashReport: if Bugly replaced the default handler, the manager
		// puts itself back and keeps Bugly's handler in its list, so that handler is still called.
		ExceptionHandlerMgr.GetInstance().TryFixHandler();
	}


	public static void TestANRCrash() 
	{
		// Each test is posted to the main thread so that the fault happens there rather than on
		// the caller's thread.
		MainThreadHandler.instance().post( new Runnable() {
			public void run()
			{
				CrashReport.testANRCrash();
			}
		} );
    }
    
    public static void TestNativeCrash() 
	{
		MainThreadHandler.instance().post( new Runnable() {
			public void run()
			{
				CrashReport.testNativeCrash();
			}
		} );
    }   
    
    public static void TestJavaCrash() 
	{
		MainThreadHandler.instance().post( new Runnable() {
			public void run()
			{
				// Logs the handler chain just before the crash, so the log shows which handlers
				// the crash is sent to.
				ExceptionHandlerMgr.GetInstance().PrintHandlerSet();

				CrashReport.testJavaCrash();
			}
		} );
	}


}
