/*
 * Scales a title linearly with its selection fraction, from mMinScale at 0 to full size at 1,
 * after the inherited color blend.
 */
package com.solvinex.framework.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A color-blending title that also grows from minScale (not selected) to full size (selected).
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void onSelected(boolean selected) {
        super.onSelected(selected);
        // Selection snaps to the ends of the same formula: 1 gives full size and 0 gives
        // mMinScale.
        setScale(selected ? 1f : 0f);
    }

    @Override
    public void onSelectFraction(float fraction) {
        super.onSelectFraction(fraction);
        setScale(fraction);
    }

    private void setScale(float fraction) {
        // With the default 0.75, fraction 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
        float scale = mMinScale + (1f - mMinScale) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }
}
