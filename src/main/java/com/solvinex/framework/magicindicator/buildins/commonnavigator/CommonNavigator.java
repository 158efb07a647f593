package com.solvinex.framework.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of titles from a CommonNavigatorAdapter, with the adapter's indicator drawn
 * over them. In adjust mode the titles share the width equally; otherwise they keep their own
 * width and the strip scrolls to keep the selected one in view.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<View> mTitleViews = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;

    private boolean mAdjustMode;
    private boolean mAddMargins;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    private int mCurrentIndex;
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new FrameLayout(context);
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /**
     * When true, each title gets the margins set with setMarging*.
     */
    public void setAddMargins(boolean addMargins) {
        mAddMargins = addMargins;
    }

    public void setMargingLeft(int margin) {
        mMarginLeft = margin;
    }

    public void setMargingTop(int margin) {
        mMarginTop = margin;
    }

    public void setMargingRight(int margin) {
        mMarginRight = margin;
    }

    public void setMargingBottom(int margin) {
        mMarginBottom = margin;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /**
     * Rebuilds the titles and the indicator from the adapter, keeping the selected index.
     */
    public void notifyDataSetChanged() {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) {
            mContent.removeView((View) mIndicator);
        }
        mTitles.clear();
        mTitleViews.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            View view = (View) title;
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAddMargins) {
                params.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            }
            mTitleContainer.addView(view, params);
            mTitles.add(title);
            mTitleViews.add(view);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= mTitles.size()) {
            mCurrentIndex = 0;
        }
        onPageSelected(mCurrentIndex);
    }

    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (position >= 0 && position < mTitles.size()) {
            mTitles.get(position).onSelectFraction(1f - positionOffset);
            if (position + 1 < mTitles.size()) {
                mTitles.get(position + 1).onSelectFraction(positionOffset);
            }
        }
        updateIndicator();
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.get(i).onSelected(i == position);
        }
        if (mScrollOffset == 0f) {
            mScrollPosition = position;
        }
        updateIndicator();
        if (!mAdjustMode && position >= 0 && position < mTitleViews.size()) {
            View title = mTitleViews.get(position);
            mScrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - mScrollView.getWidth() / 2, 0);
        }
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(mTitleViews, mScrollPosition, mScrollOffset);
        }
    }
}
