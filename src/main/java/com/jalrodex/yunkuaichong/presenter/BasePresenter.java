/*
 * Common base for the presenters: each subclass acts as an IModelComplete callback and keeps its
 * Android context here.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.model.IModelComplete;

public abstract class BasePresenter implements IModelComplete {

    private static final String TAG = "BasePresenter";

    protected Context context;

    protected void onGetDataErr() {
        if (this.context == null)
            return;
    }
}
