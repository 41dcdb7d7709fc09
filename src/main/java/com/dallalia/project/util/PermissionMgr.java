/*
 * Tracks the app's runtime permissions and reports results to Lua through PlatformSdkModel or to
 * the Unity object _PlatformSDK. Instance() builds the singleton, and Init reads the application
 * context, the permissions declared in the manifest and, from KitKat on, the AppOpsManager op
 * table by reflection. CheckHasPermission is the core test. An undeclared permission is never
 * granted, and a declared permission outside the dangerous set always is. A dangerous one is
 * checked with checkSelfPermission on M and later, or with AppOps on API 19 to 22. Startup
 * permissions are gathered with AddStartupPermission and IgnoreStartupPermission and requested
 * under RP_CODE_ALL. The activity's permission callback must be routed to
 * HandleRequestPermissionsResult.
 */
package com.dallalia.project.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// 运行时权限管理：检测、申请权限，并把结果回报给 lua / unity
public class PermissionMgr
{
	/**
	 * Zero-length array passed to toArray, which then allocates an array of the right size.
	 */
	public static final String[]			EMPTY_STRING_ARR 			= new String[ 0 ];
	/**
	 * Request code that HandleRequestPermissionsResult treats as the startup batch; results for
	 * any other code are reported to Lua.
	 */
	public static final int					RP_CODE_ALL 				= 20171226;		// 申请启动权限时使用的请求ID

	protected static final String 			TAG 						= "PermissionMgr";
	protected static PermissionMgr 			_instance 					= null;
	/**
	 * Gates only the Log.e calls in CheckAppHasStartupPermissions and IgnoreStartupPermission.
	 */
	protected boolean						_debugMode					= true;			// 是否打印日志
	protected Context 						_context 					= null;
	/**
	 * Set only by Init_API19, so it stays null below KitKat.
	 */
	protected Object 						_opsMgr 					= null; 	// android.app.AppOpsManager

	protected int 							_opCount 					= 0;
	/**
	 * Indexed by op number; each entry is that op's permission name or null, and PermissionToOp
	 * scans it linearly.
	 */
	protected String[] 						_opPerms 					= null; 	// 里面是系统权限名称字符串
	protected Method 						_checkOpMethod 				= null; 	// 检测的时候使用，检测Op是否通过的
	protected String[] 						_permissionArr 				= null; 	// 应用声明申请的权限

	protected HashSet<String>				_specialPermDict23 			= new HashSet<String>()
	{
		{
			this.add("android.permission.WRITE_SETTINGS" );
			this.add("android.permission.SYSTEM_ALERT_WINDOW" );
		}
	};
	/**
	 * Filled once in Init. If reading the package info fails it stays empty, and
	 * CheckHasPermission then returns false for every permission.
	 */
	protected HashSet<String>				_appPermDict 				= new HashSet<String>();	// 应用声明的权限集合；用于快速检测权限
	protected HashSet<String>				_startupPermDict 			= new HashSet<String>();		// 启动权限集合
	/**
	 * Entries here make CheckHasStartupPermission return true without checking, so they are never
	 * requested at startup.
	 */
	protected HashSet<String>				_ignoreStartupPermDict 		= new HashSet<String>();
	/**
	 * Only permissions in this set get a real check; any other declared permission is reported as
	 * granted.
	 */
	protected HashSet<String>				_dangerousPermDict 			= new HashSet<String>()
	{
		{
			this.add("android.permission.WRITE_CONTACTS" );
			this.add("android.permission.GET_ACCOUNTS" );
			this.add("android.permission.READ_CONTACTS" );
			this.add("android.permission.READ_CALL_LOG");
			this.add("android.permission.READ_PHONE_STATE" );
			this.add("android.permission.CALL_PHONE" );
			this.add("android.permission.WRITE_CALL_LOG" );
			this.add("android.permission.USE_SIP" );
			this.add("android.permission.PROCESS_OUTGOING_CALLS" );
			this.add("com.android.voicemail.permission.ADD_VOICEMAIL" );
			this.add("android.permission.READ_CALENDAR" );
			this.add("android.permission.WRITE_CALENDAR" );
			this.add("android.permission.CAMERA" );
			this.add("android.permission.BODY_SENSORS" );
			this.add("android.permission.ACCESS_FINE_LOCATION" );
			this.add("android.permission.ACCESS_COARSE_LOCATION" );
			this.add("android.permission.READ_EXTERNAL_STORAGE" );
			this.add("android.permission.WRITE_EXTERNAL_STORAGE" );
			this.add("android.permission.RECORD_AUDIO" );
			this.add("android.permission.READ_SMS" );
			this.add("android.permission.RECEIVE_WAP_PUSH" );
			this.add("android.permission.RECEIVE_MMS" );
			this.add("android.permission.RECEIVE_SMS" );
			this.add("android.permission.SEND_SMS" );
		}
	};

