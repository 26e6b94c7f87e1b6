/*
 * Queries the app upgrade endpoint: doCheckUpgrade posts the caller's version number, the Android
 * terminal type and Consts.H5_VERSION. The reply is kept as UpgradeBean for getBean() before the
 * listener hears true; a failure reports false.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.common.Consts;
import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;

public class UpgradeModel extends BaseModel {
    private static final String TAG = UpgradeModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/os/poly/appUpgrade/queryAppUpgradeVersion";
    private UpgradeBean bean;

    public UpgradeBean getBean() {
        return bean;
    }

    public UpgradeModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }

    public void doCheckUpgrade(String versionNo){
        HashMap<String,String> maps = new HashMap<>();
        maps.put("versionNo", versionNo);
        maps.put("terminalType", "android");//终端类型,安卓
        maps.put("h5VersionNo", Consts.H5_VERSION);
        mHttpClient.post(url,UpgradeBean.class,maps);
    }

    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        // Assigned ahead of onComplete so getBean() is current inside onCompleted; on failure it
        // keeps its last value.
        bean = (UpgradeBean) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        onComplete(false);
    }
}
