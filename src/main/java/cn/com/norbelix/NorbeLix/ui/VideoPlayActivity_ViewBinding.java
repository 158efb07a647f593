/*
 * Connects VideoPlayActivity's VideoView field to the vv_match view in a source view, which
 * defaults to the activity's decor view. unbind sets the field back to null.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    private VideoPlayActivity target;

    public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
        this.target = target;

        target.mMatchVv = Utils.findRequiredViewAsType(source, R.id.vv_match, "field 'mMatchVv'", VideoView.class);
    }

    @Override
    public void unbind() {
        VideoPlayActivity target = this.target;
        // unbind may run only once. target is cleared here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMatchVv = null;
    }
}
