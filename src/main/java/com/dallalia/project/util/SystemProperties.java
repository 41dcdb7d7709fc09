package com.dallalia.project.util;

public class SystemProperties
{
	/**
	 * The system property's value, or def when it is absent or not a number.
	 */
	public static int getInt( String key, int def )
	{
		return android.os.SystemProperties.getInt( key, def );
	}
}
