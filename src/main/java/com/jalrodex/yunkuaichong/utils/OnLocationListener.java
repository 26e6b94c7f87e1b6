/*
 * Outcome of one location request: a LocationBean, or a description string.
 */
package com.jalrodex.yunkuaichong.utils;

import com.jalrodex.yunkuaichong.bean.LocationBean;

public interface OnLocationListener {
	public void onLocationSuccess(LocationBean location);
	public void onLocationFailed(String description);
}
