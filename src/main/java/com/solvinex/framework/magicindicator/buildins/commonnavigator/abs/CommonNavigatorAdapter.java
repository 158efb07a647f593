package com.solvinex.framework.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies CommonNavigator with its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The returned title must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * A View, or null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
