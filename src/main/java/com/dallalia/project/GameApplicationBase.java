/*
 * Keeps the running Application in a static field for global access and starts crash reporting
 * through BuglyUtils; subclasses of other Application bases reuse this by calling
 * onApplicationCreate.
 */
package com.dallalia.project;

import android.app.Application;
import android.util.Log;

import com.dallalia.project.crashreport.BuglyUtils;

public class GameApplicationBase extends Application
{
    public static Application  GetApplication()
    {
        return _app;
    }

    // 游戏初始化
    public static void onApplicationCreate(Application app)
    {
        _app = app;
        Log.w("dallalia", "onApplicationCreate");
        // Set initBugly to false before onCreate runs to skip crash reporting setup.
        if (true == initBugly)
        {
            BuglyUtils.Init(app);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }

    public static Application _app = null;
    public static boolean initBugly = true;
}