	/**
	 * Init runs only on the first call and reads UnityPlayer.currentActivity, so the first call
	 * needs a non-null current activity.
	 */
	public static PermissionMgr Instance()
	{
		if ( _instance == null )
		{
			_instance = new PermissionMgr();
			_instance.Init();
		}

		return _instance;
	}

	protected void Init()
	{
		_context = UnityPlayer.currentActivity;
		// The application context is kept in place of the activity, so the singleton does not hold
		// on to an activity.
		_context = _context.getApplicationContext();

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // android 4.4+
			Init_API19();

		try 
		{
			PackageManager pm = _context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo( _context.getPackageName(), PackageManager.GET_PERMISSIONS );
			// requestedPermissions can be null when the manifest declares none, hence the null
			// check.
			_permissionArr = pi.requestedPermissions;
			if ( _permissionArr != null )
			{
				int permArrLen = _permissionArr.length;
				for ( int i = 0; i < permArrLen ; i++ )
				{
					_appPermDict.add( _permissionArr[i] );
				}
			}
		} 
		catch( Exception e ) 
		{
			Log.e( TAG, "\u83b7\u53d6\u5e94\u7528\u6743\u9650\u5217\u8868\u5931\u8d25");
		}
	}

	public void SetDebugMode( boolean debugMode )
	{
		this._debugMode = debugMode;
	}

	/**
	 * Maps a field name of Manifest.permission to its value; for example, "CAMERA" gives
	 * "android.permission.CAMERA". An unknown name, or a full permission string, returns null
	 * after the stack trace is printed.
	 */
	public String GetPermissionEnum( String permission )
	{
		String  permissionEnum = null;
		try
		{ 
			Class c = Manifest.permission.class;
			Field field = c.getField( permission ); 
			permissionEnum = (String)field.get( c ); // 获取属性字段数据并转换为字符串 
		}
		catch( Exception e ) 
		{ e.printStackTrace(); }
		return permissionEnum;
	}

	@TargetApi( android.os.Build.VERSION_CODES.KITKAT)
	protected void Init_API19() // 初始化 API19 的 AppOps 检测组件
	{
		_opsMgr = _context.getSystemService( Context.APP_OPS_SERVICE );

		try
		{
			Class<?> opsMgrClass = AppOpsManager.class;
			// Reads the hidden static sOpPerms array by reflection. If that read fails, _opCount
			// stays 0; if the method lookup fails, _checkOpMethod stays null. Either way,
			// CheckHasPermission_API19 then grants everything.
			Field ops = opsMgrClass.getDeclaredField( "sOpPerms" ); // private static
			ops.setAccessible( true );
			_opPerms = (String[])ops.get( opsMgrClass );
			_opCount = _opPerms.length;
			// Looks up checkOpNoThrow(op, uid, packageName), which CheckHasPermission_API19
			// invokes.
			_checkOpMethod = opsMgrClass.getMethod( "checkOpNoThrow", int.class, int.class, String.class );
			if( _checkOpMethod != null )
				_checkOpMethod.setAccessible( true );
		}
		catch( Exception e )
		{ Log.e( TAG, e.toString()); }
		Log.i( TAG, "Init_API19\u6210\u529f" );
	}

	@TargetApi( android.os.Build.VERSION_CODES.KITKAT)
	public int PermissionToOp( String perm ) // 权限名转换为 AppOps 的 op 序号
	{
		// Returns the first op index whose permission name matches exactly, or -1 when no op lists
		// the permission.
		for( int i = 0; i < _opCount ; i++ )
		{
			if( _opPerms[i] != null && _opPerms[i].equals( perm ) )
				return i;
		}
		return -1;
	}

	/**
	 * Rechecks each permission instead of trusting the grant results, then sends
	 * {"permissions":{name:bool,...},"code":requestID} as OnRequestPermissionResult. A JSON error
	 * is only printed, and then nothing is sent.
	 */
	public void DispatchRequestPermissionResult( int requestID, String[] permissionArr )
	{
		try
		{
			JSONObject   response = new JSONObject();
			JSONObject   permissions = new JSONObject();
			int permissionCount = permissionArr.length;
			for ( int i = 0; i < permissionCount; i++ )
			{
				String perm = permissionArr[i];
				boolean isSucc = CheckHasPermission( perm );
				permissions.put(perm, isSucc);
			}

			response.put("permissions", permissions );
			response.put("code", requestID );

			PlatformSdkModel.instance().DispatchLuaEvent( "OnRequestPermissionResult", response.toString() );
		} 
		catch ( JSONException e )
		{ e.printStackTrace(); }
	}

