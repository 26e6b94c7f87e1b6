package com.jalrodex.yunkuaichong.activities;

import android.os.Bundle;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.views.LoadingView;

/**
 * The launch screen shown over MainActivity: it hosts LoadingView, which checks the privacy
 * consent, shows the ad, logs in again, checks for updates, loads the main page and then closes
 * this screen.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading_host;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // After a re-creation the fragment manager restores the LoadingView itself.
        if (savedInstanceState == null) {
            // Adding again on re-creation would stack a second LoadingView in the same container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fy_loading_container, new LoadingView())
                    .commit();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Nothing to do here; LoadingView drives the launch flow and closes this screen.
     */
    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }
}
