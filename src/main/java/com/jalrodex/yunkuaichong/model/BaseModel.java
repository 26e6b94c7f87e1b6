/*
 * Base for request models: subclasses set mComplete and mHttpClient in their constructors, and
 * onComplete passes the outcome to mComplete when one is set.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.network.http.IHttpClient;
import com.jalrodex.yunkuaichong.network.http.MyHttpResponseListener;

public abstract class BaseModel extends MyHttpResponseListener {
    private static final String TAG = "BasePresenter";
    /**
     * Not final; subclass url constants copy it when their class loads.
     */
    public static String BASE_URL ="https://gw.charging-service.example";
    
    protected IModelComplete mComplete;//Model完成的回调监听--通知ViewModel

    protected IHttpClient mHttpClient;
    
    protected void onComplete(boolean isSuccess) {
        if (mComplete != null)
            mComplete.onCompleted(isSuccess);    
    };
}
