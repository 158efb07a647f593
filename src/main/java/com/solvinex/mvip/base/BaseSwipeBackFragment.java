package com.solvinex.mvip.base;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Common parent of the NorbeLix fragments (BaseFragment, BaseOldFragment). They use the
 * Fragmentation members (_mActivity, start) and the swipe-back ones (attachToSwipeBack,
 * setSwipeBackEnable) inherited from here.
 */
public class BaseSwipeBackFragment extends SwipeBackFragment {
}
