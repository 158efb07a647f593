package com.solvinex.framework.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title (a View) that follows the pager.
 */
public interface IPagerTitleView {

    /**
     * The page of this title became the selected one (true) or stopped being it (false).
     */
    void onSelected(boolean selected);

    /**
     * While the pager scrolls: how far this title is selected, 0 (not) to 1 (fully).
     */
    void onSelectFraction(float fraction);
}
