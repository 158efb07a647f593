/*
 * Connects SplashActivity to its layout. The constructor stores iv_ad and tv_time in the
 * activity's fields and sends clicks on iv_ad and btn_dump to its onClick. unbind clears both the
 * fields and the click listeners.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view7f090191;

  private View view7f09006a;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root for the lookups, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the layout; the description names the field and method.
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mAdIv' and method 'onClick'");
    target.mAdIv = Utils.castView(view, R.id.iv_ad, "field 'mAdIv'", ImageView.class);
    view7f090191 = view;
    // Butter Knife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTimeTv = Utils
        .findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_dump, "method 'onClick'");
    view7f09006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdIv = null;
    target.mTimeTv = null;

    // Removing the listeners drops the click handlers' references to the activity.
    view7f090191.setOnClickListener(null);
    view7f090191 = null;
    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
  }
}
