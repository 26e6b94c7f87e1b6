/*
 * Wraps an existing dialog and two text views and shows download progress as a bar and a
 * percentage; hide dismisses the dialog.
 */
package com.jalrodex.yunkuaichong.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.utils.Utils;

public class ProgressView {
    private Context mContext;
    private AlertDialog dialog;
    private TextView tvProgress;
    private TextView tvPrecent;

    public ProgressView(Context context, AlertDialog dialog, TextView tvProgress, TextView tvPrecent) {
        this.mContext = context;
        this.dialog = dialog;
        this.tvProgress = tvProgress;
        this.tvPrecent = tvPrecent;
    }

    /**
     * The bar's width is the screen width scaled by progress, so 1080 px at 40 gives 432 px.
     * Progress is not clamped, and either view may be null.
     */
    public void showProgress(int progress) {
        if (tvProgress != null) {
            ViewGroup.LayoutParams lparams = tvProgress.getLayoutParams();
            int width = (int) (Utils.getScreenWidth(mContext) * progress / 100.0);
            lparams.width = width;
            tvProgress.setLayoutParams(lparams);
        }
        if (tvPrecent != null) {
            tvPrecent.setText(progress + "%");
        }
    }

    public void hide() {
        if (dialog != null)
            dialog.dismiss();
    }

}
