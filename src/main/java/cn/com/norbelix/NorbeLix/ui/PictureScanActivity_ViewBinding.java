/*
 * Binds and releases the image ViewPager of the picture viewer. It is found by id in the given
 * root view, or else in the window's decor view.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class PictureScanActivity_ViewBinding implements Unbinder {
  private PictureScanActivity target;

  public PictureScanActivity_ViewBinding(PictureScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureScanActivity_ViewBinding(PictureScanActivity target, View source) {
    this.target = target;

    target.mPicturesVp = Utils.findRequiredViewAsType(source, R.id.vp_pictures, "field 'mPicturesVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PictureScanActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of touching a released
    // screen.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicturesVp = null;
  }
}
