// Small replacement for the Fragmentation library's swipe-back API used by this app: a plain
// stand-in with no swipe gesture; the view is shown as it is.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    public View attachToSwipeBack(View view) {
        return view;
    }

    public void setSwipeBackEnable(boolean enable) {
        // No gesture here, so there is nothing to switch.
    }
}
