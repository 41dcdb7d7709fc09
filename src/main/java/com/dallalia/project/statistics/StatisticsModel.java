/*
 * Collects device and app details for statistics into one JSON object. The details are OS version,
 * carrier label, network type label, Android ID, app version, manufacturer, model, serial, MAC
 * address, storage paths and hardware name. instance() creates the singleton and runs init(),
 * which stores the application context from GameApplicationBase in the static _context. Every
 * getter except getOSVersion and getMacAddress reads _context, so they work only after instance()
 * has run. getStatisticsJsonString wraps getStatistics and returns an empty string when JSON
 * building fails.
 */
package com.dallalia.project.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dallalia.project.GameApplicationBase;
import com.dallalia.project.util.PlatformUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsModel {

    protected static StatisticsModel _instance = null;
    /**
     * Static and shared by all getters; it stays null until the first instance() call runs init().
     */
    protected static Context _context = null;

    /**
     * init() runs only once, when the singleton is first created.
     */
    public static StatisticsModel instance() {
        if (_instance == null) {
            _instance = new StatisticsModel();
            _instance.init();
        }
        return _instance;
    }

    protected void init() {
        _context = GameApplicationBase.GetApplication();
    }

    public JSONObject getStatistics() throws JSONException {
        JSONObject result = new JSONObject();
        String os_version =  Build.VERSION.RELEASE;        //获取系统版本
        String network_operator = getNetworkOperator();
        String network_state = getNetworkState();
        String device_id = getDeviceId();
        String mac_address = getMacAddress();
        String cpu_name = GetCPU();

        String version_name = "";
        String version_code = "";
        String sdcard_write_path = "";
        String internal_write_path = "";
        // If the package lookup throws, the version fields and both storage paths keep their ""
        // defaults, because the path reads sit after the lookup inside the same try.
        try {
            PackageInfo packageInfo = _context.getPackageManager()
                    .getPackageInfo(_context.getPackageName(),0);
            version_name = packageInfo.versionName;
            version_code = Integer.toString(packageInfo.versionCode);

            File file = PlatformUtils.GetSDCardFilesDir(_context);
            // A null SD-card directory is reported as an empty string rather than omitted.
            if (file != null) {
                sdcard_write_path = file.getAbsolutePath();
            } else {
                sdcard_write_path = "";
            }
            internal_write_path = _context.getFilesDir().getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // From Android 8.0 this field usually holds Build.UNKNOWN instead of a real serial.
        String serial = Build.SERIAL;

        result.put("os_version", os_version);
        result.put("network_operator", network_operator);
        result.put("network_state", network_state);
        // device_id and android_id always carry the same value, because getDeviceId delegates to
        // getAndroidID.
        result.put("device_id", device_id);
        // org.json removes a key when it is put with a null value, so a null versionName leaves
        // version_name out of the result.
        result.put("version_name", version_name);
        result.put("version_code", version_code);
        result.put("manufacturer", manufacturer);
        result.put("model", model);
        result.put("serial", serial);
        // getMacAddress can return null, and in that case the mac_address key is absent from the
        // JSON.
        result.put("mac_address", mac_address);
        result.put("sdcard_write_path", sdcard_write_path);
        result.put("internal_write_path", internal_write_path);
        result.put("android_id", getAndroidID());
        result.put("cpu_name", cpu_name);
        return result;
    }

    /**
     * Returns "" instead of throwing, so callers cannot tell a build failure from an empty result.
     */
    public String getStatisticsJsonString() {
        String s = "";
        try {
            JSONObject json = getStatistics();
            s = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getVersionCode() {
        // Defaults to "0" on lookup failure, unlike getStatistics, which leaves the version fields
        // empty.
        String version_code = "0";
        try {
            PackageInfo packageInfo = _context.getPackageManager()
                    .getPackageInfo(_context.getPackageName(),0);
            version_code = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public String getVersionName() {
        String version_name = "0";
        try {
            PackageInfo packageInfo = _context.getPackageManager()
                    .getPackageInfo(_context.getPackageName(),0);
            version_name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    // Activity可以从UnityPlayer获得
    public String getMacAddress() {
        // This passes the current Activity instead of _context; on Android 6.0 and later MacUtils
        // does not use the context at all.
        return MacUtils.getLocalMacAddress(UnityPlayer.currentActivity);
    }

    public String getNetworkOperator() {
        // This Chinese "unknown" label remains when there is no SIM operator, when the code
        // matches none below, or when any exception occurs.
        String ProvidersName = "未知";
        try {
            TelephonyManager telephonyManager=(TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && simOperator.length() > 0) {
                // Both codes map to the same carrier label, e.g. getSimOperator() returning
                // "46002" gives the same text as "46000".
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    ProvidersName = "中国移动";
                } else if (simOperator.equals("46001")) {
                    ProvidersName = "中国联通";
                } else if (simOperator.equals("46003")) {
                    ProvidersName = "中国电信";
                }
            }
        } catch (Exception e) {
        }
        return ProvidersName;
    }

    /**
     * Wi-Fi is checked first, so it wins when both networks are up. CONNECTING counts as
     * connected; a network type the device lacks counts as not connected.
     */
    public String getNetworkState() {
        ConnectivityManager conMan = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // wifi
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo is treated as UNKNOWN, so it falls through to the next check
        // instead of failing.
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return "WIFI";
        }

        // mobile
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            final TelephonyManager manager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = manager.getNetworkType();
            // Any type not listed gives "Mobile Unkown". Callers compare against these exact
            // strings, including the spelling.
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "Mobile 2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "Mobile 3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "Mobile 4G";
                default:
                    return "Mobile Unkown";
            }
        }
        // Returned when neither network is connected or connecting, and it differs from "Mobile
        // Unkown", which means mobile is up but its type is unlisted.
        return "Unkown";
    }

    public String getDeviceId() { // 统一使用android_ID作为设备id
        return getAndroidID();
    }

    public String getAndroidID() {   //获取 android_ID
        // The Android ID can be null, and it is mapped to "" so that device_id and android_id are
        // never null.
        String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String GetCPU(){
        String result = "";
        try {
            // Reads a static Build field; result falls back to "" only if this throws.
            result = android.os.Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
