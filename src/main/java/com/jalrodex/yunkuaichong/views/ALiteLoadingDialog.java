/*
 * Keeps one app-wide modal loading dialog in a static field: showDialog either keeps it or
 * replaces it, and hideDialog dismisses and clears it. While it is visible it swallows touches and
 * most keys, and Back closes it only when it was created cancelable.
 */
package com.jalrodex.yunkuaichong.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;

public class ALiteLoadingDialog extends Dialog {
    private static final String TAG = "ALiteLoadingDialog";
    private static ALiteLoadingDialog sDialog;

    private Context mContext = null;
    private boolean mCanCanceled = false;
    private ImageView mIvLoading = null;
    private TextView mTvMsg = null;

    private ALiteLoadingDialog(Context context) {
        super(context, R.style.sy_dialog_loading);
        mContext = context;
    }

    private ALiteLoadingDialog(Context context, String msg, int imgResId, boolean canCanceled, final Handler handler) {
        super(context, R.style.sy_dialog_loading);
        mContext = context;
        mCanCanceled = canCanceled;
        setContentView(R.layout.dialog_loading);

        setCancelable(mCanCanceled);
    }

    public static void showDialog(Context context, String msg, int imgResId, boolean canCanceled, final Handler handler) {
        Log.d("showloading",context+"");
        // 同一个界面已在显示时不重复弹出
       if (sDialog!=null&&sDialog.isShowing()){
           // Compared by reference: a second request from the same Context while the dialog is
           // showing is ignored, and one from another Context dismisses the old dialog first.
           if (context==sDialog.mContext) {
               Log.d("showloading",context+"same "+sDialog.mContext);
               return;
           }
           sDialog.dismiss();
       }
        sDialog = new ALiteLoadingDialog(context, msg, imgResId, canCanceled, handler);
        // Exceptions from show are printed, not rethrown, and sDialog stays set to the dialog that
        // was not shown.
        try {
            if (sDialog != null) {
                sDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hideDialog() {
        try {
            if (sDialog != null) {
                sDialog.dismiss();
            }
            // Clearing the field makes the next showDialog build a new dialog instead of matching
            // a dismissed one.
            sDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back closes the dialog only when it is cancelable and is consumed otherwise;
                // HOME passes to super, and every other key-down is consumed.
                if (mCanCanceled) {
                    hideDialog();
                } else {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                // HOME 键交给系统处理
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming each touch-down keeps every gesture from reaching the dialog's views and the
        // default touch-outside handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
