/*
 * Fetches charging stations along a planned route: doGetStations sends the user id and the route
 * steps turned into one JSON string with Gson. The reply is then stored as
 * RoutePlanStationsResponse and the listener is told the outcome; a failure reports false.
 */
package com.jalrodex.yunkuaichong.model;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.bean.RouteStep;
import com.jalrodex.yunkuaichong.model.bean.RoutePlanStationsResponse;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;
import java.util.List;

public class RoutePlanNearbyModel extends BaseModel {
    private static final String TAG = RoutePlanNearbyModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/powerStation/queryStationListForLXGH";
    private RoutePlanStationsResponse bean;

    public RoutePlanStationsResponse getBean() {
        return bean;
    }

    public RoutePlanNearbyModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }

    public void doGetStations(String userId,List<RouteStep> steps){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userId", userId);
        // The whole list travels as a single form value; an empty list becomes "[]" and a null
        // list becomes "null".
        maps.put("steps", new Gson().toJson(steps));
        mHttpClient.post(url,RoutePlanStationsResponse.class,maps);
    }

    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        bean = (RoutePlanStationsResponse) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        // A failure leaves bean at its previous value.
        onComplete(false);
    }
}
