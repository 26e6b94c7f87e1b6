/*
 * Checks a serial number through CheckSNModel and tells an ICheckSNView whether it resolved to a
 * gun number. checkSn starts the request, and onCompleted reads the model's response once the
 * model reports back.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.model.CheckSNModel;
import com.jalrodex.yunkuaichong.model.bean.CheckSNResponse;
import com.jalrodex.yunkuaichong.views.interfaces.ICheckSNView;

public class CheckSNPresenter extends BasePresenter {
    private CheckSNModel model;
    private ICheckSNView view;

    public CheckSNPresenter(Context context, ICheckSNView view) {
        this.context = context;
        this.view = view;
        model = new CheckSNModel(this);
    }

    public void checkSn(String sn) {
         model.doCheckSn(sn);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            // A failed request gets a fixed retry message rather than a message from the server.
            view.onCheckSNFailed("网络异常，请重试");
            return;
        }
        // Success needs a gun number that is both non-null and non-empty; a null or "" gun number
        // sends the server's own message to onCheckSNFailed.
        CheckSNResponse checkSNResponse = model.getBean();
        if (checkSNResponse.getGunNo() == null) {
            view.onCheckSNFailed(checkSNResponse.getMessage());
        } else {
            if (checkSNResponse.getGunNo().length() > 0) {
                view.onCheckSNSuccess(checkSNResponse.getGunNo());
            } else {
                view.onCheckSNFailed(checkSNResponse.getMessage());
            }
        }
    }
}
