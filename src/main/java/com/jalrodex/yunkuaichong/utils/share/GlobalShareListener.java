/*
 * Holds one process-wide ShareListener; getListener substitutes a do-nothing listener when none is
 * set, so callers can invoke it without a null check.
 */
package com.jalrodex.yunkuaichong.utils.share;

public class GlobalShareListener {

    private static class NullShareListener implements ShareListener {
        @Override
        public void onShareSuccess() {

        }

        @Override
        public void onShareFailed(String err) {

        }
    }

    private static  ShareListener sListener = null;

    public static ShareListener getListener() {
        if (sListener == null) {
            sListener = new NullShareListener();
        }
        return sListener;
    }

    /**
     * Passing null brings back the do-nothing listener on the next getListener call.
     */
    public static void setListener(ShareListener listener) {
        sListener = listener;
    }

}
