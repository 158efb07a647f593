package com.solvinex.framework.base;

/**
 * Base for mvip pages started over others: BaseComFragment's life cycle, with the content
 * wrapped for swipe-back unless isAddToSwipeBack returns false.
 */
public abstract class BaseBackFragment extends BaseComFragment {

    @Override
    protected boolean isAddToSwipeBack() {
        return true;
    }
}
