/*
 * Compound row view that inflates view_driver_path_info into itself and shows one route's title,
 * duration and distance. setDriverPathInfo fills the three text views, select and unSelect switch
 * their colour between a highlight and the normal text colour, and a separator is shown or hidden
 * at construction or later through showSep.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.utils.Utils;

/**
 * 其中有一个{@link #showSep(boolean)} 方法用来设置分隔符的显示与隐藏
 */

public class DriverPathInfoView extends LinearLayout {
    private TextView tvRouteName;
    private TextView tvRouteDuration;
    private TextView tvRouteDistance;
    private View viewSep;
    /**
     * Read only inside init to set the separator's starting visibility; stays true for the three
     * standard constructors.
     */
    private boolean showSep = true;

    public DriverPathInfoView(Context context) {
        super(context);
        init(context);
    }

    public DriverPathInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriverPathInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The field initializer has already set showSep to true, so it is overwritten here before init
     * runs, which is what lets init hide the separator from the start.
     */
    public DriverPathInfoView(Context context, boolean showSep) {
        super(context);
        this.showSep = showSep;
        init(context);
    }

    /**
     * Changes only the separator's visibility, not the showSep field; GONE also removes its space
     * from the layout.
     */
    public void showSep(boolean show) {
        if (viewSep != null) viewSep.setVisibility(show ? VISIBLE : GONE);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_driver_path_info, this);
        tvRouteName = findViewById(R.id.tv_plan_name);
        tvRouteDuration = findViewById(R.id.tv_plan_duration);
        tvRouteDistance = findViewById(R.id.tv_plan_distance);
        viewSep = findViewById(R.id.view_sep);
        viewSep.setVisibility(showSep ? VISIBLE : GONE);
    }

    /**
     * driverPath must be non-null; duration and distance go through the Utils formatters rather
     * than being shown raw.
     */
    public void setDriverPathInfo(BriefDriverPath driverPath) {
        tvRouteName.setText(driverPath.getTitle());
        tvRouteDuration.setText(Utils.formatDuration2HM(driverPath.getDuration()));
        tvRouteDistance.setText(Utils.formatDistance(driverPath.getDistance()));
    }

    public void select() {
        tvRouteName.setTextColor(0xff1779ff);
        tvRouteDuration.setTextColor(0xff1779ff);
        tvRouteDistance.setTextColor(0xff1779ff);
    }

    public void unSelect() {
        tvRouteName.setTextColor(0xff202124);
        tvRouteDuration.setTextColor(0xff202124);
        tvRouteDistance.setTextColor(0xff202124);
    }
}
