/*
 * Upgrade callbacks: success gives a new-version flag with an UpgradeBean, and failure gives a
 * message.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;

/**
 * 升级接口
 */
public interface IUpgradeView extends IBaseView{

    void onGetUpgradeSuccess(boolean isNewVersion, UpgradeBean bean);
    void onGetUpgradeFailed(String msg);

}
