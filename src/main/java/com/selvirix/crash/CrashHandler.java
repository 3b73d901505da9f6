package com.selvirix.crash;

import android.content.Context;

import com.selvirix.common.CommonUtils;

/**
 * Writes an exception that no code caught to the error log, then hands it to the handler that
 * was installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler("error");

    private final String logName;

    private Thread.UncaughtExceptionHandler defaultHandler;

    protected Context mContext;

    protected CrashHandler(String logName) {
        this.logName = logName;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Without this check a second init would store this handler as defaultHandler, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log call takes an Exception, so an Error or other Throwable is wrapped first.
        CommonUtils.saveExceptionToFile(logName, ex instanceof Exception ? (Exception) ex : new Exception(ex));
        // This is null when nothing was installed before init; the exception is then only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
