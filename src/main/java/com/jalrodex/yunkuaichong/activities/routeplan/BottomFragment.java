/*
 * Fragment for the route-plan bottom area that only hands BaseFragment the fg_route_bottom layout
 * to inflate; every lifecycle hook it overrides is empty, so it adds no behaviour of its own.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.os.Bundle;
import android.view.View;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.views.BaseFragment;

public class BottomFragment extends BaseFragment {

    @Override
    protected int layoutId() {
        return R.layout.fg_route_bottom;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fragmentShow() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    @Override
    protected void fragmentHide() {

    }
}
