/*
 * Finds GuideActivity's pager, indicator row and finish button under a root view and assigns them
 * to the activity's fields, and unbind nulls them again. No listeners are attached, so unbind only
 * clears fields, and a second call throws.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    public GuideActivity_ViewBinding(GuideActivity target) {
        // Searches from the window's decor view, covering the whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;

        // Throws when an id is missing under source or the view has a different class.
        target.mGuideVp = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mGuideVp'", ViewPager.class);
        target.mBannerIndicatorLl = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mBannerIndicatorLl'", LinearLayout.class);
        target.mFinishButton = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'mFinishButton'", Button.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        // target is nulled on the first call, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuideVp = null;
        target.mBannerIndicatorLl = null;
        target.mFinishButton = null;
    }
}
