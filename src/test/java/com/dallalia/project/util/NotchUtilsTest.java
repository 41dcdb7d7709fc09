/*
 * Covers three notch paths. getNotchType reports the notch to Lua on the main looper 100 ms after
 * the call. applyNotch sets the window's cutout mode. The manufacturer check for older screens is
 * driven by faked build values and system properties.
 */
package com.dallalia.project.util;

import android.os.Looper;
import android.view.WindowManager;

import com.dallalia.project.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notch (J18): reported to Lua 100 ms after the ask, and the window's cutout mode.
 */
public class NotchUtilsTest extends GameTestBase {

    private static final String NOTCH = "_PlatformSDK.DispatchLuaEvent(onHandleNotchInfo:";

    @Before
    public void startGame() throws Exception {
        launch();
    }

    @Test
    public void screenWithoutCutoutIsReportedAfter100ms() {
        PlatformUtils.getNotchType();
        // At 99 ms nothing has been sent yet. One more ms reaches the 100 ms delay, and None
        // follows for a screen without a cutout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertFalse(heard().toString().contains(NOTCH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(heard().contains(NOTCH + "None)"));

        PlatformUtils.getNotchType();
        // The activity is cleared after the call but before the delay ends, and the report is
        // NoneActivity. So the activity is looked up when the delayed work runs, not when it is
        // asked.
        UnityPlayer.currentActivity = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(heard().contains(NOTCH + "NoneActivity)"));
    }

    @Test
    public void applyNotchSetsTheCutoutMode() {
        // true selects the short-edges mode and false selects never.
        PlatformUtils.applyNotch(true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        PlatformUtils.applyNotch(false);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void olderScreensAreJudgedByManufacturer() {
        // Xiaomi without ro.miui.notch gives MANU_NONE, and setting the property to 1 gives
        // NOTCH_TYPE_MIUI. A manufacturer the check does not know gives ApiUnsupported.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(NotchUtils.MANU_NONE, NotchUtils.getNotchByManufacturer());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(NotchUtils.NOTCH_TYPE_MIUI, NotchUtils.getNotchByManufacturer());
        ShadowBuild.setManufacturer("Acme");
        assertEquals(NotchUtils.ApiUnsupported, NotchUtils.getNotchByManufacturer());
    }
}
