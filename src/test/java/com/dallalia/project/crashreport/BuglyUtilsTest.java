package com.dallalia.project.crashreport;

import com.dallalia.project.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test crashes (J16): posted to the main thread, where Bugly's test crash runs. The ANR and native
 * ones block or need the device's native library, so only the Java one is run.
 */
public class BuglyUtilsTest extends GameTestBase {

    @Test
    public void javaTestCrashIsThrownOnTheMainThread() throws Exception {
        launch();
        BuglyUtils.TestJavaCrash();
        try {
            idle();
            fail("no test crash");
        } catch (RuntimeException e) {
            assertEquals("This Crash create for Test! You can go to Bugly see more detail!", e.getMessage());
        }
        assertTrue(logs("ExceptionHandlerMgr").toString().contains(">>>handler=com.tencent.bugly."));
    }
}
