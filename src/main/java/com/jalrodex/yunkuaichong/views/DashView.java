/*
 * Draws one dashed line through the middle of the view, either across its width or down its
 * height. The dash length, gap, thickness, color and orientation come from the DividerView
 * attributes.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalrodex.yunkuaichong.R;

public class DashView extends View {

    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private Paint mPaint;
    private int orientation;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int dashWidth;
        final int dashGap;
        final int lineHeight;
        final int lineColor;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        try {
            // The defaults are raw pixels, not dp: 5 px dashes with 5 px gaps and a 3 px line when
            // the attributes are absent.
            dashWidth = a.getDimensionPixelSize(R.styleable.DividerView_dv1DashWidth, 5);
            dashGap = a.getDimensionPixelSize(R.styleable.DividerView_dv2DashGap, 5);
            lineHeight = a.getDimensionPixelSize(R.styleable.DividerView_dv3LineHeight, 3);
            lineColor = a.getColor(R.styleable.DividerView_dv4LineColor, Color.BLACK);
            orientation = a.getInt(R.styleable.DividerView_dv5Orientation, ORIENTATION_HORIZONTAL);
        } finally {
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineHeight);
        // Phase 0 starts the pattern with a full dash at the line's start.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
    }

    /**
     * Although named setBgColor, this sets the dash color, and invalidate redraws the line with
     * it.
     */
    public void setBgColor(@NonNull int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any orientation value other than 0 draws vertically; in a 200 x 10 px horizontal view
        // the line runs from (0, 5) to (200, 5).
        if (orientation == ORIENTATION_HORIZONTAL) {
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }

    }
}
