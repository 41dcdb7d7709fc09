/*
 * Checks a launch from start to finish. It covers the application object and its crash handler,
 * then the launched activity's window, its Unity view and its models, then a full lifecycle as the
 * SDK logged it. It ends by printing every message Unity heard.
 */
package com.dallalia.project;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dallalia.project.btsdk.BTSDKModel;
import com.dallalia.project.crashreport.ExceptionHandlerMgr;
import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.dallalia.project.speech.SpeechModel;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start (J1, J2): the app as the manifest names it, the launcher activity through its whole
 * lifecycle. The README's start command runs this class alone; it prints what Unity heard.
 */
public class GameStartTest extends GameTestBase {

    @Test
    public void startsTheGame() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameMainApplication);
        // The application that Robolectric created from the manifest must be the same object that
        // the base class hands out.
        assertSame(RuntimeEnvironment.getApplication(), GameApplicationBase.GetApplication());
        assertSame(ExceptionHandlerMgr.GetInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ExceptionHandlerMgr.GetInstance().PrintHandlerSet();
        // PrintHandlerSet writes the handler chain to the log, and the installed handler is
        // recognized by its class-name prefix.
        assertTrue(logs("ExceptionHandlerMgr").toString().contains(">>>handler=com.tencent.bugly."));

        launch();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The Unity view is the first child of the content root, and it records the launched
        // activity as current.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(PlatformSdkModel.instance() instanceof BTSDKModel);
        assertSame(PlatformSdkModel.instance(), activity.getSdkModel());
        assertSame(SpeechModel.instance(), activity.getSpeechModel());

        // Pause, stop and destroy run in this order, and the SDK log below must list each
        // lifecycle step exactly once, in order.
        controller.pause().stop().destroy();
        assertTrue(heard().contains("_PlatformSDK.Log(initModel)"));
        assertEquals("[application_create, activity_start, activity_resume, activity_pause, activity_stop, activity_destroy]",
                logs("SuperSDK").toString());

        // Printed for whoever runs the start command; nothing is asserted from here on.
        System.out.println("Launched " + activity.getComponentName().flattenToShortString() + "; Unity heard:");
        for (String message : heard()) {
            System.out.println("  " + message);
        }
    }

}
