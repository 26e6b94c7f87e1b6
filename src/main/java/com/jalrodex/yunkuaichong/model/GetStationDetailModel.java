/*
 * Fetches a station's details for sharing: doGetStationDetail posts the user id, station id and a
 * fixed type of "0" to the station-share endpoint. The reply is kept as StationDetailResponse for
 * getBean() before the listener hears true; a failure reports false.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.model.bean.StationDetailResponse;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;

public class GetStationDetailModel extends BaseModel {
    private static final String TAG = GetStationDetailModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/powerStation/queryStationInfoForShare";
    private StationDetailResponse bean;

    public StationDetailResponse getBean() {
        return bean;
    }

    public GetStationDetailModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }
    
    //获取分享桩
    public void doGetStationDetail(String userId,String stationId){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userId",userId);
        maps.put("stationId",stationId);
        maps.put("type","0");
        mHttpClient.post(url,StationDetailResponse.class,maps);
    }
    
    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        // Assigned before onComplete so onCompleted can already read it; a failed call leaves the
        // earlier bean unchanged.
        bean = (StationDetailResponse) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        onComplete(false);
    }
}
