/*
 * Connects WebVideoActivity's WebView field to the wv_content view in a source view, which
 * defaults to the activity's decor view. unbind sets the field back to null.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class WebVideoActivity_ViewBinding implements Unbinder {
    private WebVideoActivity target;

    public WebVideoActivity_ViewBinding(WebVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebVideoActivity_ViewBinding(WebVideoActivity target, View source) {
        this.target = target;

        target.mContentWv = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mContentWv'", WebView.class);
    }

    @Override
    public void unbind() {
        WebVideoActivity target = this.target;
        // Only one unbind is allowed; clearing target makes any later call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentWv = null;
    }
}
