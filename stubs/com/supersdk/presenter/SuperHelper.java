// Stand-in for the channel SDK's API (stubs/): sign-in and payment can't be had here, so nobody is
// signed in and nothing is paid unless a test's own call says so. Only what this project calls.
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.CanEnterListen;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperHelper {
    private static final String TAG = "SuperSDK";
    private static SuperHelper api = null;

    private Activity activity;
    private LoginListen loginListen;
    private LogoutListen logoutListen;
    private GameInforListen gameInforListen;
    private PayListen payListen;

    // Set only by a test's own call: the account that login signs in, and whether orders are paid.
    private String userId = null;
    private String token = null;
    private boolean paid = false;

    public static SuperHelper geApi() {
        if (api == null) {
            api = new SuperHelper();
        }
        return api;
    }

    /** A test's own call: the next login signs in as this account. */
    public void signInForTest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** A test's own call: the next orders are paid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void activity_save_instance_state(Bundle outState) { Log.i(TAG, "activity_save_instance_state"); }
    public void activity_restore_instance_state(Bundle savedInstanceState) { Log.i(TAG, "activity_restore_instance_state"); }
    public void activity_start() { Log.i(TAG, "activity_start"); }
    public void activity_pause() { Log.i(TAG, "activity_pause"); }
    public void activity_restart() { Log.i(TAG, "activity_restart"); }
    public void activity_resume() { Log.i(TAG, "activity_resume"); }
    public void activity_stop() { Log.i(TAG, "activity_stop"); }
    public void activity_destroy() { Log.i(TAG, "activity_destroy"); }
    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { Log.i(TAG, "activity_RequestPermissionsResult"); }
    public void activity_Result(int requestCode, int resultCode, Intent data) { Log.i(TAG, "activity_Result"); }
    public void activity_newIntent(Intent intent) { Log.i(TAG, "activity_newIntent"); }
    public void activity_configurationChanged(Configuration newConfig) { Log.i(TAG, "activity_configurationChanged"); }

    public void register_loginListen(LoginListen listen) { loginListen = listen; }
    public void register_logoutListen(LogoutListen listen) { logoutListen = listen; }
    public void register_gameInforListen(GameInforListen listen) { gameInforListen = listen; }
    public void register_payListen(PayListen listen) { payListen = listen; }

    public void login() {
        if (userId == null) {
            loginListen.login_defeat(json("reason", "no account signed in"));
            return;
        }
        loginListen.login_success(json("super_user_id", userId, "token", token,
                "login_time", Long.toString(System.currentTimeMillis())));
    }

    public void logout() {
        String user = userId;
        userId = null;
        token = null;
        logoutListen.logout_success(json("super_user_id", user));
    }

    public void pay(SupersdkPay order) {
        if (paid) {
            payListen.pay_success(order.toJson().toString());
        } else {
            payListen.pay_defeat(order.toJson().toString());
        }
    }

    public void setData(GameInfor role) {
        gameInforListen.game_info_success(role.toJson().toString());
    }

    public void canEnter(GameInfor server, CanEnterListen listen) {
        listen.canEnterListen(!TextUtils.isEmpty(server.getService_id()));
    }

    public void EndGame(final LogoutGameListen listen) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listen.confirm())
                .setNegativeButton("Cancel", (dialog, which) -> listen.cancel())
                .show();
    }

    private static String json(String... keyValues) {
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                jo.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jo.toString();
    }
}
