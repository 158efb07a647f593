/*
 * Draws one rounded bar along the bottom of the view beneath the current title and slides it
 * towards the next title as the pager reports scroll progress. onPageScrolled stores the titles,
 * page and offset and asks for a redraw. onDraw then moves each end of the bar on its own between
 * the two titles' edges, which left() and right() work out according to the mode.
 */
package com.solvinex.framework.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

/**
 * A line along the bottom edge under the selected title. While the pager scrolls, its left end
 * moves with the start interpolator and its right end with the end interpolator.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 1;

    /**
     * Any value other than MODE_EXACTLY behaves as MODE_MATCH_EDGE in left() and right().
     */
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int[] mColors = {Color.RED};

    private List<View> mTitles = Collections.emptyList();
    private int mPosition;
    private float mPositionOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults in pixels are 3 dp tall and 10 dp long, so at density 2 they are 6 px and 20
        // px.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator;
    }

    /**
     * One color for all pages, or one per page (repeating).
     */
    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float positionOffset) {
        // The list is kept as given and read again on each draw, so the titles' current positions
        // are what count.
        mTitles = titles;
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the first scroll report the list is empty, so position 0 fails this check and
        // nothing is drawn. A page outside the list likewise draws nothing.
        if (mPosition < 0 || mPosition >= mTitles.size()) {
            return;
        }
        View current = mTitles.get(mPosition);
        // On the last page next is the same view, so the bar stays put whatever the offset.
        View next = mTitles.get(Math.min(mPosition + 1, mTitles.size() - 1));
        // Separate interpolators let the two ends move at different rates, which stretches the bar
        // mid-scroll. For example, with linear interpolation, offset 0.5, current spanning 0..100
        // and next spanning 100..220, left is 50 and right is 160.
        float left = lerp(left(current), left(next), mStartInterpolator.getInterpolation(mPositionOffset));
        float right = lerp(right(current), right(next), mEndInterpolator.getInterpolation(mPositionOffset));
        mRect.set(left, getHeight() - mLineHeight, right, getHeight());
        // Colors repeat by page, so with three colors page 4 uses mColors[1]. The color follows
        // the page being scrolled from, not the offset.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(View title) {
        // MODE_EXACTLY centres a span of lineWidth. A title at left 0 and width 100, with
        // lineWidth 30, gives 35 to 65.
        return mMode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - mLineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mMode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() + mLineWidth) / 2 : title.getRight();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
