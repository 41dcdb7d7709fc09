/*
 * Sets a network, a SIM operator and an Android id through Robolectric shadows, then reads the
 * statistics JSON from PlatformUtils and single values from StatisticsModel. The Android id is
 * written once in setup. Each test sets the network state and operator before reading, and values
 * set after the model exists still show, so they are read at call time.
 */
package com.dallalia.project.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dallalia.project.GameTestBase;
import com.dallalia.project.util.PlatformUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device statistics (J17), read on a game screen whose device has a set network, operator and id.
 */
public class StatisticsModelTest extends GameTestBase {

    private ConnectivityManager connectivity;
    private TelephonyManager telephony;

    @Before
    public void startGame() throws Exception {
        launch();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The same id is expected under both android_id and device_id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * The detailed state is always CONNECTED here, so the State argument is what varies between
     * calls.
     */
    private void network(int type, NetworkInfo.State state) {
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
    }

    @Test
    public void statisticsHoldTheDeviceAndAppValues() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // With SIM operator 46001, the JSON is expected to report 中国联通.
        shadowOf(telephony).setSimOperator("46001");

        JSONObject stats = new JSONObject(PlatformUtils.getStatistics());
        assertEquals("1.0", stats.getString("version_name"));
        assertEquals("1", stats.getString("version_code"));
        assertEquals("WIFI", stats.getString("network_state"));
        assertEquals("中国联通", stats.getString("network_operator"));
        assertEquals("a1b2c3", stats.getString("android_id"));
        assertEquals("a1b2c3", stats.getString("device_id"));
        assertEquals(Build.HARDWARE, stats.getString("cpu_name"));
        assertEquals(Build.VERSION.RELEASE, stats.getString("os_version"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), stats.getString("internal_write_path"));
        // optString with a null default: if mac_address is absent, MacUtils must return null as
        // well.
        assertEquals(MacUtils.getLocalMacAddress(activity), stats.optString("mac_address", null));
        // These values depend on the host, so only their presence is checked.
        for (String key : new String[] { "manufacturer", "model", "serial", "sdcard_write_path" }) {
            assertTrue(key, stats.has(key));
        }
    }

    @Test
    public void networkStateAndOperatorNames() {
        StatisticsModel model = StatisticsModel.instance();
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        // With both networks disconnected the result is "Unkown", spelled as the model returns it.
        assertEquals("Unkown", model.getNetworkState());
        // A mobile network that is only connecting already counts, and LTE is named Mobile 4G.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("Mobile 4G", model.getNetworkState());
        // Null info for both types also falls back to "Unkown".
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("Unkown", model.getNetworkState());

        shadowOf(telephony).setSimOperator("46000");
        assertEquals("中国移动", model.getNetworkOperator());
        shadowOf(telephony).setSimOperator("46003");
        assertEquals("中国电信", model.getNetworkOperator());
        // An operator code outside the mapped ones gives 未知.
        shadowOf(telephony).setSimOperator("31026");
        assertEquals("未知", model.getNetworkOperator());
    }
}
