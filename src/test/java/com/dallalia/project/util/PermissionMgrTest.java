/*
 * Exercises PermissionMgr against the game activity. Startup permissions are added by short or
 * full name, requested together, and the answer reaches Unity. Other requests report each
 * permission to Lua under their own request code. Answers are fed in through the activity's
 * onRequestPermissionsResult, as Android calls it.
 */
package com.dallalia.project.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dallalia.project.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permissions (J19), asked of the game screen and answered as Android answers.
 */
public class PermissionMgrTest extends GameTestBase {

    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private PermissionMgr mgr;

    @Before
    public void startGame() throws Exception {
        launch();
        mgr = PermissionMgr.Instance();
    }

    @Test
    public void missingStartupPermissionsAreRequestedAndTheResultReachesUnity() {
        // The short name expands to the full manifest name, so adding the full name next is a
        // duplicate and returns false.
        assertTrue(mgr.AddStartupPermission("RECORD_AUDIO"));
        assertFalse(mgr.AddStartupPermission(AUDIO));
        // Returns how many missing permissions were asked for: one here.
        assertEquals(1, mgr.TryRequestStartupPermissions());
        // The request is posted, and idle lets it reach the activity.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Startup requests carry this fixed code, and the result must come back with the same
        // code.
        assertEquals(20171226, request.requestCode);
        assertArrayEquals(new String[] { AUDIO }, request.requestedPermissions);

        // The grant comes first so the check made after the answer sees it. After that a second
        // try finds nothing missing and returns 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        activity.onRequestPermissionsResult(20171226, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(heard().contains("_PlatformSDK.HandleRequestPermissionsResult(true)"));
        assertEquals(0, mgr.TryRequestStartupPermissions());
    }

    @Test
    public void otherRequestsReportEachPermissionToLua() {
        // INTERNET already counts as held, so only RECORD_AUDIO is missing and counted.
        assertEquals(1, mgr.CheckAndRequestPermissions(new String[] { AUDIO, Manifest.permission.INTERNET }, 7));
        // A result for any other code is sent to Lua as JSON that maps each permission to granted
        // or not, together with the code.
        activity.onRequestPermissionsResult(7, new String[] { AUDIO }, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(heard().contains("_PlatformSDK.DispatchLuaEvent(OnRequestPermissionResult:"
                + "{\"permissions\":{\"android.permission.RECORD_AUDIO\":false},\"code\":7})"));
        assertTrue(mgr.CheckHasPermissions(new String[] { Manifest.permission.INTERNET }));
        // One missing permission among several makes the whole check false.
        assertFalse(mgr.CheckHasPermissions(new String[] { Manifest.permission.INTERNET, Manifest.permission.CAMERA }));

        assertTrue(mgr.AddStartupPermission("RECORD_AUDIO"));
        assertFalse(mgr.CheckAppHasStartupPermissions());
        // Ignoring by short name removes the entry. Ignoring again by full name finds nothing and
        // returns false, after which no startup permission is missing.
        assertTrue(mgr.IgnoreStartupPermission("RECORD_AUDIO"));
        assertFalse(mgr.IgnoreStartupPermission(AUDIO));
        assertTrue(mgr.CheckAppHasStartupPermissions());
        assertEquals(0, mgr.TryRequestStartupPermissions());
    }

    @Test
    public void opensThisAppsSettingsPage() {
        // Starts the app-details settings page for this package, addressed by a package: URI.
        assertTrue(mgr.OpenPermissionSetting());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dallalia.project", settings.getDataString());
    }
}
