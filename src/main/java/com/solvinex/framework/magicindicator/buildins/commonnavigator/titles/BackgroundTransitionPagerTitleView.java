/*
 * Swaps a title's background resource between the normal and the selected one, on top of the
 * scaling and color blending it inherits. Both selection callbacks go through showBackground,
 * which only touches the view when the resource actually changes.
 */
package com.solvinex.framework.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A scaling title that also swaps its background: the selected one (a drawable resource) when
 * selected, the normal one otherwise (0 = none).
 */
public class BackgroundTransitionPagerTitleView extends ScaleTransitionPagerTitleView {

    private int mSelectedBackground;
    private int mNormalBackground;
    /**
     * -1 matches neither resource set here, so the first call always applies a background, even 0,
     * which clears it.
     */
    private int mShownBackground = -1;

    public BackgroundTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setSelectedBackground(int selectedBackground) {
        mSelectedBackground = selectedBackground;
    }

    public void setNormalBackground(int normalBackground) {
        mNormalBackground = normalBackground;
    }

    @Override
    public void onSelected(boolean selected) {
        super.onSelected(selected);
        showBackground(selected ? mSelectedBackground : mNormalBackground);
    }

    @Override
    public void onSelectFraction(float fraction) {
        super.onSelectFraction(fraction);
        // the background changes halfway
        showBackground(fraction >= 0.5f ? mSelectedBackground : mNormalBackground);
    }

    private void showBackground(int background) {
        // Skips repeated setBackgroundResource calls while a scroll keeps reporting fractions on
        // the same side of 0.5.
        if (background != mShownBackground) {
            mShownBackground = background;
            setBackgroundResource(background);
        }
    }
}
