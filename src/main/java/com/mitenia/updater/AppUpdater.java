/*
 * Runs an update as a chain of hand-offs between threads. check() reads the version file on a new
 * thread, and runOnMain carries the result to the main thread. The confirm dialog's OK button
 * calls download(), whose own thread streams the APK and again returns through runOnMain to report
 * and start the installer. _activity is the only lifecycle state: the host's start and stop hooks
 * set and clear it, and runOnMain keeps work in _pending while it is null until the next start
 * replays it. The listener and check URL must be set before check(), because every outcome is
 * reported to the listener.
 */
package com.mitenia.updater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitenia.updater.listener.UpdateResultListener;
import com.mitenia.updater.utils.AndroidUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads a version file, JSON such as {"versionCode": 2, "versionName": "1.1",
 * "apkUrl": "http://host/game.apk", "updateMessage": "..."}. When versionCode is above the
 * installed one it asks the player, downloads the APK into the app's external files folder and
 * starts its install. Network work runs on its own thread; callbacks and dialogs run on the main
 * thread with the started activity, and what comes due while it is stopped waits for the next start.
 */
public class AppUpdater {

    // Request code of the install; its result comes back to the activity's onActivityResult.
    public static int INSTALL_NEW_APP_CODE = 0;

    /**
     * Application context, used for package info and the external files folder, so these calls do
     * not need a started activity.
     */
    protected Context _context;
    /**
     * The started activity, or null between OnMainActivityStop and the next OnMainActivityStart;
     * dialogs and the installer are built on it.
     */
    protected Activity _activity;
    protected UpdateResultListener _listener;
    protected String _checkUrl;
    /**
     * Bound to the main looper; progress updates and runOnMain both post through it.
     */
    protected Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Work that came due while _activity was null. It is added inside runOnMain's posted runnable
     * and drained by OnMainActivityStart.
     */
    protected ArrayList<Runnable> _pending = new ArrayList<Runnable>();

    protected AppUpdater(Activity activity) {
        _activity = activity;
        _context = activity.getApplicationContext();
    }

    public static AppUpdater with(Activity activity) {
        return new AppUpdater(activity);
    }

    public AppUpdater setUpdateResultListener(UpdateResultListener listener) {
        _listener = listener;
        return this;
    }

    public AppUpdater setHostUpdateCheckUrl(String url) {
        _checkUrl = url;
        return this;
    }

    public void OnMainActivityStart(Activity act) {
        _activity = act;
        // The loop works on a copy and _pending is emptied first, so anything queued while these
        // run goes into the emptied list and not into the one being iterated.
        ArrayList<Runnable> due = new ArrayList<Runnable>(_pending);
        _pending.clear();
        for (Runnable r : due) {
            r.run();
        }
    }

    public void OnMainActivityStop(Activity act) {
        // Only the activity reference is cleared; from now on runOnMain holds results in _pending
        // instead of running them.
        _activity = null;
    }

