/*
 * Process-wide crash logger: init() stores the context, remembers the default handler already
 * installed and puts the single instance in its place. Each uncaught throwable is then logged with
 * every stack frame and handed on to that remembered handler.
 */
package com.jalrodex.yunkuaichong.common;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Private, so the eagerly built static instance is the only one.
     */
    private CrashHandler(){}

    public void init(Context context) {
        mContext = context;
        // The default handler set before this call still gets each crash after this one.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Skipped when this is already the default, so a second init() cannot store this
            // handler as its own predecessor and make the forwarding call recurse.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        StackTraceElement[] stackTrace = ex.getStackTrace();
        // Logs the exception text followed by one stack frame per line.
        StringBuffer errorMsg = new StringBuffer(ex.toString());
        for (StackTraceElement element : stackTrace) {
            errorMsg.append("\n").append(element.toString());
        }
        Log.e("CrashHandler", errorMsg.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
