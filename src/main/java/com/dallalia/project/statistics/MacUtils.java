/*
 * Finds a device MAC address and formats it as uppercase hex with no separators. On Android 6.0
 * and later it walks the network interfaces and prefers wlan0 over eth0. On earlier versions it
 * reads WifiManager's connection info and strips the colons. Both paths log what they found
 * through safeLogMacAddress, and the result is null when no address could be read.
 */
package com.dallalia.project.statistics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacUtils {

    protected static final String TAG = "MacUtils";

    public static String getLocalMacAddress(Context context) {
        String mac = null;
        // From Android 6.0, WifiInfo.getMacAddress returns a fixed placeholder rather than the
        // real address, so the interface list is read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMachineHardwareAddress();
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if(mac != null) {
                // Matches the bytesToString format, e.g. "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF".
                mac = mac.replace(":", "");
                mac = mac.toUpperCase(); // 转换成大写
            }
            safeLogMacAddress("getConnectionInfo", mac);
        }
        return mac;
    }

    private static void safeLogMacAddress(String macType, String macAddress) {
        // Without this, String.format would print the word "null" for a missing address.
        macAddress = macAddress == null ? "" : macAddress;
        Log.i(TAG, String.format("macType=%s, macAddress=%s", macType, macAddress));
    }

    private static String getMachineHardwareAddress() {
        String wlan0Address = null;
        String eth0Address = null;
        Enumeration<NetworkInterface> interfaces = null;
        String hardWareAddress = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Null when enumeration threw SocketException or the platform returned no list.
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();
            if(iF == null) {
                continue;
            }

            final String iFName;
            try {
                iFName = iF.getName();
                // A SocketException from one interface is caught per iteration, so the walk
                // continues and that name's address simply stays null.
                if (iFName.equals("wlan0")) {
                    wlan0Address = bytesToString(iF.getHardwareAddress());
                }
                if (iFName.equals("eth0")) {
                    eth0Address = bytesToString(iF.getHardwareAddress());
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        safeLogMacAddress("wlan0", wlan0Address);
        safeLogMacAddress("eth0", eth0Address);
        // wlan0 wins whenever both were found, and eth0 is used only as a fallback.
        if(wlan0Address != null) {
            hardWareAddress = wlan0Address;
        }
        else if (eth0Address != null) {
            hardWareAddress = eth0Address;
        }
        return hardWareAddress;
    }

    private static String bytesToString(byte[] bArr) {
        // Null or empty hardware addresses count as absent, so a named interface without one does
        // not produce an empty string.
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            // Formatter prints negative bytes as unsigned, so {0x0A, (byte) 0xFF} becomes "0AFF"
            // rather than a signed value.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
