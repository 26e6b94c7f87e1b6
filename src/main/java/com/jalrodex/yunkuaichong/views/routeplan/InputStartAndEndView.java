/*
 * Lets the user pick a route's start and end points inside a DriveRouteActivity and then ask for a
 * route between them. Tapping either place row opens SearchPlaceActivity through the hosting
 * BaseActivity. The picked places come back through updateStart and updateEnd, which store them as
 * SearchInfo and show their names. The flip icon swaps the two points and sends their coordinates
 * to the activity. The search button asks the activity to plan the route once both points exist.
 * Each click casts getContext(), so the host must be a BaseActivity for the place rows and a
 * DriveRouteActivity for flip and search.
 */
package com.jalrodex.yunkuaichong.views.routeplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.BaseActivity;
import com.jalrodex.yunkuaichong.activities.routeplan.DriveRouteActivity;
import com.jalrodex.yunkuaichong.activities.routeplan.SearchPlaceActivity;
import com.jalrodex.yunkuaichong.db.SearchInfo;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.YkcButton;

public class InputStartAndEndView extends FrameLayout {

    private YkcButton btnSearch;

    /**
     * Null until updateStart or updateEnd runs; flip and route search both check for null before
     * using these.
     */
    private SearchInfo startSearchInfo;
    private SearchInfo endSearchInfo;
    private TextView tvStart;
    private TextView tvEnd;

    public InputStartAndEndView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InputStartAndEndView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputStartAndEndView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.fg_input_start_and_end, this);

        tvStart = (TextView) findViewById(R.id.tv_start_place);
        tvEnd = (TextView) findViewById(R.id.tv_end_place);

        findViewById(R.id.ly_start_place).setOnClickListener(view -> {
            BaseActivity context = ((BaseActivity)InputStartAndEndView.this.getContext());
            if (context != null){
                // The start and end rows differ only in the number passed to jumpToPage: 9700 here
                // and 9701 for the end row.
                context.jumpToPage(SearchPlaceActivity.class,null,true, 9700, false);
            }
        });

        findViewById(R.id.ly_end_place).setOnClickListener(view -> {
            BaseActivity context = ((BaseActivity)InputStartAndEndView.this.getContext());
            if (context != null){
                context.jumpToPage(SearchPlaceActivity.class,null,true,9701 ,false);
            }
        });

        findViewById(R.id.iv_place_flip).setOnClickListener(view -> {
            InputStartAndEndView.this.tryStartEndFlip();
        });

        btnSearch = (YkcButton) findViewById(R.id.btn_start_route_plan);
        btnSearch.setClickListener(view -> InputStartAndEndView.this.tryRoutePlan());


        if (startSearchInfo != null){
            tvStart.setText(startSearchInfo.getName());
        }
    }

    private void tryStartEndFlip(){
        // Flipping needs both points; with only one set nothing changes, so a lone start is never
        // moved into the end slot.
        if (startSearchInfo == null || endSearchInfo == null){
            return;
        }
        SearchInfo temp = startSearchInfo;
        startSearchInfo = endSearchInfo;
        endSearchInfo = temp;

        tvStart.setText(startSearchInfo.getName());
        tvEnd.setText(endSearchInfo.getName());

        // Only the flip sends new coordinates to the activity; updateStart and updateEnd change
        // only this view's state and labels.
        DriveRouteActivity context = ((DriveRouteActivity) getContext());
        if (context != null){
            context.updateStartAndEnd(new LatLng(startSearchInfo.getLat(),startSearchInfo.getLng()),
                    new LatLng(endSearchInfo.getLat(),endSearchInfo.getLng()));
        }
    }

    /**
     * Builds a fresh SearchInfo from the coordinate pair, replacing any earlier start; latLng must
     * be non-null since its fields are read directly.
     */
    public void updateStart(String name, LatLng latLng){
        startSearchInfo = new SearchInfo(latLng.latitude,latLng.longitude,name);
        tvStart.setText(startSearchInfo.getName());
    }
    public void updateEnd(String name, LatLng latLng){
        endSearchInfo = new SearchInfo(latLng.latitude,latLng.longitude,name);
        tvEnd.setText(endSearchInfo.getName());
    }

    private void tryRoutePlan(){
        // The start is checked first, so with neither point set only the start prompt appears.
        if (startSearchInfo == null){
            Utils.showToast(getContext(),"请设置起点");
            return;
        }
        if (endSearchInfo == null){
            Utils.showToast(getContext(),"请设置终点");
            return;
        }
        DriveRouteActivity context = ((DriveRouteActivity)this.getContext());
        if (context != null){
            context.searchRoute();
        }
    }


}
