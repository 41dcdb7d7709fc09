/*
 * Static helpers that Unity-facing code calls for device and app tasks. They open Wi-Fi settings,
 * look up string resources, and forward cutout queries to NotchUtils. They also read memory and
 * Wi-Fi levels, find the external files directory, and restart the app. Most read
 * UnityPlayer.currentActivity at call time, and openNetworkSetting, getString and the restart do
 * nothing when it is null.
 */
package com.dallalia.project.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.dallalia.project.GameMainActivity;
import com.dallalia.project.statistics.StatisticsModel;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class PlatformUtils
{
	public static String TAG = "PlatformUtils";
	
    public static void restartApplication() 
    {
        _restartApplicationByPI();
    }
    
    public static void openNetworkSetting()
	{
		Activity act = UnityPlayer.currentActivity;
		
		if( null != act )
		{
			Intent intent = new Intent( Settings.ACTION_WIFI_SETTINGS );
			act.startActivity( intent );
		}		
	}
    
    /**
     * Treats msgKey as the name of a string resource; for example, "net_error" returns that
     * resource's text if it exists. Otherwise the key comes back unchanged, as it also does when
     * there is no activity.
     */
    public static String getString( String msgKey )
	{
		Activity act = UnityPlayer.currentActivity;
		if( null != act )
		{
			Context context = act.getApplicationContext();
			Resources resources = context.getResources();

			int keyID = resources.getIdentifier( msgKey, "string", context.getPackageName() );
			if( 0 != keyID )
			{
				msgKey = act.getResources().getString( keyID );
			}
		}
		return msgKey;
	}
    
    public static void getNotchType()
    {
    	NotchUtils.getNotch();
    }
    
    public static void applyNotch( boolean value )
    {
    	NotchUtils.applyNotch( value );
    }
    
    /**
     * resName is passed as the resource type and attrName as the entry name; 0 means no match.
     */
    public static int GetResID( Context context, String resName, String attrName )
	{
		Resources resources = context.getResources();
		return resources.getIdentifier( attrName, resName, context.getPackageName() );
	}
    
    public static String getStatistics()
    {
    	return StatisticsModel.instance().getStatisticsJsonString();
    }
    

    /**
     * Schedules the launch intent through AlarmManager one second ahead, then finishes the
     * activity and ends the process so that the alarm starts a fresh one.
     */
    private static void _restartApplicationByPI() {
        Activity act = UnityPlayer.currentActivity;
        if ( null != act ) 
        {
            Log.d(TAG, "will restart application");
            Context context = act.getBaseContext();

            Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
            int PendingCode = 123456;
            // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with this request
            // code before creating the new one.
            PendingIntent restartIntent = PendingIntent.getActivity(context, PendingCode,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) context
                    .getSystemService( Context.ALARM_SERVICE );
            // RTC uses wall-clock time and does not wake the device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L,
                    restartIntent);

            act.finish();

            int id = android.os.Process.myPid();
            // If the pid were 0 the kill would be skipped, and System.exit(0) would still end the
            // process.
            if ( 0 != id ) 
            {
                android.os.Process.killProcess(id);
            }
            System.exit(0);
        }
    }
    
    public static File GetSDCardFilesDir( Context context )
	{
    	File saveDir = null;
    	
    	// SD卡已挂载时返回应用的外部文件目录
    	String sdState = Environment.getExternalStorageState();  
    	// Returns null when external storage is not mounted, and getExternalFilesDir can itself
    	// return null, so callers must handle null.
    	if( Environment.MEDIA_MOUNTED.equals( sdState ) ) 
    	{
    		saveDir = context.getExternalFilesDir( null );
    	}
    	
        return saveDir;
	}

    public static int getWifiLevel()
    {
    	// The refresh is called before the static wifi_level field is read.
    	GameMainActivity.RefreshWifiLevel();
    	return GameMainActivity.wifi_level;
    }
    
    public static String getMemoryInfo()
	{
    	ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService( Context.ACTIVITY_SERVICE );
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo( memoryInfo );
    	// Joined with underscores; for example, 1073741824 bytes available, not low, with a
    	// threshold of 268435456 gives "1073741824_false_268435456".
    	return "" + memoryInfo.availMem + "_" + memoryInfo.lowMemory + "_" + memoryInfo.threshold;
	}
    
    public static String getPackageName()
	{
    	Activity act = UnityPlayer.currentActivity;
    	return act.getPackageName();
	}
}