	public void HandleRequestPermissionsResult( int requestID, String[] permissionArr, int[] grantResults )
	{
		// For the startup batch, Unity gets "true" only when every startup permission that is not
		// ignored is now held.
		if( requestID == RP_CODE_ALL )
		{
			boolean success = CheckAppHasStartupPermissions();
			UnityPlayer.UnitySendMessage( "_PlatformSDK", "HandleRequestPermissionsResult", success ? "true" : "false" );
			return;
		}
		DispatchRequestPermissionResult( requestID, permissionArr );
	}

	public boolean CanRequestPermissions()
	{
		// Runtime requests exist only from API 23 (M).
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; // android 6.0+
	}

	/// 将权限加入启动权限列表
	public boolean AddStartupPermission( String permission )
	{
		// Stores the resolved full permission string, so the argument must be a
		// Manifest.permission field name; any other argument returns false.
		boolean success = false;
		permission = GetPermissionEnum( permission );
		if( permission != null )
		{
			_startupPermDict.add( permission );
			success = true;
		}
		return success;
	}

	/// 检测启动权限，请求缺失的权限
	/// @return 返回以下几种结果：
	/// 0: 没有权限需要申请，
	/// -1: 权限不支持（意思是安卓版本在6.0以下）
	/// 正数: 申请的权限数量，请求结果回调[HandleRequestPermissionsResult]
	/// @注意 当返回0时, 客户端的回调一般是不会被执行的。客户端必须检测返回类型。
	public int TryRequestStartupPermissions()
	{
		// Ignored and already-held startup permissions are filtered out first, so a fully held set
		// returns 0 and no request is made.
		ArrayList<String> reqList = GetStartupPermissionReqList();
		return RequestPermissions( reqList.toArray( EMPTY_STRING_ARR ), RP_CODE_ALL );
	}

	public int CheckAndRequestPermissions( String[] permissionArr, int requestID )// 返回0表示都已获取，-1表示不支持申请，正数为申请的权限数量
	{
		int count = permissionArr.length;
		ArrayList<String> reqList = new ArrayList<String>();// 申请结果集
		for( int i = 0; i < count; ++i )
		{
			String permission = permissionArr[i];
			// A permission not declared in the manifest always counts as missing here and gets
			// requested.
			if( !CheckHasPermission( permission ) ) // 检测失败，添加到结果集
				reqList.add( permission );
		}
		return reqList.size() <= 0 ? 0 : RequestPermissions( reqList.toArray( EMPTY_STRING_ARR ), requestID );
	}

	public int RequestPermissions( String[] permissionArr, int requestID )
	{
		// The count only signals what was queued, since the request itself runs later on
		// MainThreadHandler. For example, two names give 2 on API 23 and later, -1 on API 22, and
		// an empty array gives 0.
		int permissionArrCount = permissionArr.length;
		if( permissionArrCount > 0 )
		{
			if(  CanRequestPermissions() )// 6.0及以上，就进入申请模式
				RequestPermissions_API23( permissionArr, requestID );
			else// 低于6.0不支持运行时申请
				permissionArrCount = -1;
		}
		else
			permissionArrCount = 0;
		return permissionArrCount;
	}

	@TargetApi( Build.VERSION_CODES.M ) // 有了这个@TargetApi，高版本可以调用，低版本照样可以编译
	public void RequestPermissions_API23( final String[] permissionArr, final int requestID )
	{
		MainThreadHandler.instance().post( 
				new Runnable()
				{
					@Override
					public void run()
					{
						Activity activity = UnityPlayer.currentActivity;
						// The current activity is read at run time, and the results arrive in that
						// activity's onRequestPermissionsResult.
						activity.requestPermissions( permissionArr, requestID );
					}
				}
			);
	}

	/// 打开权限设置页面
	public boolean OpenPermissionSetting()
	{
		Activity activity = UnityPlayer.currentActivity;
		return PermissionSettingUtils.gotoPermissionSetting( activity );
	}

