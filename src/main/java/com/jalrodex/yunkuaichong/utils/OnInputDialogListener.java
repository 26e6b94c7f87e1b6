package com.jalrodex.yunkuaichong.utils;

public interface OnInputDialogListener {
	/**
	 * cancelled is true when the dialog was cancelled (with an empty input), false for a confirmed
	 * input.
	 */
	public void onInput(boolean cancelled,String input);
}
