package com.jalrodex.yunkuaichong.common;

import android.content.Context;

/**
 * Eager singleton; init must run before it becomes the default handler for uncaught exceptions.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Context mContext;

    private CrashHandler(){}

    public void init(Context context) {
        mContext = context;
        // Replaces any default handler set before this call.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable is ignored.
        if (ex == null) {
            return;
        }
        StackTraceElement[] stackTrace = ex.getStackTrace();
        // Builds the exception text followed by one stack frame per line; the result goes nowhere.
        StringBuffer errorMsg = new StringBuffer(ex.toString());
        for (StackTraceElement element : stackTrace) {
            errorMsg.append("\n").append(element.toString());
        }
    }
}
