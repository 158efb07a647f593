/*
 * Connects a ViewPager to a MagicIndicator by registering a page-change listener that passes each
 * scroll, selection and scroll-state callback through unchanged.
 */
package com.solvinex.framework.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper
{


    /**
     * Each call adds one more listener to the ViewPager; nothing here removes it.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager)
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

}
