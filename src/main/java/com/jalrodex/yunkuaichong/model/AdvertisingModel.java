/*
 * Fetches advertising: doGetAdvertising posts a fixed set of form parameters, with empty operator
 * and city ids, to the advertising query endpoint. The reply comes back through the listener
 * callbacks; a success is stored as AdvertisingResponse and the IModelComplete listener hears
 * true, and a failure reports false.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.model.bean.AdvertisingResponse;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;

public class AdvertisingModel extends BaseModel {
    private static final String TAG = AdvertisingModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/appAdvertising/queryAdvertisingByParams";
    private AdvertisingResponse bean;

    public AdvertisingResponse getBean() {
        return bean;
    }

    public AdvertisingModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }
    
    public void doGetAdvertising(){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("advertisingLaunchType", "2");
        maps.put("launchAppType", "1");
        maps.put("showType", "1");
        maps.put("operatorId", "");
        maps.put("cityId", "");
        mHttpClient.post(url,AdvertisingResponse.class,maps);
    }
    
    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        // Set before onComplete so the listener can already read it through getBean() inside
        // onCompleted.
        bean = (AdvertisingResponse) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        // On failure bean keeps its previous value, or null if no call has succeeded yet.
        onComplete(false);
    }
}