	/// 获取尚未获取到的启动权限列表
	public ArrayList<String> GetStartupPermissionReqList()
	{
		// Order follows HashSet iteration, not insertion order.
		ArrayList<String> reqList = new ArrayList<String>();
		
		// 获取还没有请求到权限的启动权限列表
		Iterator<String> iter = _startupPermDict.iterator();
		while( iter.hasNext() )
		{
			String p = iter.next();
			if( !CheckHasStartupPermission( p ) )
				reqList.add( p );
		}
		return reqList;
	}

	/// 检查在启动的时候需要检查的所有权限，是否都已经申请到了。
	public boolean CheckAppHasStartupPermissions()
	{
		// Stops at the first missing permission and logs it when _debugMode is set; an empty
		// startup set returns true.
		Iterator<String> iter = _startupPermDict.iterator();
		while( iter.hasNext() )
		{
			String p = iter.next();
			if( !CheckHasStartupPermission( p ) )
			{
				if( _debugMode )
					Log.e( TAG, String.format( "权限%s\u6ca1\u6709获取", p ) );// 权限没有获取
				return false;
			}
		}

		return true;
	}

	/// 忽略某个启动权限，[ CheckHasStartupPermission ]对其直接返回true，
	/// 这样[ CheckAppHasStartupPermissions ]不会判定该权限，也不会去申请该权限。
	public boolean IgnoreStartupPermission( String perm )
	{
		boolean success = false;
		// Takes a field name, as AddStartupPermission does, so the stored full strings match the
		// entries that CheckHasStartupPermission receives from _startupPermDict.
		String permission = GetPermissionEnum( perm );
		if( permission != null )
		{
			_ignoreStartupPermDict.add( permission );
			success = true;
		}
		else if( _debugMode  )
			Log.e( TAG, String.format("IgnoreStartupPermission\u627e\u4e0d\u5230\u6743\u9650%s", perm ) );// IgnoreStartupPermission找不到权限
		
		return success;
	}

	/// 启动权限检测
	public boolean CheckHasStartupPermission( String permission )
	{
		if ( _ignoreStartupPermDict.contains( permission ) )
			return true;
		else 
			return CheckHasPermission( permission );
	}

	/// 权限通用检测
	public boolean CheckHasPermissions( String[] permissionArr )
	{
		// An empty array returns true; otherwise the loop stops at the first permission that
		// fails.
		int count = permissionArr.length;
		for( int i = 0; i < count; i++ )
		{
			String perm = permissionArr[i];
			if( !CheckHasPermission( perm ) )
				return false;
		}
		return true;
	}

	public boolean CheckHasPermission( String perm )
	{
		// Example: a declared INTERNET permission is outside the dangerous set and returns true
		// with no system call, while an undeclared CAMERA returns false. Below KitKat, a declared
		// dangerous permission also returns true.
		boolean hasPermission = true;
		if( !_appPermDict.contains( perm ) ) // 应用未声明该权限，直接返回false
			hasPermission = false;
		else if( _dangerousPermDict.contains( perm ) ) // 属于危险权限，按版本检测
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) // android 6.0+
				hasPermission = CheckHasPermission_API23( perm );
			else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // android 4.4+
				hasPermission = CheckHasPermission_API19( perm );
		}
		return hasPermission;
	}

	@TargetApi( android.os.Build.VERSION_CODES.M)
	public boolean CheckHasPermission_API23( String perm )
	{
		// Checked against the application context stored in Init.
		int checkRet = _context.checkSelfPermission( perm );
		return checkRet == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi( android.os.Build.VERSION_CODES.KITKAT)
	public boolean CheckHasPermission_API19( String perm )
	{
		boolean granted = true;
		// Each missing piece defaults to granted: no reflected method, an empty op table, no op
		// for the permission, or a failed invoke.
		if( _checkOpMethod != null && _opCount > 0 )
		{
			int op = PermissionToOp( perm );
			if( op < 0 )
			{
				Log.e( TAG, String.format( "\u627e\u4e0d\u5230permission:%s\u5bf9\u5e94\u7684op", perm ) );// 找不到permission对应的op
				granted = true;
			}
			else
			{
				try
				{
					// Outside a binder call, Binder.getCallingUid returns this process's uid. The
					// returned op mode is compared with PERMISSION_GRANTED, which is 0.
					int checkRet = (Integer)_checkOpMethod.invoke( _opsMgr, op, Binder.getCallingUid(), _context.getPackageName() );
					granted = ( checkRet == PackageManager.PERMISSION_GRANTED );
				}
				catch( Exception e )
				{
					Log.e( TAG, String.format( "\u8c03\u7528checkOpNoThrow\u5f02\u5e38:%s", e.toString() ) );// 调用checkOpNoThrow异常
					granted = true;
				}
			}
		}
		return granted;
	}

}
