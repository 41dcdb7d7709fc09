package com.dallalia.project.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionSettingUtils
{
	/**
	 * Opens this app's settings page, where its permissions are granted. False when no activity
	 * takes the intent.
	 */
	public static boolean gotoPermissionSetting( Activity activity )
	{
		Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse( "package:" + activity.getPackageName() ) );
		try
		{
			activity.startActivity( intent );
			return true;
		}
		catch( ActivityNotFoundException e )
		{
			return false;
		}
	}
}
