package com.tencent.bugly;

import java.util.List;

/**
 * A test's handler named into Bugly's package, where ExceptionHandlerMgr looks for Bugly's own.
 */
public class BuglyNamedHandler implements Thread.UncaughtExceptionHandler {

    private final List<String> calls;

    public BuglyNamedHandler(List<String> calls) {
        this.calls = calls;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        calls.add("bugly:" + e.getMessage());
    }
}
