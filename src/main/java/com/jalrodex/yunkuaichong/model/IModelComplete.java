/*
 * Callback a model uses to report whether its request succeeded.
 */
package com.jalrodex.yunkuaichong.model;

public interface IModelComplete{
    void onCompleted(boolean isSuccess);
}
