/*
 * Game activity that forwards each lifecycle callback, state save and restore, permission result,
 * activity result, new intent and configuration change to the SuperHelper API. It also routes the
 * back button through the SDK's exit confirmation. onCreate fetches the BTSDKModel singleton and
 * gives it this activity and the saved bundle, which the model later passes to the SDK when it
 * initialises.
 */
package com.dallalia.project.btsdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dallalia.project.GameMainActivity;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.presenter.SuperHelper;

public class BTSDKMainActivity extends GameMainActivity {

    BTSDKModel _sdk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, so the singleton already exists while the base activity
        // is being created.
        _sdk = (BTSDKModel)BTSDKModel.instance();

        super.onCreate(savedInstanceState);

        // Only stores the activity and bundle; the SDK receives them later, in
        // BTSDKModel.InitSDKInMT.
        _sdk.InitActivity(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SuperHelper.geApi().activity_save_instance_state(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SuperHelper.geApi().activity_restore_instance_state(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SuperHelper.geApi().activity_start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperHelper.geApi().activity_pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperHelper.geApi().activity_restart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SuperHelper.geApi().activity_resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SuperHelper.geApi().activity_stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SuperHelper.geApi().activity_destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SuperHelper.geApi().activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here and in the two methods below, the SDK is told before the base class handles the
        // event, whereas the earlier callbacks forward after super.
        SuperHelper.geApi().activity_Result(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SuperHelper.geApi().activity_newIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SuperHelper.geApi().activity_configurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity by default; it
        // closes only when the player confirms in the SDK's exit prompt, and cancel just prints a
        // message.
        SuperHelper.geApi().EndGame(new LogoutGameListen() {
            @Override
            public void confirm() {
                System.out.println("我是游戏退出方法");
                // finish followed by System.exit ends the whole process, not just this activity.
                finish();
                System.exit(0);
            }

            @Override
            public void cancel() {
                System.out.println("我是游戏取消方法");
            }
        });
    }
}
