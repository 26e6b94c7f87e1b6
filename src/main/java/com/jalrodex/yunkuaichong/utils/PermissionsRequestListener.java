/*
 * Callbacks that a PermissionsHelper request stores; NavUtil navigates from onGot and falls back
 * to a 0,0 start in onGotFailed.
 */
package com.jalrodex.yunkuaichong.utils;

public interface PermissionsRequestListener {
    public void onGot();
    public void onGotFailed(String itemsGotFailed);
}
