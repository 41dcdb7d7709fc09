package com.dallalia.project.appupdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.dallalia.project.GameTestBase;
import com.dallalia.project.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check (J24) and the file provider that hands the APK to the installer (J25), with
 * the version file and the APK served on this machine.
 */
public class AppUpdaterTest extends GameTestBase {

    /**
     * Path-to-body map read on the server's thread and filled by tests, hence a concurrent map;
     * tests may change it between requests.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
    /**
     * Counts every request, including ones answered 404, so a test can tell that the check reached
     * the server.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String versionUrl;
    private final byte[] apk = new byte[50000];

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into versionUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A missing body gets 404 with length -1, meaning no body at all.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        versionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
        for (int i = 0; i < apk.length; i++) {
            // Fills the APK with a repeating, non-constant pattern so its size and contents are
            // easy to compare.
            apk[i] = (byte) (i * 31);
        }
        // Storage is mounted by default; one test unmounts it to reach the no-storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private void serveVersion(int versionCode) {
        // The APK URL is served by the same server, so each version file points at /game.apk.
        String apkUrl = versionUrl.replace("version.json", "game.apk");
        served.put("/version.json", ("{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
                + "\",\"apkUrl\":\"" + apkUrl + "\",\"updateMessage\":\"New maps\"}").getBytes());
    }

    /** Waits for a dialog whose message says text. */
    private static Dialog waitForDialogSaying(final String text) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : (TextView) d.findViewById(R.id.tv_msg);
            // Matches on a dialog that is still showing and has the exact text, so a dismissed
            // earlier dialog with the same text is not taken.
            return msg != null && d.isShowing() && text.equals(msg.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private ShadowActivity.IntentForResult waitForInstall() throws Exception {
        // Peeks first so the wait does not consume the intent; the caller then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void currentVersionFinishesTheCheck() throws Exception {
        serveVersion(1);
        // Version 1 counts as current here, so the check ends without any dialog.
        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        waitFor(() -> heard().contains("_AppUpdater.CheckBinaryVersionFinish()"));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        serveVersion(2);
        served.put("/game.apk", apk);
        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        Dialog confirm = waitForDialogSaying("New maps");
        // The title carries versionName, which serveVersion builds as "1." plus the code.
        assertEquals("1.2", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();

        ShadowActivity.IntentForResult install = waitForInstall();
        String path = activity.getSharedPreferences("Prefs_AppUpdaterLastDownload", 0).getString("path", "");
        // The updater records the downloaded path in preferences; the file must exist and its
        // .temp sibling must be gone.
        assertTrue(new File(path).exists());
        assertFalse(new File(path + ".temp").exists());
        assertEquals(20180621, install.requestCode);
        Intent intent = install.intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.dallalia.project.fileprovider", uri.getAuthority());
        // Querying the content URI proves the provider maps it back to the downloaded file, with
        // the same name and all 50000 bytes.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(new File(path).getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Cancelling the installer finishes the activity.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        idle();
        // A later check removes the APK left from the earlier download.
        assertFalse(new File(path).exists());
    }

    @Test
    public void unreadableVersionFileOpensTheErrorDialogWhoseRecheckChecksAgain() throws Exception {
        // Nothing is served yet, so the version file gets a 404 and the error dialog opens.
        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        Dialog error = waitForDialogSaying(activity.getString(R.string.game_check_version_error));

        // The version is served before Recheck is pressed, so the second check succeeds and
        // reports finish.
        serveVersion(1);
        error.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> heard().contains("_AppUpdater.CheckBinaryVersionFinish()"));
        assertFalse(error.isShowing());
    }

    @Test
    public void answerThatComesWhileTheGameIsStoppedWaitsForItsStart() throws Exception {
        serveVersion(1);
        controller.pause().stop();
        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        // Waits until the server has answered, then gives the background thread time to post its
        // result.
        waitFor(() -> requests.get() == 1);
        Thread.sleep(200);
        idle();
        // The result has reached the main thread but is held, because the activity is stopped.
        assertFalse(heard().contains("_AppUpdater.CheckBinaryVersionFinish()"));
        // Restarting replays the held result.
        controller.restart();
        waitFor(() -> heard().contains("_AppUpdater.CheckBinaryVersionFinish()"));
    }

    @Test
    public void downloadProblemsOpenTheErrorDialog() throws Exception {
        serveVersion(2);
        // With storage unmounted, pressing OK on the confirm dialog leads straight to the storage
        // error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppUpdaterUtils.CheckBinaryVersion(versionUrl);
        waitForDialogSaying("New maps").findViewById(R.id.btn_ok).performClick();
        Dialog error = waitForDialogSaying(activity.getString(R.string.game_not_found_sdcard));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recheck runs the whole check again, so the confirm dialog opens a second time.
        error.findViewById(R.id.btn_ok).performClick();
        waitForDialogSaying("New maps").findViewById(R.id.btn_ok).performClick();
        // /game.apk is not served, so the download gets a 404 and the download error dialog opens.
        waitForDialogSaying(activity.getString(R.string.game_download_apk_error));
        String path = activity.getSharedPreferences("Prefs_AppUpdaterLastDownload", 0).getString("path", "");
        assertFalse(new File(path + ".temp").exists());
        // Neither the temp file nor the final file is left after the failed download.
        assertFalse(new File(path).exists());
    }

    @Test
    public void installApkStartsTheInstaller() throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "given.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // Installs a file the test wrote itself, without any check or download.
        AppUpdaterUtils.InstallAPK(file.getAbsolutePath());
        ShadowActivity.IntentForResult install = waitForInstall();
        assertEquals(20180621, install.requestCode);
        // A file under the external files folder maps to the provider's external_files path.
        assertEquals("content://com.dallalia.project.fileprovider/external_files/given.apk", install.intent.getData().toString());
    }
}
