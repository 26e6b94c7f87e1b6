/*
 * Callbacks delivering a loaded list of Advertisting items, or a failure message, plus the
 * inherited progress dialog calls.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

import com.jalrodex.yunkuaichong.bean.Advertisting;

import java.util.List;

public interface IGetAdvertisingView extends IBaseView {
    void onGetAdvertisingSuccess(List<Advertisting> advs);

    void onGetAdvertisingFailed(String msg);
}
