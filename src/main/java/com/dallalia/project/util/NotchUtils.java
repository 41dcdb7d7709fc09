/*
 * Detects a screen cutout and reports it to Lua as an onHandleNotchInfo event through
 * PlatformSdkModel. Below Build.VERSION_CODES.P, getNotch reports a type string from
 * per-manufacturer checks that use a system property, a system feature or classes loaded by
 * reflection. From P on, it waits 100 ms on MainThreadHandler, reads the DisplayCutout of the
 * current activity's decor view, and reports the first bounding rect as width#height. applyNotch
 * separately sets whether the window may lay out into the cutout area.
 */
package com.dallalia.project.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils
{
	/**
	 * Result for a manufacturer string with no matching check; it differs from MANU_NONE, which
	 * means a recognised manufacturer reported no notch.
	 */
	public static final String ApiUnsupported = "ApiUnsupported";
	
	public static final String MANU_NONE = "ManuNone";
	/**
	 * Reported on P and later when the cutout is missing or lists no bounding rects.
	 */
	public static final String NONE = "None";
	
	public static final String NOTCH_TYPE_HUAWEI = "huawei";
	public static final String NOTCH_TYPE_MIUI = "miui";
	public static final String NOTCH_TYPE_OPPO = "oppo";
	public static final String NOTCH_TYPE_VIVO = "vivo";
	public static final String NOTCH_TYPE_SMART = "smartisan";
	
	/**
	 * Flag value handed to the reflected isFeatureSupport(int) call in hasNotchInVivo.
	 */
	private static int	VIVO_NOTCH					= 0x00000020;//是否有刘海
    private static int	VIVO_FILLET					= 0x00000008;//是否有圆角    
    
    /**
     * 安卓9.0以下按厂商判断，9.0及以上用官方 Api 获取刘海尺寸
     */
	public static void getNotch()
	{
		// This path answers synchronously and returns. Its payload is MANU_NONE, ApiUnsupported or
		// one of the NOTCH_TYPE constants, and never a size.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.P )
		{
			String notchType = getNotchByManufacturer();
			PlatformSdkModel.instance().DispatchLuaEvent( "onHandleNotchInfo", notchType );
			return;
		}
		
		// 延迟 100ms 再读取刘海信息
		MainThreadHandler.instance().postDelayed(
			new Runnable()
			{
				@Override
				public void run()
				{
					Activity activity = UnityPlayer.currentActivity;
					
					if( activity == null )
					{
						PlatformSdkModel.instance().DispatchLuaEvent( "onHandleNotchInfo", "NoneActivity" );
						return;
					}
					
					// Example: a first bounding rect 1080 wide and 80 high gives the payload
					// "1080#80"; without a cutout the payload is NONE.
					boolean notchEnabled = isNotchEnable( activity );
					if( !notchEnabled )
						PlatformSdkModel.instance().DispatchLuaEvent( "onHandleNotchInfo", NONE );
					else
					{
						int[] notchInfo = getNotchInfo( activity );
						PlatformSdkModel.instance().DispatchLuaEvent( "onHandleNotchInfo", notchInfo[0] + "#" + notchInfo[1] );
					}
				}
			}, 100L
		);
	}
	
	/**
     * Android P 判断是否有刘海
     */
	@TargetApi( Build.VERSION_CODES.P )
	protected static boolean isNotchEnable( Activity activity )
	{
		// True only when a cutout exists and lists at least one bounding rect; a null or empty
		// list means no notch.
		DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
		if( displayCutout != null && displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() != 0 )
			return true;
		return false;
	}
	
	/**
     * Android P 获取刘海尺寸，需在确定有刘海的情况下调用
     */
	@TargetApi( Build.VERSION_CODES.P )
	protected static int[] getNotchInfo( Activity activity )
	{
		// Call only after isNotchEnable returned true, because displayCutout is used without a
		// null check. Only the first rect is measured, and the result stays {0,0} if the list is
		// empty.
		int[] notchInfo = { 0, 0 };
		
		DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
		List<Rect> rects = displayCutout.getBoundingRects();
		if( rects.size() != 0 )
		{
			Rect notchRect = rects.get( 0 );
			notchInfo[0] = notchRect.width();
			notchInfo[1] = notchRect.height();
		}
		
		return notchInfo;
	}
	
	/**
     * Android P 设置是否允许内容显示到刘海区域
     */
	public static void applyNotch( boolean isApply )
	{
		// Does nothing below P or when there is no current activity.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
		{
			Activity activity = UnityPlayer.currentActivity;
			if( activity != null )
			{
				// The window attributes are read, changed and written back with setAttributes so
				// that the window applies the new cutout mode.
				if( isApply )
				{
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//全屏显示，允许延伸到刘海区域显示
					activity.getWindow().setAttributes( lp );
				}
				else
				{
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;//不要显示到刘海区域
					activity.getWindow().setAttributes( lp );
				}
			}
		}
	}
	
	/**
     * 根据厂商判断是否是刘海屏
     */
	public static String getNotchByManufacturer()
	{
		Context context = UnityPlayer.currentActivity;
		// The manufacturer is lower-cased and compared exactly, so an upper-case value still
		// matches, while any unlisted string gives ApiUnsupported.
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		String notchType = MANU_NONE;
		if( TextUtils.equals( manufacturer, "huawei" ) )
		{
			if( hasNotchInHuawei( context ) )
				notchType = NOTCH_TYPE_HUAWEI;
		}
		else if( TextUtils.equals( manufacturer, "xiaomi" ) )
		{
			if( hasNotchInMIUI( context ) )
				notchType = NOTCH_TYPE_MIUI;
		}
		else if( TextUtils.equals( manufacturer, "oppo" ) )
		{
			if( hasNotchInOppo( context ) )
				notchType = NOTCH_TYPE_OPPO;
		}
		else if( TextUtils.equals( manufacturer, "vivo" ) )
		{
			if( hasNotchInVivo( context ) )
				notchType = NOTCH_TYPE_VIVO;
		}
		else if( TextUtils.equals( manufacturer, "smartisan" ) )
		{
			if( hasNotchInSmart( context ) )
				notchType = NOTCH_TYPE_SMART;
		}
		else
			notchType = ApiUnsupported;
		
		return notchType;
	}
	
	/**
     * 判断是否是小米的刘海屏
     * ro.miui.notch这个配置是否被设置为1 如果没有；则不是
     * 高于安卓9.0的用官方 Api
     */
	public static boolean hasNotchInMIUI( Context context )
	{
		boolean hasNotch = false;
		try
		{
			// Reads ro.miui.notch with a default of 0. Only a value of 1 counts as a notch, and
			// any exception leaves the result false.
			hasNotch = SystemProperties.getInt( "ro.miui.notch", 0 ) == 1;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return hasNotch;
	}
	
	/**
     * 判断是否是oppo的刘海屏
     * 高于安卓9.0的用官方 Api
     */
	public static boolean hasNotchInOppo( Context context )
	{
		// Answers from a system feature flag through PackageManager; the result is false when the
		// device does not declare the feature.
		return context.getPackageManager().hasSystemFeature( "com.oppo.feature.screen.heteromorphism" );
	}
	
	/**
     * 判断vivo刘海屏
     */
	public static boolean hasNotchInVivo( Context context )
	{
		boolean hasNotch = false;
		final ClassLoader cl = context.getClassLoader();
		try
		{
			// Loads the class by name through the context's class loader and invokes
			// isFeatureSupport(VIVO_NOTCH), with the Class object as receiver. A missing class or
			// method is caught and leaves the result false.
			Class ftFeature = cl.loadClass( "android.util.FtFeature" );
			Method get = ftFeature.getMethod( "isFeatureSupport", int.class );
			hasNotch = (boolean)get.invoke( ftFeature, VIVO_NOTCH );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return hasNotch;
	}
	
	/**
     * 判断华为刘海屏
     * 
     * @return true 刘海屏 false 非刘海屏
     */
	public static boolean hasNotchInHuawei( Context context )
	{
		boolean hasNotch = false;
		final ClassLoader cl = context.getClassLoader();
		try
		{
			// Same reflective pattern with a no-argument method. Any exception, including a class
			// that cannot be found, leaves the result false.
			Class hwNotchSizeUtil = cl.loadClass( "com.huawei.android.util.HwNotchSizeUtil" ); //类名
			Method get = hwNotchSizeUtil.getMethod( "hasNotchInScreen" );//方法名
			hasNotch = (boolean)get.invoke( hwNotchSizeUtil );//调用方法
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return hasNotch;
	}
	
	/**
     * 判断锤子刘海屏
     */
	public static boolean hasNotchInSmart( Context context )
	{
		boolean notchResult;
		try
		{
			// Uses Class.forName instead of the context's class loader; any failure sets
			// notchResult to false.
			Class<?> displayUtilsSmt = Class.forName( "smartisanos.api.DisplayUtilsSmt" );
			Method isFeatureSupportMethod = displayUtilsSmt.getMethod( "isFeatureSupport", int.class );
			notchResult = (Boolean)isFeatureSupportMethod.invoke( displayUtilsSmt, 1 );
		}
		catch( Exception e )
		{
			notchResult = false;
			e.printStackTrace();
		}
		return notchResult;
	}
}
