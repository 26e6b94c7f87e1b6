/*
 * Two upgrade choices: goUpgrade receives a URL string; skipUpgrade takes nothing.
 */
package com.jalrodex.yunkuaichong.utils;

public interface OnUpgradeListener {
	public void goUpgrade(String url);
	public void skipUpgrade();
}
