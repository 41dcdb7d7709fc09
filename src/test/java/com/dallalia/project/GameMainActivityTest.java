/*
 * Launches the game before each test, then drives its broadcast receiver, logging and file-scan
 * entry points. Each test checks what reached Unity, the latest toast or the broadcast list.
 * Robolectric's paused main looper controls timing, so a delayed send happens only when a test
 * moves the clock forward.
 */
package com.dallalia.project;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.dallalia.project.unitylog.UnityLogModel;
import com.dallalia.project.util.DebugUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen's own services: device status (J3), logging and toasts (J21), media scan (J22).
 */
public class GameMainActivityTest extends GameTestBase {

    @Before
    public void startGame() throws Exception {
        launch();
    }

    private static List<String> statusSent() {
        // Filters the full Unity log down to status messages, in the order they were sent.
        return heard("_PlatformSDK.DeviceStatusChange(");
    }

    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, 2)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 301));
        // The receiver runs on the main looper, so idling delivers the broadcast.
        idle();
    }

    @Test
    public void deviceStatusIsSentAtMostOnceIn5Seconds() {
        battery(57);
        assertEquals(1, statusSent().size());
        // The first change after launch is sent at once, and its last two fields are single
        // digits.
        assertTrue(statusSent().get(0).matches("_PlatformSDK\\.DeviceStatusChange\\(2_57_301_\\d_\\d\\)"));

        battery(58);
        battery(59);
        // Levels 58 and 59 arrive inside the five-second window, so nothing more is sent yet.
        assertEquals(1, statusSent().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once five seconds pass, a single deferred message goes out carrying the latest level,
        // 59, so 58 is never sent.
        assertEquals(2, statusSent().size());
        assertTrue(statusSent().get(1).startsWith("_PlatformSDK.DeviceStatusChange(2_59_301_"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, statusSent().size());
        // A Wi-Fi change goes through the same throttle; WIFI_STATE_ENABLED is 3, which shows up
        // as the fourth field.
        assertTrue(statusSent().get(2).matches("_PlatformSDK\\.DeviceStatusChange\\(2_59_301_3_\\d\\)"));

        // The receiver is called directly with an action it does not handle, and it answers with a
        // toast naming that action.
        activity.mBatInfoReceiver.onReceive(activity, new Intent("game.test.OTHER"));
        idle();
        assertEquals("unknow intent :game.test.OTHER", ShadowToast.getTextOfLatestToast());

        // After pause, a battery change produces no status message, even once the window has
        // passed.
        controller.pause();
        battery(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, statusSent().size());
    }

    @Test
    public void logsReachUnityAndToastsShowTheirText() {
        UnityLogModel.instance().logFormat("%s reached level %d", "Bob", 7);
        assertTrue(heard().contains("_PlatformSDK.Log(Bob reached level 7)"));
        UnityLogModel.instance().logFormat("level %d", "seven");
        // A format whose argument does not fit does not throw to the caller; a line naming the
        // format reaches Unity instead.
        assertTrue(heard().contains("_PlatformSDK.Log(UnityLogModel.logFormat throws exception, format=level %d)"));

        DebugUtils.Toast("debug toast");
        idle();
        assertEquals("debug toast", ShadowToast.getTextOfLatestToast());
        GameMainActivity.ShowToastLog("log toast");
        idle();
        assertEquals("log toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanFileBroadcastsTheFileToTheMediaScanner() {
        File file = new File(activity.getFilesDir(), "shot.png");
        activity.ScanFile(file.getPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is taken, since launch may already have sent others.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }
}
