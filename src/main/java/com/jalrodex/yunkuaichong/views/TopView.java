/*
 * Custom title bar that inflates view_top_bar into itself and forwards back and close taps to a
 * single OnTopViewListener. Its methods toggle the two buttons, set the title and clear the bar's
 * background.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;

public class TopView extends LinearLayout {
    private Context mContext;
    private TextView tvTitle;
    private ImageButton ivbtnBack;
    private ImageView ivClose;
    private RelativeLayout bgView;

    private OnTopViewListener mTopViewListener;

    public TopView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Every constructor ends here, and the layout must contain top_title, top_back, iv_close_page
     * and top_bar. Taps made before setListener, or after it is given null, are ignored. The close
     * icon reports onAction.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_top_bar, this);
        tvTitle = findViewById(R.id.top_title);
        ivbtnBack = findViewById(R.id.top_back);
        ivClose = findViewById(R.id.iv_close_page);
        ivbtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopViewListener != null)
                    mTopViewListener.onBack();
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopViewListener != null)
                    mTopViewListener.onAction();
            }
        });

        bgView = findViewById(R.id.top_bar);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button frees its space.
     */
    public void showClose(boolean visible) {
        ivClose.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBack(boolean visible) {
        ivbtnBack.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isBackShow() {
        return ivbtnBack.getVisibility() == VISIBLE;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setListener(OnTopViewListener listener) {
        mTopViewListener = listener;
    }

    /**
     * Only the inner top_bar is made transparent, not this layout itself.
     */
    public void setNullBg() {
        bgView.setBackgroundColor(Color.TRANSPARENT);
    }

    public interface OnTopViewListener {
        void onBack();

        void onAction();
    }
}
