/*
 * Requests stations near a planned route through RoutePlanNearbyModel and passes the station list
 * to an IGetRouteNearbyStationsView. getStations shows a progress indicator and sends the user id
 * with the route steps. onCompleted hides the indicator, then reports a failure when the request
 * failed or no response was parsed, and passes the stations otherwise.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.bean.RouteStep;
import com.jalrodex.yunkuaichong.model.RoutePlanNearbyModel;
import com.jalrodex.yunkuaichong.model.bean.RoutePlanStationsResponse;
import com.jalrodex.yunkuaichong.views.interfaces.IGetRouteNearbyStationsView;

import java.util.List;

public class RoutePlanNearbyPresenter extends BasePresenter {

    private RoutePlanNearbyModel model;
    private IGetRouteNearbyStationsView view;
    public RoutePlanNearbyPresenter(Context context, IGetRouteNearbyStationsView view) {
        this.context = context;
        this.view = view;
        model = new RoutePlanNearbyModel(this);
    }

    public void getStations(String userId, List<RouteStep> routeSteps) {
        this.view.showProgress("", false);
        this.model.doGetStations(userId, routeSteps);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        // Hiding first ensures the indicator goes away on every outcome, not just on success.
        this.view.hideProgress();
        if (!isSuccess) {
           this.view.onGetStationsFailed("get advertising failed");
            return;
        }
        RoutePlanStationsResponse routePlanStationsResponse = this.model.getBean();
        // A null bean after a successful request is handled like a failed request.
        if (routePlanStationsResponse != null) {
            this.view.onGetStationsSuccess(routePlanStationsResponse.getStations());
        } else {
            this.view.onGetStationsFailed("get advertising failed");
        }
    }
}
