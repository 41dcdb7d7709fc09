package com.mitenia.updater.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AndroidUtil {

    /**
     * Starts the installer for the APK at apkPath; its result comes back with requestCode. From
     * Android 7 the file goes out as a content:// URI of the app's file provider
     * ("<package>.fileprovider"), below that as a file URI.
     */
    public static void installApk(Activity activity, String apkPath, int requestCode) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
    }
}
