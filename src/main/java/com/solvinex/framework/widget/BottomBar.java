/*
 * A horizontal bar of equally weighted tabs that keeps one tab selected and reports changes to a
 * single listener. addItem fixes each tab's position when it is added and wires its click to
 * select(), and setCurrentItem later runs the same select() on the main thread. select() compares
 * against the current position to tell a reselect from a change.
 */
package com.solvinex.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BottomBarTab, each the same width. Tab 0 starts selected. Tapping the selected tab
 * again reports onTabReselected.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * Starts at 0 without any tab marked selected, because select() only marks tabs on a change.
     */
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The position is the count before adding, so tabs are numbered 0, 1, 2 in the order
        // added.
        final int position = mTabs.size();
        tab.setTabPosition(position);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        // Width 0 with weight 1 shares the width equally, so three tabs in 300 px get 100 px each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
        return this;
    }

    /**
     * Selects as a tap would, posted so that it runs after the caller has finished setting up
     * (the listener and what it switches between).
     */
    public void setCurrentItem(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        });
    }

    public BottomBarTab getItem(int position) {
        return mTabs.get(position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        // Tapping or setting the current tab only reports onTabReselected; the selection states
        // and mCurrentPosition stay as they are.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            // onTabSelected comes before onTabUnselected, and both run after mCurrentPosition
            // already holds the new tab.
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
