/*
 * Connects UpdateInfoActivity's views to its field and click handler. The constructor finds the
 * content EditText and the toolbar right button in a source view, and unbind releases them. The
 * one-argument form searches the activity's whole window decor view.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class UpdateInfoActivity_ViewBinding implements Unbinder {
    private UpdateInfoActivity target;

    private View toolbarRightView;

    public UpdateInfoActivity_ViewBinding(UpdateInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpdateInfoActivity_ViewBinding(final UpdateInfoActivity target, View source) {
        this.target = target;

        View view;

        target.mContentEdt = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mContentEdt'", EditText.class);

        // Kept in a field so unbind can detach the listener later. DebouncingOnClickListener drops
        // repeated taps that arrive before it re-arms.
        view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'onClick'");
        toolbarRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UpdateInfoActivity target = this.target;
        // A second unbind throws instead of doing nothing, because target is nulled on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentEdt = null;

        toolbarRightView.setOnClickListener(null);
        toolbarRightView = null;
    }
}
