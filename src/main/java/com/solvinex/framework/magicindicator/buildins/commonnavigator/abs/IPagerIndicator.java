package com.solvinex.framework.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title (a View laid over the titles).
 */
public interface IPagerIndicator {

    /**
     * The pager shows page position, moved positionOffset (0..1) towards the next one. titles
     * are the title views in page order, positioned in the indicator's coordinates.
     */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
