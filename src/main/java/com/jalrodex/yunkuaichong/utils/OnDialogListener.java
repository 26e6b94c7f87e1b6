/*
 * OK and Cancel click callbacks; PermissionUtil opens app settings from onOkClick.
 */
package com.jalrodex.yunkuaichong.utils;

import android.view.View;

public interface OnDialogListener {
	public void onOkClick(View v);
	public void onCancelClick(View v);
}
