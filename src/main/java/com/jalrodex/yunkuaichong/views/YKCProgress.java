/*
 * Custom progress bar drawn entirely in onDraw. It paints a gradient background tiled with slash
 * bitmaps, then, below 100, an arc bitmap at the progress edge with a light fill over the rest.
 * setProgress stores the value and requests a redraw. The two bitmaps and paints are created
 * lazily on first draw and reused, and release recycles the bitmaps so the getters would decode
 * them again.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.utils.Utils;

public class YKCProgress extends View {

    private int mProgress;
    private Paint mBgPaint;
    private Paint mBitmapPaint;
    private Bitmap mBitmapSlash;
    private Bitmap mBitmapArc;

    public YKCProgress(Context context) {
        super(context);
    }

    public YKCProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YKCProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YKCProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * postInvalidate may be called from any thread, not only the UI thread.
     */
    public void setProgress(int progress) {
        Log.d("YKCdad", "YKCdad setProgress " + progress);
        this.mProgress = progress;
        postInvalidate();
    }

    public void hide() {

    }

    private void release() {
        if (mBitmapSlash != null && !mBitmapSlash.isRecycled()) {
            mBitmapSlash.recycle();
            mBitmapSlash = null;
        }
        if (mBitmapArc != null && !mBitmapArc.isRecycled()) {
            mBitmapArc.recycle();
            mBitmapArc = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawProgress(canvas);
    }

    private void drawBg(Canvas canvas) {
        int bgWidth = getWidth();
        int bgHeight = getHeight();
        LinearGradient linearGradient = new LinearGradient(0, 0, bgWidth, bgHeight
                , new int[]{0xFF18B3F9, 0xFF5B81FE}
                , null, Shader.TileMode.REPEAT);
        getBgPaint().setShader(linearGradient);

        canvas.drawRect(0, 0, bgWidth, bgHeight, mBgPaint);

        // Each slash is 1.75 times the height wide, with 6 dp before it, and only whole slots are
        // drawn. A 20 px height gives 35 px slashes; with 18 px spacing a 1080 px width fits 1080
        // / 53 = 20 slashes.
        int slashWidth = (int) (bgHeight * 1.75);
        int slashSpace = Utils.dip2px(getContext(), 6);
        int slashItemWidth = slashSpace + slashWidth;
        Rect srcRect = new Rect(0, 0, slashWidth, bgHeight);
        for (int i = 0; i < bgWidth / slashItemWidth; i++) {
            int firstLeft = i * slashItemWidth + slashSpace;
            Rect dstRect = new Rect(firstLeft, 0, firstLeft + slashWidth, 0 + bgHeight);
            canvas.drawBitmap(getBitmapSlash(), srcRect, dstRect, getBitmapPaint());
        }
    }

    private void drawProgress(Canvas canvas) {
        // At 100 or above nothing covers the background, so the bar looks full.
        if (mProgress >= 100)
            return;
        int bgWidth = getWidth();
        int bgHeight = getHeight();
        // With width 1000, height 20 and progress 30, the square arc spans 300 to 320 and the
        // light fill covers 320 to 1000.
        int progressWidth = (int) (bgWidth * (mProgress / 100.0));
        Rect srcRect = new Rect(0, 0, bgHeight, bgHeight);
        Rect dstRect = new Rect(progressWidth, 0, progressWidth + bgHeight, 0 + bgHeight);
        canvas.drawBitmap(getBitmapArc(), srcRect, dstRect, getBitmapPaint());
        Paint cp = new Paint();
        cp.setColor(0xFFF8F8F8);
        cp.setStyle(Paint.Style.FILL);
        canvas.drawRect(progressWidth + bgHeight, 0, bgWidth, bgHeight, cp);
    }

    public Paint getBgPaint() {
        if (mBgPaint == null)
            mBgPaint = new Paint();
        return mBgPaint;
    }

    public Paint getBitmapPaint() {
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
        }
        return mBitmapPaint;
    }

    public Bitmap getBitmapSlash() {
        if (mBitmapSlash == null) {
            mBitmapSlash = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_progress_slash);
        }
        return mBitmapSlash;
    }

    public Bitmap getBitmapArc() {
        if (mBitmapArc == null) {
            mBitmapArc = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_progress_arc);
        }
        return mBitmapArc;
    }
}
