/*
 * Calls PlatformUtils's static helpers with the game activity up. It checks string and resource
 * lookups with their fallbacks, external storage state, memory and wifi queries, the network
 * settings page and the restart path. Restart schedules a relaunch alarm, finishes the activity,
 * kills the process and exits. The test therefore blocks only the exit and checks the other
 * effects afterwards.
 */
package com.dallalia.project.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.dallalia.project.GameTestBase;
import com.dallalia.project.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Platform utilities (J20), called as Unity calls them with the game screen up.
 */
public class PlatformUtilsTest extends GameTestBase {

    @Before
    public void startGame() throws Exception {
        launch();
    }

    @Test
    public void resourcesStorageAndDeviceQueries() {
        // A known key returns its string and an unknown key returns the key itself. GetResID gives
        // 0 for an unknown name instead.
        assertEquals("Exit", PlatformUtils.getString("game_exit_str"));
        assertEquals("no_such_key", PlatformUtils.getString("no_such_key"));
        assertEquals(R.layout.game_dialog_input, PlatformUtils.GetResID(activity, "layout", "game_dialog_input"));
        assertEquals(0, PlatformUtils.GetResID(activity, "layout", "no_such_layout"));

        // The external files directory is returned only while storage is mounted; removed storage
        // gives null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(activity.getExternalFilesDir(null), PlatformUtils.GetSDCardFilesDir(activity));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(PlatformUtils.GetSDCardFilesDir(activity));

        // Three underscore-separated fields: a number, a boolean and a number.
        assertTrue(PlatformUtils.getMemoryInfo().matches("\\d+_(true|false)_\\d+"));
        int level = PlatformUtils.getWifiLevel();
        assertTrue(level >= 0 && level <= 9);
        assertEquals("com.dallalia.project", PlatformUtils.getPackageName());

        PlatformUtils.openNetworkSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void restartSchedulesTheLaunchFinishesAndEndsTheProcess() {
        // restartApplication is expected to kill this pid.
        ShadowProcess.setPid(4242);
        long now = System.currentTimeMillis();
        // System.exit would end the test JVM: it is stopped there, after everything before it ran.
        SecurityManager saved = System.getSecurityManager();
        // checkPermission is left empty so that setting and restoring the manager go through; only
        // checkExit throws, carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            PlatformUtils.restartApplication();
            fail("the process did not end");
        } catch (SecurityException e) {
            // Exit status 0 comes last: the kill and the finish checked below already happened
            // before it.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        assertTrue(ShadowProcess.wasKilled(4242));
        assertTrue(activity.isFinishing());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm uses the wall clock (RTC) and fires at least 1 s and under 2 s after the call.
        assertTrue(alarm.getTriggerAtMs() - now >= 1000 && alarm.getTriggerAtMs() - now < 2000);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(activity.getComponentName(), launch.getComponent());
        // The saved intent starts the activity's own component in a new task, under request code
        // 123456.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(123456, shadowOf(alarm.operation).getRequestCode());
    }
}
