/*
 * Loads one station's details for a user through GetStationDetailModel and passes the whole
 * StationDetailResponse to an IGetStationDetailView. getStationDetail shows a progress indicator
 * before it starts the request. onCompleted hides the indicator, then chooses the success or
 * failure callback.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.model.GetStationDetailModel;
import com.jalrodex.yunkuaichong.model.bean.StationDetailResponse;
import com.jalrodex.yunkuaichong.views.interfaces.IGetStationDetailView;

public class GetStationDetailPresenter extends BasePresenter {
    private GetStationDetailModel model;
    private IGetStationDetailView view;
    public GetStationDetailPresenter(Context context, IGetStationDetailView view) {
        this.context = context;
        this.view = view;
        model = new GetStationDetailModel(this);
    }

    public void getStationDetail(String userId, String stationId) {
        this.view.showProgress("", false);
        this.model.doGetStationDetail(userId, stationId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        // The indicator is hidden before any branch, so it is dismissed on both failure paths as
        // well as on success.
        this.view.hideProgress();
        if (!isSuccess) {
            this.view.onGetStationDetailFailed("get advertising failed");
            return;
        }
        StationDetailResponse stationDetailResponse = this.model.getBean();
        // A successful request with no parsed bean is reported the same way as a failed request.
        if (stationDetailResponse != null) {
            this.view.onGetStationDetailSuccess(stationDetailResponse);
        } else {
            this.view.onGetStationDetailFailed("get advertising failed");
        }
    }
}
