/*
 * Reports an uncaught exception as a crash event carrying its class name, full stack trace, second
 * stack frame and root check. It then hands the same exception to the handler that was the default
 * when this one was built.
 */
package com.ixlera.sdk.core.lifecycle;

import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.crash.CrashEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(){
        // Captured at construction, so build this handler before installing it as the default;
        // built afterwards it would capture itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        String stacktrace = stringWriter.toString();
        printWriter.close();
        StackTraceElement[] trace = e.getStackTrace();
        // The class name, e.g. "java.lang.IllegalStateException", also for an exception without a
        // message.
        String exceptionName = e.getClass().getName();
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("exception", exceptionName)
                .add("stacktrace", stacktrace)
                .add("cause", trace.length > 1 ? trace[1] : null)
                .add("isRooted", RootDetector.isDeviceRooted())
                .build();

        CrashEvent crashEvent = new CrashEvent(exceptionName, trackerParams);
        Tracker.send(crashEvent);
        defaultHandler.uncaughtException(t,e);
    }

}
