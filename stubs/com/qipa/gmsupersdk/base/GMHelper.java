// Stand-in for the GM store SDK (stubs/): a store is a plain dialog titled with its type; nothing
// can be bought here. Only what this project calls.
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.app.AlertDialog;

import com.qipa.gmsupersdk.constant.FunctionType;

public class GMHelper {
    private static GMHelper api = null;

    /** Null until init has run. */
    public static GMHelper geApi() {
        return api;
    }

    public static void init(Activity activity) {
        api = new GMHelper();
    }

    public void openGMStore(FunctionType type, Activity activity, final IGmTopupListen listen) {
        new AlertDialog.Builder(activity)
                .setTitle(type.name())
                .setPositiveButton("Top up", (dialog, which) -> {
                    if (listen != null) {
                        listen.onTopupClick();
                    }
                })
                .show();
    }
}
