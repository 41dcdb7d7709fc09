/*
 * Hosts the Unity player in a fullscreen, screen-on window and ties the activity lifecycle to the
 * speech, input, platform SDK, updater and permission helpers. A broadcast receiver, registered in
 * onResume and unregistered in onPause, copies battery and wifi changes into static fields and
 * calls SendDeviceStatus, which throttles them and forwards them to Unity as one underscore-joined
 * string. RefreshWifiLevel reads signal strength through the WifiManager that onCreate stores, so
 * sends made before onCreate keep the previous level. Cross-thread work is posted through
 * MainThreadHandler.
 */
package com.dallalia.project;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dallalia.project.appupdater.AppUpdaterUtils;
import com.dallalia.project.edittext.EditTextModel;
import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.dallalia.project.speech.SpeechModel;
import com.dallalia.project.unitylog.UnityLogModel;
import com.dallalia.project.util.MainThreadHandler;
import com.dallalia.project.util.PermissionMgr;
import com.dallalia.project.util.ToastNoticeRunable;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

@TargetApi(9)
public class GameMainActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These window settings come before super.onCreate because requestFeature must be called
		// before any content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		super.onCreate(savedInstanceState);
		// Called only to obtain the singleton early; the returned handler is discarded.
		MainThreadHandler.instance();
		// The application context is used so the static field does not hold on to this activity.
		wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		SpeechModel.instance().initModel();
	}

	protected void OnRequestPermissionsGranted()
	{
		// Forwards the grant to the platform SDK on the main thread, whatever thread reports it.
		MainThreadHandler.instance().post(new Runnable()
		{
			@Override
			public void run()
			{
				PlatformSdkModel.instance().onRequestPermissionsGranted();
			}
		});
	}

	//通知媒体库更新文件
	protected void ScanFile(String filePath)
	{
		Log.i("dallalia", "------------filePath: " + filePath);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);

		Log.i("dallalia", "------------Uri: " + uri.toString());
		intent.setData(uri);
		sendBroadcast(intent);
	}

	public static void RefreshWifiLevel()
	{
		if (null != wifiMgr)
		{
			WifiInfo info = wifiMgr.getConnectionInfo();
			if (null != info)
			{
				// Buckets the RSSI into levels 0 to 9; without a manager or connection info the
				// old level stays.
				wifi_level = WifiManager.calculateSignalLevel(info.getRssi(), 10);
			}
		}
	}

	// Sends at most once every 5 seconds; later calls in the window are coalesced into one delayed send
	public static void SendDeviceStatus()
	{
		// While a delayed send is pending, further calls are dropped, and that send reads the
		// fields when it runs, so the newest values still go out.
		if (false == sending)
		{
			long sinceLastSend = System.currentTimeMillis() - lastSendTime;
			// Example: last send at 1000 ms and a call at 4200 ms give a delay of 1800, so the send
			// runs at 6000 ms. With lastSendTime still 0, the first call sends at once.
			long delay = 5000 - sinceLastSend;
			if (delay > 0)
			{
				MainThreadHandler.instance()
																			 .postDelayed(new Runnable() {
					@Override
					public void run() {
						sending = false;
						lastSendTime = System.currentTimeMillis();
						RefreshWifiLevel();
						// Payload order is status_level_temperature_wifiState_wifiLevel, e.g.
						// charging (2), 85%, 310, wifi enabled (3), level 7 gives "2_85_310_3_7".
						UnityPlayer.UnitySendMessage(UnityLogModel._csObjectName,
																				 _csDeviceStatusMethodName,
                						     batteryStatus + "_" + batteryLevel + "_" + batteryTemperature + "_" + wifi_state + "_" + wifi_level);
					}}, delay);
				// Marks the pending send so calls inside the window are coalesced into it.
				sending = true;
			}
			else
			{
				lastSendTime = System.currentTimeMillis();
				RefreshWifiLevel();
				UnityPlayer.UnitySendMessage(UnityLogModel._csObjectName,
																		 _csDeviceStatusMethodName,
          				               		 batteryStatus + "_" + batteryLevel + "_" + batteryTemperature + "_" + wifi_state + "_" + wifi_level);
			}
		}
	}

	/**
	 * Read from the battery "temperature" extra, in tenths of a degree Celsius, so 310 means 31.0
	 * °C.
	 */
	public static int batteryTemperature = 0;
	public static int batteryLevel = 0;
	/**
	 * Sent as unknown until the first broadcast arrives.
	 */
	public static int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	public static int wifi_state = WifiManager.WIFI_STATE_UNKNOWN;
	public static int wifi_level = 0;
	public static String _csDeviceStatusMethodName = "DeviceStatusChange";
	/**
	 * Every battery or wifi update triggers a throttled send of the full status.
	 */
	protected final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
{
@Override
public void onReceive(Context context, Intent intent)
{
String action = intent.getAction();

if(Intent.ACTION_BATTERY_CHANGED.equals(action) ) 
{
	batteryTemperature = intent.getIntExtra("temperature", 0);
	batteryLevel = intent.getIntExtra("level", 0);
	batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	SendDeviceStatus();
}
else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
{
	wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
	SendDeviceStatus();
}
else
{
	// Any other action is only reported as a toast.
	ShowToastLog("unknow intent :" + action);
}
}
};

//接口
	public PlatformSdkModel getSdkModel()
	{
		return PlatformSdkModel.instance();
	}

	public SpeechModel getSpeechModel()
	{
		return SpeechModel.instance();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The battery broadcast is sticky, so registering delivers the current values at once and
		// triggers a send.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mBatInfoReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		// Invalidates the input view 200 ms after resuming, once the view has settled.
		MainThreadHandler.instance().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				EditTextModel.instance().invalidateInputView();
			}
		}, 200);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		AppUpdaterUtils.OnMainActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AppUpdaterUtils.OnMainActivityStop(this);
	}

	@Override
	protected void onPause()
	{
		// The input is closed before the activity pauses.
		EditTextModel.instance().forceCloseInput();
		super.onPause();
		// Removes the receiver registered in onResume.
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	protected void onDestroy()
	{
		// Speech resources are released before the base activity tears down.
		SpeechModel.instance().destroyModel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the install request closes this activity, whatever the result code.
		if (requestCode == AppUpdaterUtils.INSTALL_NEW_APP_CODE)
		{
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionMgr.Instance().HandleRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void ShowToastLog(String log)
	{
		// Posting the toast to the main thread lets this be called from any thread.
		MainThreadHandler.instance()
		.post(new ToastNoticeRunable(
	    log));
	}

	private static WifiManager wifiMgr = null;
	public static long lastSendTime = 0;
	private static boolean sending = false;
	boolean isActive = true;
}
