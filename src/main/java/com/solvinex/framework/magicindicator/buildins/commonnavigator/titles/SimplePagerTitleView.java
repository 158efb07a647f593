/*
 * A centred single-line text title that sets its color from the two stored colors when told
 * whether it is selected. The fraction callback is empty here, so subclasses decide how a scroll
 * changes the title.
 */
package com.solvinex.framework.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title that switches between the normal and the selected color when its page is
 * selected.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * These are protected so subclasses that blend between the two can read them. Both stay 0,
     * which is fully transparent, until set.
     */
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Gives 10 dp on each side, truncated to whole pixels, with no vertical padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(boolean selected) {
        setTextColor(selected ? mSelectedColor : mNormalColor);
    }

    @Override
    public void onSelectFraction(float fraction) {
    }
}
