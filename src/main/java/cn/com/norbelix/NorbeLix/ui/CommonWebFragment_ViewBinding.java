/*
 * Binds and unbinds the WebView field of CommonWebFragment. The constructor finds R.id.wv_content
 * in the given view and stores it in the target, and unbind clears it.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class CommonWebFragment_ViewBinding implements Unbinder {
  private CommonWebFragment target;

  public CommonWebFragment_ViewBinding(CommonWebFragment target, View source) {
    this.target = target;

    target.mContentWv = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mContentWv'", WebView.class);
  }

  @Override
  public void unbind() {
    CommonWebFragment target = this.target;
    // A second unbind throws because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentWv = null;
  }
}
