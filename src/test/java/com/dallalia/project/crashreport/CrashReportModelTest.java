/*
 * Drives CrashReportModel over a device log that holds lines from an unrelated pid, from the
 * previous launch's pid and from the current one, and checks that each launch's lines land in
 * their own file. The setup writes the log buffer before launch. It then stores the previous pid
 * in the model's preferences and sets the current pid before any model method runs. The tests
 * follow init, dumping, reading, moving and clearing of the logs. The error flag tracks lines of E
 * and F priority.
 */
package com.dallalia.project.crashreport;

import android.content.SharedPreferences;

import com.dallalia.project.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Crash log capture (J14), with the device log in the logcat stand-in's buffer holding the lines
 * of the last launch (pid 4321) and of this one (pid 5678).
 */
public class CrashReportModelTest extends GameTestBase {

    /**
     * Both constants are in the brief logcat line format and end in a newline, so a whole file's
     * contents can be compared with them directly.
     */
    private static final String LAST = "I/dallalia( 4321): last launch\nE/AndroidRuntime( 4321): FATAL EXCEPTION: main\n";
    private static final String THIS = "W/dallalia( 5678): this launch\nE/Unity( 5678): NullReferenceException\n";

    private CrashReportModel model;
    private SharedPreferences prefs;

    @Before
    public void startGame() throws Exception {
        // The buffer is written before launch so the model finds it when the game starts. The line
        // of pid 999 belongs to neither launch and is expected in no file.
        Files.write(Paths.get(System.getenv("LOGCAT_BUFFER")),
                ("I/other(  999): unrelated\n" + LAST + THIS).getBytes(StandardCharsets.UTF_8));
        launch();
        prefs = activity.getSharedPreferences("CrashReportModel", 0);
        // Marks 4321 as the previous launch's pid; init selects that pid's lines from the buffer.
        prefs.edit().putInt("lastPid", 4321).commit();
        // The lines of this pid count as the current launch.
        ShadowProcess.setPid(5678);
        model = CrashReportModel.instance();
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachLaunchKeepsItsOwnLinesOfTheDeviceLog() throws Exception {
        // init copies the previous pid's lines into both lastcrashlog.txt and the external
        // debuglog.txt. It then replaces the stored pid with the current one, 5678.
        model.init();
        assertEquals(LAST, read(activity.getFileStreamPath("lastcrashlog.txt")));
        assertEquals(LAST, read(new File(activity.getExternalFilesDir(null), "debuglog.txt")));
        assertEquals(5678, prefs.getInt("lastPid", -1));
        assertEquals(activity.getFileStreamPath("lastcrashlog.txt").getAbsolutePath(), model.getLastLogFilePath());

        // dumpCrashLog writes only the pid 5678 lines to crashlog.txt. readLastLog reads that
        // file, and its E/Unity line sets the error flag.
        model.dumpCrashLog();
        assertEquals(THIS, read(activity.getFileStreamPath("crashlog.txt")));
        model.readLastLog();
        assertTrue(model.getLastErrorFlag());
        assertEquals(THIS, model.getLastLog());

        // handleCrashLog stores the given text twice: under lastLog in the preferences and in
        // crashreport.log.
        model.handleCrashLog("java.lang.IllegalStateException: boom");
        assertEquals("java.lang.IllegalStateException: boom", prefs.getString("lastLog", ""));
        assertEquals("java.lang.IllegalStateException: boom", read(activity.getFileStreamPath("crashreport.log")));
    }

    @Test
    public void logLoopKeepsThisLaunchAndMoveMakesItTheLastOne() throws Exception {
        // logLoop fills crashlog.txt with this launch's lines, just as dumpCrashLog does.
        // moveLastLog then moves that file over lastcrashlog.txt, replacing the previous launch's
        // copy.
        model.logLoop();
        assertEquals(THIS, read(activity.getFileStreamPath("crashlog.txt")));
        model.moveLastLog();
        assertFalse(activity.getFileStreamPath("crashlog.txt").exists());
        assertEquals(THIS, read(activity.getFileStreamPath("lastcrashlog.txt")));

        // Once crashlog.txt is gone, readLastLog yields an empty log and a cleared flag.
        model.readLastLog();
        assertEquals("", model.getLastLog());
        assertFalse(model.getLastErrorFlag());
    }

    @Test
    public void onlyErrorAndFatalLinesSetTheFlagAndClearingKeepsIt() throws Exception {
        File log = activity.getFileStreamPath("crashlog.txt");
        Files.write(log.toPath(), Arrays.asList("W/a( 1): x", "I/b( 1): y"));
        model.readLastLog();
        assertFalse(model.getLastErrorFlag());
        Files.write(log.toPath(), Arrays.asList("F/libc( 1): signal 11"));
        model.readLastLog();
        assertTrue(model.getLastErrorFlag());
        assertEquals("W/a( 1): x\nI/b( 1): y\nF/libc( 1): signal 11\n", model.getLastLog());
        // clearLastLog empties the text but leaves the flag set.
        model.clearLastLog();
        assertEquals("", model.getLastLog());
        assertTrue(model.getLastErrorFlag());
    }
}
