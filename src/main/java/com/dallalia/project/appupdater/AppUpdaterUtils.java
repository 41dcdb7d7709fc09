/*
 * Wraps one lazily created AppUpdater for Unity scripts: it checks for a newer app binary, reports
 * the result to a Unity object or as an error dialog, and installs a downloaded APK.
 * CheckBinaryVersion and InstallAPK move work onto the main thread. StartCheckVersion builds the
 * updater on first use, replays the last recorded main-activity start or stop into it, then sets
 * the check URL and runs a check. The path of the latest download is kept in shared preferences,
 * and each check first deletes that file and its ".temp" companion.
 */
package com.dallalia.project.appupdater;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dallalia.project.R;
import com.dallalia.project.util.MainThreadHandler;
import com.mitenia.updater.AppUpdater;
import com.mitenia.updater.listener.UpdateResultListener;
import com.mitenia.updater.utils.AndroidUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class AppUpdaterUtils {

    /**
     * Request code passed to AndroidUtil.installApk and copied into AppUpdater, so both install
     * paths use the same value.
     */
    public final static int INSTALL_NEW_APP_CODE = 20180621;

    /**
     * Name of the Unity object that receives the CheckBinaryVersionFinish message.
     */
    protected static String GO_NAME = "_AppUpdater";
    /**
     * Preferences file holding a single "path" entry for the most recent download.
     */
    protected static String PREFS_LAST_DOWNLOAD = "Prefs_AppUpdaterLastDownload";

    /**
     * Created once by StartCheckVersion and reused after that; until the first check it is null,
     * and the methods that guard on it do nothing.
     */
    protected static AppUpdater s_updater = null;
    protected static UpdateResultListener s_listener = null;

    /**
     * Last lifecycle event seen from the main activity, kept even while s_updater is null so it
     * can be replayed once the updater exists.
     */
    protected static boolean s_mainActivityStarted = false;
    protected static Activity s_mainActivity = null;

    public static void CheckBinaryVersion(final String configUrl) {

        // Posting makes the updater setup and check run on the main thread, whichever thread calls
        // this.
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                StartCheckVersion(configUrl);
            }
        });
    }

    public static void InstallAPK(final String apkFilePath) {

        MainThreadHandler.instance().post(new java.lang.Runnable() {
            public void run() {

                // Read when the task runs, not when it is posted, so the activity current at that
                // moment is used.
                Activity context = UnityPlayer.currentActivity;

                AndroidUtil.installApk(context, apkFilePath, INSTALL_NEW_APP_CODE);
            }
        });
    }

    public static void StartCheckVersion(String configUrl) {

        if(s_updater == null) {

            // Assigned before the updater is built, so the shared request code is in place before
            // any install the updater starts.
            AppUpdater.INSTALL_NEW_APP_CODE = INSTALL_NEW_APP_CODE;

            s_listener = new UpdateResultListener() {

                public void onCheckVersionFinish() {
                    UnityPlayer.UnitySendMessage(GO_NAME, "CheckBinaryVersionFinish", "");
                }

                public void onCheckError(String error) {
                    ShowCheckErrorDialog(R.string.game_check_version_error);
                }

                public void onDownloadError(String error) {
                    ShowCheckErrorDialog(R.string.game_download_apk_error);
                }

                // Recording the path lets the next check delete this download through
                // ClearLastDownloadPath.
                public void onStartDownload(String savePath) {

                    SetLastDownloadPath(savePath);
                }

                public void onInstallNewVersion() {
                }

                public void onNotFoundSDCard() {

                    ShowCheckErrorDialog(R.string.game_not_found_sdcard);
                }

            };

            s_updater = AppUpdater.with(UnityPlayer.currentActivity);
            s_updater.setUpdateResultListener(s_listener);

            // Replays the most recent start or stop into the new updater; if no event has arrived
            // yet, this reports a stop with a null activity.
            if (s_mainActivityStarted) {
                OnMainActivityStart(s_mainActivity);
            }
            else {
                OnMainActivityStop(s_mainActivity);
            }
        }

        // Runs on every call, so a later call with another URL replaces the earlier one before
        // checking.
        s_updater.setHostUpdateCheckUrl(configUrl);

        CallUpdaterCheckVersion();
    }

    public static void SetLastDownloadPath(String path) {

        Activity act = UnityPlayer.currentActivity;
        SharedPreferences prefs = act.getSharedPreferences(PREFS_LAST_DOWNLOAD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("path", path);

        // commit writes synchronously, and only one path is kept: a new download overwrites the
        // previous entry.
        editor.commit();
    }

    public static void ClearLastDownloadPath() {

        Activity act = UnityPlayer.currentActivity;
        SharedPreferences prefs = act.getSharedPreferences(PREFS_LAST_DOWNLOAD, Context.MODE_PRIVATE);

        String path = prefs.getString("path", "");
        // Nothing is deleted when no path was recorded. Example: a stored "/d/app.apk" removes
        // "/d/app.apk" and "/d/app.apk.temp", then drops the entry.
        if(!"".equals(path)) {

            SafeDeleteFile(path);
            SafeDeleteFile(path + ".temp");

            SharedPreferences.Editor editor = prefs.edit();

            editor.remove("path");

            editor.commit();
        }
    }

    public static void SafeDeleteFile(String path) {

        // Any exception and the result of delete are ignored, so cleanup never stops a check from
        // running.
        try {

            File f = new File(path);
            if(f.exists()) {
                f.delete();
            }
        }
        catch (Exception e) {

        }
    }

    public static void CallUpdaterCheckVersion() {

        if(s_updater != null) {

            // Runs before check, so files from an earlier download are deleted before a new one
            // can start.
            ClearLastDownloadPath();

            s_updater.check();
        }
    }

    public static void ShowCheckErrorDialog(int strID) {

        Context context = UnityPlayer.currentActivity;

        String content = context.getString(strID);

        CheckErrorDialog dialog = new CheckErrorDialog(context);
        dialog.SetContent(content);
        dialog.show();
    }

    public static String GetPackageName() {

        Context context = UnityPlayer.currentActivity;
        return context.getPackageName();
    }

    /**
     * The shared state is updated first, so a start that arrives before the updater exists is
     * still replayed by StartCheckVersion.
     */
    public static void OnMainActivityStart(Activity act) {

        s_mainActivityStarted = true;
        s_mainActivity = act;

        if(s_updater != null) {
            s_updater.OnMainActivityStart(act);
        }
    }

    public static void OnMainActivityStop(Activity act) {

        s_mainActivityStarted = false;
        s_mainActivity = act;

        if(s_updater != null) {
            s_updater.OnMainActivityStop(act);
        }
    }
}