    public void check() {
        // The URL is read once, before the thread starts, so a later setHostUpdateCheckUrl does
        // not change a check already under way.
        final String url = _checkUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkInBackground(url);
            }
        }).start();
    }

    protected void checkInBackground(String url) {
        final JSONObject version;
        final boolean newer;
        try {
            // The whole body is read and decoded as UTF-8 before parsing. Any HTTP status other
            // than 200 makes open throw, and that ends in the catch below.
            version = new JSONObject(new String(readAll(open(url).getInputStream()), "UTF-8"));
            int installed = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
            // The comparison is strict: with 1 installed, a file saying 1 reports finish and a
            // file saying 2 opens the confirm dialog. getInt throws when versionCode is missing or
            // not a number, and that is reported as a check error.
            newer = version.getInt("versionCode") > installed;
        } catch (Exception e) {
            final String error = e.toString();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    _listener.onCheckError(error);
                }
            });
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // newer and version are final locals set on the background thread, so the posted
                // runnable reads them without sharing fields.
                if (newer) {
                    showConfirmDialog(version);
                } else {
                    _listener.onCheckVersionFinish();
                }
            }
        });
    }

    protected void showConfirmDialog(JSONObject version) {
        // optString does not throw on a missing key, so a file without versionName or apkUrl still
        // opens the dialog.
        final String versionName = version.optString("versionName");
        final String apkUrl = version.optString("apkUrl");
        final Dialog dialog = showDialog(R.layout.appupdater_fragment_dialog_checkedmsg);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(versionName);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(version.optString("updateMessage"));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining the update reports the same callback as already having the current
                // version.
                _listener.onCheckVersionFinish();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                download(apkUrl, versionName);
            }
        });
    }

    protected void download(final String apkUrl, String versionName) {
        File dir = null;
        // The folder is requested only when external storage is mounted. getExternalFilesDir may
        // still return null, and either case reports onNotFoundSDCard without starting a thread.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = _context.getExternalFilesDir(null);
        }
        if (dir == null) {
            _listener.onNotFoundSDCard();
            return;
        }
        // Every download uses the same file name, so a finished download replaces the earlier APK
        // when its temp file is renamed into place.
        final String savePath = new File(dir, "update.apk").getAbsolutePath();
        _listener.onStartDownload(savePath);

        // The progress dialog is built on the calling thread, which is the main thread when
        // download is reached from the confirm dialog's OK button.
        final Dialog progress = showDialog(R.layout.appupdater_fragment_dialog_progress);
        ((TextView) progress.findViewById(R.id.tv_progress_msg)).setText(versionName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadInBackground(apkUrl, savePath, progress);
            }
        }).start();
    }

    protected void downloadInBackground(String apkUrl, final String savePath, final Dialog progress) {
        // Bytes are written to a .temp sibling and renamed only when complete, so savePath never
        // holds a partial file.
        File temp = new File(savePath + ".temp");
        try {
            HttpURLConnection conn = open(apkUrl);
            // getContentLength gives -1 when the server sends no length, and the percent shown
            // then stays at 0.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                done += length;
                // For example, 8192 of 50000 bytes gives 819200 / 50000 = 16. The math is done in
                // long, so done * 100 does not overflow int on large files.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // The main thread gets one update for each new whole percent, not one for each
                // read.
                if (percent != shown) {
                    shown = percent;
                    // Progress posts go straight to the handler and not through runOnMain, so they
                    // are not held back while the activity is stopped.
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ProgressBar) progress.findViewById(R.id.progress_download)).setProgress(percent);
                            ((TextView) progress.findViewById(R.id.tv_progress_percent)).setText(percent + "%");
                        }
                    });
                }
            }
            out.close();
            in.close();
            // renameTo reports failure only by returning false, so the false result is turned into
            // an IOException to reuse the error path.
            if (!temp.renameTo(new File(savePath))) {
                throw new IOException("cannot rename " + temp);
            }
        } catch (IOException e) {
            // The partial file is removed on any IOException; a file already at savePath is left
            // as it is.
            temp.delete();
            final String error = e.toString();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    _listener.onDownloadError(error);
                }
            });
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                _listener.onInstallNewVersion();
                // runOnMain runs this only while _activity is set, so the installer always gets a
                // started activity.
                AndroidUtil.installApk(_activity, savePath, INSTALL_NEW_APP_CODE);
            }
        });
    }

    /**
     * The dialog is built on the current _activity, so callers must be on the main thread while it
     * is set.
     */
    protected Dialog showDialog(int layoutId) {
        Dialog dialog = new Dialog(_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // Runs r on the main thread now if the activity is started, else at its next start.
    protected void runOnMain(final Runnable r) {
        // The null check happens when the posted runnable runs, not when it is posted, so an
        // activity stopped in between still defers r.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_activity != null) {
                    r.run();
                } else {
                    _pending.add(r);
                }
            }
        });
    }

    protected static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request. Any status but 200 disconnects and throws, including
        // other 2xx codes and redirects that are not followed.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        return conn;
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        // The stream is closed here, so callers hand it over and do not close it themselves.
        in.close();
        return out.toByteArray();
    }
}
