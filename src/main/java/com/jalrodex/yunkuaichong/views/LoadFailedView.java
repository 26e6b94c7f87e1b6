/*
 * Panel shown when a load fails, hidden by default: it inflates view_load_failed into itself, and
 * its refresh button reports taps through OnLoadFailedViewListener. show and hide only change
 * visibility.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrodex.yunkuaichong.R;

public class LoadFailedView extends FrameLayout {

    private OnLoadFailedViewListener mListener;
    private Context mContext;

    public LoadFailedView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LoadFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LoadFailedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadFailedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root adds the layout's views as children of this
        // FrameLayout; every constructor ends here.
        LayoutInflater.from(mContext).inflate(R.layout.view_load_failed, this);
        // The layout must contain btn_refresh, or findViewById returns null and this call throws.
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener, or while the listener is null, are ignored.
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });

        // Starts GONE, so it takes no space until show is called.
        setVisibility(GONE);
    }

    public void setListener(OnLoadFailedViewListener mListener) {
        this.mListener = mListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Called once per refresh tap while a listener is set.
     */
    public interface OnLoadFailedViewListener {
        void onRefresh();
    }

}
