/*
 * Callbacks delivering one station's StationDetailResponse or a failure message, plus the
 * inherited progress dialog calls.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

import com.jalrodex.yunkuaichong.model.bean.StationDetailResponse;

public interface IGetStationDetailView extends IBaseView {

    void onGetStationDetailSuccess(StationDetailResponse response);

    void onGetStationDetailFailed(String msg);

}
