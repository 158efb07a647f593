package com.solvinex.framework.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A title whose color blends from normal to selected as the pager scrolls onto its page.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectFraction(float fraction) {
        setTextColor((Integer) EVALUATOR.evaluate(fraction, mNormalColor, mSelectedColor));
    }
}
