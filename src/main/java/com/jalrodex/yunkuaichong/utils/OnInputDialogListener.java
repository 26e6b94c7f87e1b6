package com.jalrodex.yunkuaichong.utils;

public interface OnInputDialogListener {
	/**
	 * okClicked is false when the dialog was cancelled.
	 */
	public void onInput(boolean okClicked,String input);
}
