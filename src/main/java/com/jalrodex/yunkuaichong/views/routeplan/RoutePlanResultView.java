/*
 * Shows the planned driving routes as a row of equal-width tabs inside a DriveRouteActivity, and
 * lets the user pick one and start navigation. setDriverPaths stores the paths and the button
 * state, resets the selection to the first route and rebuilds the row. A tap on another tab moves
 * the selection highlight and calls the activity's selectPath. The navigate button calls the
 * activity's startNavigator, so the host context must be a DriveRouteActivity.
 */
package com.jalrodex.yunkuaichong.views.routeplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.routeplan.BriefDriverPath;
import com.jalrodex.yunkuaichong.activities.routeplan.DriveRouteActivity;
import com.jalrodex.yunkuaichong.activities.routeplan.DriverPathInfoView;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.YkcButton;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanResultView extends FrameLayout {

    /**
     * Reset when new paths arrive, as the first view is always drawn selected.
     */
    private int currentIndex = 0;
    private LinearLayout lyRoutes; // 路由结果列表
    private YkcButton btnNavigate; // 开始导航
    private List<BriefDriverPath> paths;
    /**
     * Parallel to paths: entry i is the tab built for paths.get(i), rebuilt on each update.
     */
    private List<DriverPathInfoView> driverPathViews = new ArrayList<>();
    /**
     * Applied to the navigate button on every rebuild, so each setDriverPaths call sets it anew.
     */
    private boolean btnNavEnable;

    public RoutePlanResultView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public RoutePlanResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public RoutePlanResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }


    protected void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.fg_route_plan_result, this);

        lyRoutes = (LinearLayout) this.findViewById(R.id.ly_routes);
        btnNavigate = (YkcButton) this.findViewById(R.id.btn_add_pass_by_point);
        btnNavigate.setClickListener(view -> RoutePlanResultView.this.tryNavigator());

        if (paths != null){
            this.updatePathView();
        }
    }

    private void tryNavigator(){
        DriveRouteActivity context = (DriveRouteActivity) this.getContext();
        if (context != null){
            context.startNavigator();
        }
    }


    /**
     * paths must be non-null, since updatePathView reads its size without a check.
     */
    public void setDriverPaths(List<BriefDriverPath> paths,boolean btnNavEnable){
        this.paths = paths;
        this.btnNavEnable = btnNavEnable;
        this.currentIndex = 0;
        this.updatePathView();
    }

    private void updatePathView(){
        if (btnNavigate != null){
            btnNavigate.setEnabled(btnNavEnable);
        }

        int n = paths.size();
        // Old tabs are cleared before new ones are added, so a second call replaces rather than
        // appends; an empty list leaves the row empty because the loop never runs.
        this.driverPathViews.clear();
        lyRoutes.removeAllViews();
        // Each tab gets an equal share of the screen width: for example, 1080 px over 3 routes
        // gives 360 px per tab, and truncation to int may leave a few pixels unused.
        int w = (int) ((float) Utils.getScreenWidth(this.getContext()) / n);
        for (int i = 0; i < n; i++){
            DriverPathInfoView driverPathView = new DriverPathInfoView(this.getContext(), i != 0);
            lyRoutes.addView(driverPathView,w,ViewGroup.LayoutParams.MATCH_PARENT);
            driverPathViews.add(driverPathView);
            driverPathView.setDriverPathInfo(paths.get(i));
            if (i == 0){
                driverPathView.select();
            }
            // The tag stores the tab's index, which the click listener reads back to know which
            // route was tapped.
            driverPathView.setTag(i);
            driverPathView.setOnClickListener(view -> onSelectedPath((Integer)driverPathView.getTag()));
        }
    }

    /**
     * 选中路由
     */
    private void onSelectedPath(int pathIndex){
        // Out-of-range indexes and taps on the already selected tab are ignored, so the activity
        // hears only about a real change.
        if (Utils.isListEmpty(paths) || pathIndex < 0 || pathIndex > paths.size() - 1 ){
            return;
        }
        if (pathIndex == currentIndex){
            return;
        }
        currentIndex = pathIndex;
        DriveRouteActivity context = (DriveRouteActivity) getContext();
        if (context != null){
            DriverPathInfoView pathView;
            int n = driverPathViews.size();
            // For example, with three tabs, tapping tab 2 while tab 0 is current unselects tabs 0
            // and 1, selects tab 2, then calls selectPath(2, true).
            for (int i= 0; i < n; i++){
                pathView = driverPathViews.get(i);
                if (pathView != null){
                    if (i != pathIndex){
                        pathView.unSelect();
                    }else{
                        pathView.select();
                    }
                }
            }
            context.selectPath(pathIndex,true);
        }
    }
}
