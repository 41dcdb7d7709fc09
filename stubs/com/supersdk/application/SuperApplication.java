// Stand-in for the channel SDK's application (stubs/): only what this project calls.
package com.supersdk.application;

import android.app.Application;
import android.util.Log;

public class SuperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SuperSDK", "application_create");
    }
}
