package com.jalrodex.yunkuaichong.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.jalrodex.yunkuaichong.MainActivity;

/**
 * 描述：监听 App 的前台与后台切换.
 */
public class AppLifecycleHelper {

    //应用程序前后台切换的监听器
    private static AppLifecycleHelper lifecycleHelper;
    /**
     * Counts activities between start and stop; 0 means the app is in the background.
     */
    private int rusumeActivityCount = 0;//正在运行Activity的个数

    /**
     * Lazy and unsynchronized, so it is only single-instance when called from one thread, such as
     * the main thread.
     */
    public static AppLifecycleHelper getInstance() {
        if (lifecycleHelper == null)
            lifecycleHelper = new AppLifecycleHelper();
        return lifecycleHelper;
    }

    /**
     * Call once; each call adds another callback that changes the same counter.
     */
    public void register(Application application) {
        if (application != null)
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {//当activity start的时候调用
                    // Post-increment: the test sees the old value, so only the first started
                    // activity (0 to 1) logs and tells the main screen's page.
                    if (rusumeActivityCount++ == 0) {//activity 从0到1
                        Log.i("后台 --> 前台", "");
                        MainActivity mainActivity = YkcApp.getInstance().getMainActivity();
                        if (mainActivity != null)
                            mainActivity.back2Foreground();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {//当activity stop的时候调用
                    // Pre-decrement: only the last stop (1 to 0) logs.
                    if (--rusumeActivityCount == 0) {//activity 从1到0
                        Log.i("前台 --> 后台", "");
                    }
                }
            });
    }
}
