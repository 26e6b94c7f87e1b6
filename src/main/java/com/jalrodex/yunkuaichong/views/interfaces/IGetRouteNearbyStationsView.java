/*
 * Callbacks delivering a list of StationInfo entries or a failure message, plus the inherited
 * progress dialog calls.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

import com.jalrodex.yunkuaichong.bean.StationInfo;

import java.util.List;

public interface IGetRouteNearbyStationsView extends IBaseView {
    void onGetStationsSuccess(List<StationInfo> stations);
    void onGetStationsFailed(String msg);
}
