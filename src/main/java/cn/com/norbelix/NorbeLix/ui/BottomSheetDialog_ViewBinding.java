/*
 * Connects a BottomSheetDialog to its views: it fills the list and cancel button fields from a
 * source view and routes cancel clicks through a debouncing listener to the dialog's onClick.
 * unbind reverses each step, and a second call throws.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class BottomSheetDialog_ViewBinding implements Unbinder {
  private BottomSheetDialog target;

  /**
   * Keeps the cancel button view so unbind can remove the click listener it attached.
   */
  private View view7f090060;

  @UiThread
  public BottomSheetDialog_ViewBinding(BottomSheetDialog target, View source) {
    this.target = target;

    View view;
    target.mSheetLv = Utils.findRequiredViewAsType(source, R.id.lv_sheet, "field 'mSheetLv'", ListView.class);
    // Throws if btn_cancel is missing, with the message naming both the field and the onClick
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelBtn' and method 'onClick'");
    target.mCancelBtn = Utils.castView(view, R.id.btn_cancel, "field 'mCancelBtn'", Button.class);
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetDialog target = this.target;
    // Clearing target on the first unbind makes any later call fail right away instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSheetLv = null;
    target.mCancelBtn = null;

    view7f090060.setOnClickListener(null);
    view7f090060 = null;
  }
}
