/*
 * Checks through UpgradeModel whether a newer app version exists and reports to an IUpgradeView.
 * doCheckUpgrde records the start time and sends the current version. onCompleted gives the view
 * an update flag with the full UpgradeBean, or a failure message.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.model.UpgradeModel;
import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;
import com.jalrodex.yunkuaichong.views.interfaces.IUpgradeView;

public class UpgradePresenter extends BasePresenter {
    private UpgradeModel model;
    private IUpgradeView view;
    /**
     * Wall-clock time in milliseconds at which the latest check started.
     */
    long startTime;
    public UpgradePresenter(Context context, IUpgradeView view) {
        this.context = context;
        this.view = view;
        model = new UpgradeModel(this);
    }

    public void doCheckUpgrde(String appVersion) {
        startTime = System.currentTimeMillis();
        this.model.doCheckUpgrade(appVersion);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            this.view.onGetUpgradeFailed("check upgrade failed");
            return;
        }
        UpgradeBean upgradeBean = this.model.getBean();
        if (upgradeBean != null) {
            // Comparing with "1".equals keeps a null flag from throwing, and any value other than
            // exactly "1" means no update.
            this.view.onGetUpgradeSuccess("1".equals(upgradeBean.getIsUpdateFlag()), upgradeBean);
        } else {
            this.view.onGetUpgradeFailed("check upgrade failed");
        }
    }
}
