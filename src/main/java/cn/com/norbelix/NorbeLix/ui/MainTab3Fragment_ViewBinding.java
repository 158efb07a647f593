/*
 * Looks up the banner pager and the indicator row in the source view and assigns them to the
 * fragment's fields; unbind then clears those fields.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class MainTab3Fragment_ViewBinding implements Unbinder {
  private MainTab3Fragment target;

  public MainTab3Fragment_ViewBinding(MainTab3Fragment target, View source) {
    this.target = target;

    target.mBannerVp = Utils.findRequiredViewAsType(source, R.id.vp_banner, "field 'mBannerVp'", ViewPager.class);
    target.mBannerIndicatorLl = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mBannerIndicatorLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainTab3Fragment target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerVp = null;
    target.mBannerIndicatorLl = null;
  }
}
