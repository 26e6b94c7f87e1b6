/*
 * Two no-argument callbacks, one per map choice, gd and bd.
 */
package com.jalrodex.yunkuaichong.utils;

public interface OnNavTypeMenu {
    public void onGdSelect();
    public void onBdSelect();
}
