package com.dallalia.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dallalia.project.appupdater.AppUpdaterUtils;
import com.dallalia.project.crashreport.CrashReportModel;
import com.dallalia.project.edittext.EditTextModel;
import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.dallalia.project.statistics.StatisticsModel;
import com.dallalia.project.util.PermissionMgr;
import com.supersdk.presenter.SuperHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the launcher does and reads what Unity heard. The game's singletons live in
 * statics, which Robolectric keeps from test to test: they are put back as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<? extends Activity> controller;
    protected GameMainActivity activity;

    @Before
    public void resetStatics() throws Exception {
        setStatic(PlatformSdkModel.class, "_instance", null);
        setStatic(EditTextModel.class, "_instance", null);
        setStatic(CrashReportModel.class, "_instance", null);
        setStatic(PermissionMgr.class, "_instance", null);
        setStatic(StatisticsModel.class, "_instance", null);
        setStatic(AppUpdaterUtils.class, "s_updater", null);
        setStatic(GameMainActivity.class, "lastSendTime", 0L);
        setStatic(GameMainActivity.class, "sending", false);
        setStatic(SuperHelper.class, "api", null);
        setStatic(FileProvider.class, "sCache", new HashMap<Object, Object>());
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The launcher's intent for this package, its activity created, started and resumed. */
    @SuppressWarnings("unchecked")
    protected GameMainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(c, intent).setup();
        activity = (GameMainActivity) controller.get();
        return activity;
    }

    /** Every message Unity heard, as "object.method(message)". */
    protected static List<String> heard() {
        return logs("Unity");
    }

    /** The messages Unity heard that start with prefix, in order. */
    protected static List<String> heard(String prefix) {
        List<String> messages = new ArrayList<String>();
        for (String message : heard()) {
            if (message.startsWith(prefix)) {
                messages.add(message);
            }
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for work on other threads; five seconds at most. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }
}
