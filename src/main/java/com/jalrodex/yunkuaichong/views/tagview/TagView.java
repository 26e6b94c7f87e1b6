/*
 * A ViewGroup that turns Tag objects into TextView chips with a pressed and normal background,
 * then positions them in rows. Measuring and layout share one routine, place: onMeasure runs it
 * without moving children to find the size, and onLayout runs it again to set each child's frame.
 * Children are measured unconstrained, so every chip keeps its natural width and wrapping is
 * decided only by place. Spacing and padding are kept in dp and converted to pixels each time they
 * are used.
 */
package com.jalrodex.yunkuaichong.views.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.utils.Utils;

/**
 * Lays out its tags as rounded, bordered text chips from left to right, wrapping to a new line when
 * a chip does not fit. In single-line mode the chips that do not fit on the first line are not shown.
 */
public class TagView extends ViewGroup {
    private static final int SPACING_DP = 6;
    private static final int PADDING_H_DP = 6;
    private static final int PADDING_V_DP = 2;

    /**
     * Read by place on every pass, so a change only needs a new layout pass, not new chips.
     */
    private boolean singleLine = false;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        // Measured size and chip positions both depend on this flag, so a full measure and layout
        // is requested.
        requestLayout();
    }

    public void addTag(Tag tag) {
        TextView chip = new TextView(getContext());
        chip.setText(tag.text);
        chip.setSingleLine(true);
        chip.setTextColor(tag.tagTextColor);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        int padH = Utils.dip2px(getContext(), PADDING_H_DP);
        int padV = Utils.dip2px(getContext(), PADDING_V_DP);
        // The same horizontal and vertical padding is given to every chip, so the tag's text size
        // alone sets how tall each chip is.
        chip.setPadding(padH, padV, padH, padV);

        // The border width is given in dp and converted to pixels here; the corner radius is
        // passed on as pixels unchanged.
        int border = Utils.dip2px(getContext(), tag.layoutBorderSize);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed shape must be added before it or it would never show.
        background.addState(new int[]{android.R.attr.state_pressed},
                chipShape(tag.layoutColorPress, tag.layoutBorderColor, border, tag.radius));
        background.addState(new int[]{},
                chipShape(tag.layoutColor, tag.layoutBorderColor, border, tag.radius));
        chip.setBackground(background);
        addView(chip);
    }

    private static GradientDrawable chipShape(int color, int borderColor, int borderWidth, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setStroke(borderWidth, borderColor);
        shape.setCornerRadius(radius);
        return shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        // Each chip is measured with no width limit so it reports the full width of its
        // single-line text; place then decides where it goes.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int[] size = place(maxWidth, false);
        // An exact width is used as given; otherwise the view takes the width its rows need,
        // capped at the width offered.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(size[0], maxWidth);
        setMeasuredDimension(width, resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width actually granted is passed in, so chips wrap at the same points they did while
        // measuring, as long as that width matches the measured one.
        place(r - l, true);
    }

    /**
     * Places the chips in rows within maxWidth; returns the used width and height. With doLayout
     * the chips are laid out, and those left out in single-line mode get an empty frame.
     */
    private int[] place(int maxWidth, boolean doLayout) {
        int spacing = Utils.dip2px(getContext(), SPACING_DP);
        int left = getPaddingLeft();
        // With no width limit, right is Integer.MAX_VALUE and chips never wrap.
        int right = maxWidth == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxWidth - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > left test always lets a row's first chip be placed, even when it is wider
            // than the row, so a chip too wide for the row never leaves an empty row behind.
            // Example at density 2, with no padding and 12 px spacing, in a 200 px row: chips of
            // 90, 90 and 90 end at 90 and 192, and the third would end at 294, so it moves to a
            // new row.
            if (!full && x > left && x + w > right) {
                if (singleLine) {
                    // Once set, full stays true, so in single-line mode every later chip is hidden
                    // even if it would fit.
                    full = true;
                } else {
                    x = left;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
            }
            if (full) {
                if (doLayout) {
                    // A chip that is left out gets an empty frame so it does not stay visible at
                    // an old position.
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (doLayout) {
                child.layout(x, y, x + w, y + h);
            }
            // Because x starts at the left padding, usedWidth already includes it, and only the
            // right padding is added in the result.
            usedWidth = Math.max(usedWidth, x + w);
            rowHeight = Math.max(rowHeight, h);
            x += w + spacing;
        }
        // The height is the top of the last row plus that row's tallest chip; with no visible
        // chips, only the top and bottom padding remain.
        return new int[]{usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom()};
    }
}
