/*
 * Wraps another title view in a frame and forwards both selection callbacks to it. While no inner
 * title is set, both callbacks do nothing.
 */
package com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A frame around an inner title (a View), passing the selection on to it.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView mInnerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // Any earlier child, whether an inner title or something else, is removed first, so only
        // the new title stays in the frame.
        removeAllViews();
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView != null) {
            // The inner title must also be a View, otherwise this cast throws ClassCastException.
            // It is sized to fill the frame.
            addView((View) innerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSelected(boolean selected) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(selected);
        }
    }

    @Override
    public void onSelectFraction(float fraction) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelectFraction(fraction);
        }
    }
}
