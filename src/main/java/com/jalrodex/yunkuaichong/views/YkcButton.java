/*
 * Button that drops repeat taps: a click reaches the listener only if at least clickInterval
 * milliseconds (default 1000) have passed since the last accepted click.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class YkcButton extends AppCompatButton {

    private int clickInterval = 1000;
    private ClickListener listener;
    private long lastClickTimeStamp = 0;

    public YkcButton(Context context) {
        super(context);
    }

    public YkcButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YkcButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickInterval(int clickInterval) {
        this.clickInterval = clickInterval;
    }

    /**
     * Replaces any earlier OnClickListener. The first click always passes because the timestamp
     * starts at 0, and dropped clicks do not move the timestamp. With 1000 ms, an accepted tap at
     * 5000 blocks a tap at 5600 but allows one at 6000.
     */
    public void setClickListener(ClickListener clickListener) {
        this.listener = clickListener;

        this.setOnClickListener(view -> {
            long nowTimeStamp = System.currentTimeMillis();
            Log.d("last-click", "" + lastClickTimeStamp);
            Log.d("last-clicknow", "" + nowTimeStamp);
            Log.d("last-clickinteral", "" + (lastClickTimeStamp > 0 && nowTimeStamp - lastClickTimeStamp < clickInterval));
            if (lastClickTimeStamp > 0 && nowTimeStamp - lastClickTimeStamp < clickInterval) {
                return;
            }
            lastClickTimeStamp = nowTimeStamp;
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
