/*
 * Looks up a gun number by pile name: doCheckSn posts the Android terminal type,
 * Consts.H5_VERSION, a fixed charge type and the given name. onResponseSuccess then stores the
 * reply as CheckSNResponse and onComplete tells the listener; a failure reports false.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.common.Consts;
import com.jalrodex.yunkuaichong.model.bean.CheckSNResponse;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;

public class CheckSNModel extends BaseModel {
    private static final String TAG = CheckSNModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/pile/getGunNoByGunName";
    private CheckSNResponse bean;

    public CheckSNResponse getBean() {
        return bean;
    }

    public CheckSNModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }
    
    public void doCheckSn(String sn){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("terminalType","android");
        maps.put("h5VersionNo", Consts.H5_VERSION);
        maps.put("chargeType","1000197");
        maps.put("pileName",sn);
        mHttpClient.post(url,CheckSNResponse.class,maps);
    }
    
    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        // Read bean only after a true result; a failed call leaves the previous value in place.
        bean = (CheckSNResponse) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        onComplete(false);
    }
}
