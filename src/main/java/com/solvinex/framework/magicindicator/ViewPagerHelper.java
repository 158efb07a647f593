package com.solvinex.framework.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper
{


    /**
     * Forwards every pager scroll, selection and state callback unchanged to the indicator. Each
     * call adds a listener and none is removed.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager)
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
                magicIndicator.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int i)
            {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

}
