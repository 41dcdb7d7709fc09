/*
 * Checks that ExceptionHandlerMgr, on each TryFixHandler call, takes the default uncaught
 * exception handler's place and keeps the handler it displaced. One uncaught exception then
 * reaches each kept handler exactly once. The before and after hooks save and restore the JVM-wide
 * default, so tests do not leak handlers into one another.
 */
package com.dallalia.project.crashreport;

import com.dallalia.project.GameTestBase;
import com.tencent.bugly.BuglyNamedHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Exception dispatch (J15): the manager takes the default handler's place and hands each uncaught
 * exception to every handler that it displaced.
 */
public class ExceptionHandlerMgrTest extends GameTestBase {

    private final List<String> calls = new ArrayList<String>();
    private final ExceptionHandlerMgr mgr = new ExceptionHandlerMgr();
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void saveDefault() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreDefault() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /**
     * Sets the handler as the default and then lets the manager displace it; this is the only way
     * the tests hand the manager a handler.
     */
    private void install(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        mgr.TryFixHandler();
    }

    @Test
    public void everyDisplacedHandlerHearsOnceBuglyFirstThenTheLatest() {
        Thread.UncaughtExceptionHandler first = (t, e) -> calls.add("first:" + e.getMessage());
        install(first);
        install(new BuglyNamedHandler(calls));
        // Here the default is already the manager itself, so nothing is added. Installing first a
        // second time adds no second entry either, since first is heard only once.
        mgr.TryFixHandler();
        install((t, e) -> calls.add("latest:" + e.getMessage()));
        install(first);
        assertSame(mgr, Thread.getDefaultUncaughtExceptionHandler());

        mgr.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        // The Bugly handler runs first although it was installed second; the others follow from
        // latest to earliest.
        assertEquals(Arrays.asList("bugly:boom", "latest:boom", "first:boom"), calls);
    }

    @Test
    public void anExceptionRaisedWhileDispatchingIsDropped() {
        install((t, e) -> calls.add("outer:" + e.getMessage()));
        // This handler re-enters the manager during dispatch. The nested exception reaches no
        // handler, and dispatch of boom still goes on to the outer handler.
        install((t, e) -> {
            calls.add("inner:" + e.getMessage());
            mgr.uncaughtException(t, new RuntimeException("again"));
        });
        mgr.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        assertEquals(Arrays.asList("inner:boom", "outer:boom"), calls);
    }
}
