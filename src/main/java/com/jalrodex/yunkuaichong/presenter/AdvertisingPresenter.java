/*
 * Fetches advertisements through AdvertisingModel and passes the outcome to an
 * IGetAdvertisingView. getAdvertising starts the request. The model is built with this presenter
 * as its IModelComplete callback and reports back through onCompleted, which reads the parsed
 * response from the model. It then calls either the view's success method with the advertisement
 * list or its failure method.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.model.AdvertisingModel;
import com.jalrodex.yunkuaichong.model.bean.AdvertisingResponse;
import com.jalrodex.yunkuaichong.views.interfaces.IGetAdvertisingView;

public class AdvertisingPresenter extends BasePresenter {

    private AdvertisingModel model;
    private IGetAdvertisingView view;
    public AdvertisingPresenter(Context context, IGetAdvertisingView view) {
        this.context = context;
        this.view = view;
        model = new AdvertisingModel(this);
    }

    public void getAdvertising() {
        this.model.doGetAdvertising();
    }

    @Override
    public void onCompleted(boolean success) {
        if (!success) {
            this.view.onGetAdvertisingFailed("get advertising failed");
            return;
        }
        // A request can succeed yet leave no parsed bean, so a null response is reported as a
        // failure too.
        AdvertisingResponse response = this.model.getBean();
        if (response != null) {
            this.view.onGetAdvertisingSuccess(response.getAdvertisings());
        } else {
            this.view.onGetAdvertisingFailed("get advertising failed");
        }
    }
}
