/*
 * Gives every native screen one start-up order and one lifecycle shape. onCreate makes the status
 * bar transparent with content drawn beneath it, then calls the subclass hooks so that intent data
 * is read before the layout is set and views are bound before they are set up. The Activity
 * resume, pause and destroy callbacks each call the matching abstract hook after the framework
 * step, and the ButterKnife binding made in onCreate is released in onDestroy. Helpers for page
 * jumps, the loading dialog, the back key, quitting and status-bar text colour are shared by all
 * subclasses.
 */
package com.jalrodex.yunkuaichong.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.views.ALiteLoadingDialog;

/**
 * Base of the native screens: onCreate runs initVariables, setContentView(getLayoutId()), the
 * ButterKnife binding, initViews and initData in that order; the lifecycle is handed on to
 * resume/pause/destroy. Content lies under a transparent status bar, so each screen sizes its own
 * status-bar spacer.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The application context, set first in onCreate so the subclass hooks can use it for toasts
     * without holding on to the Activity.
     */
    protected Context appContext;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // 沉浸式状态栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores the setStatusBarColor call below; the layout flags
        // let content extend under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);

        initVariables();
        // The layout is set after initVariables, so a subclass can read its extras before any view
        // exists.
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void resume();

    protected abstract void pause();

    /** public: android.content.Context declares a public destroy() that this overrides. */
    public abstract void destroy();

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
        // Nulling the unbinder after use means a second onDestroy cannot unbind twice, which the
        // bindings reject with an exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResult(requestCode, resultCode, data);
    }

    protected void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when keyBack returns true; a subclass that returns false
        // lets the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键：默认关闭当前页面
     */
    protected boolean keyBack() {
        finish();
        return true;
    }

    public void jumpToPage(Class<?> to, Bundle bundle, boolean forResult, int requestCode, boolean closeCurPage) {
        if (to == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, to);
        // With CLEAR_TOP, if the target page is already in the task, the pages above it are closed
        // and it comes to the front; setFlags replaces any flags set earlier on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (forResult) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        // Finishing after the start call lets the new page open before this one closes.
        if (closeCurPage) {
            finish();
        }
    }

    public void jumpToPage(Class<?> to, Bundle bundle, boolean closeCurPage) {
        boolean resultFlag = false;
        int requestCode = 0;
        jumpToPage(to, bundle, resultFlag, requestCode, closeCurPage);
    }

    /**
     * 显示加载框，cancelable 为 true 时可用返回键关闭
     */
    public void showProgress(final String progressMessage, final boolean cancelable) {
        // Posted to the UI thread so that worker threads can call it too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ALiteLoadingDialog.showDialog(BaseActivity.this, progressMessage, 0, cancelable, null);
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ALiteLoadingDialog.hideDialog();
            }
        });
    }

    /**
     * 退出应用：关闭所有页面
     */
    public void exitApp() {
        MainActivity mainActivity = YkcApp.getInstance().getMainActivity();
        // A different main screen is finished by hand, then finishAffinity closes this page and
        // the ones below it in the task.
        if (mainActivity != null && mainActivity != this) {
            mainActivity.finish();
        }
        finishAffinity();
    }

    /**
     * 状态栏文字：dark 为 true 时深色，否则浅色
     */
    public void setStatusDark(final boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android 6.0 (M), so older versions keep
        // the default light text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = getWindow().getDecorView();
                // Read-modify-write keeps the layout flags set in onCreate; for example, dark true
                // adds the light-status-bar bit (dark icons) and false clears only that bit.
                int flags = decorView.getSystemUiVisibility();
                if (dark) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        });
    }
}
