/*
 * Connects VideoListMoreActivity's grid field to the gv_video_list view found in a source view,
 * which by default is the activity's decor view. unbind sets the field back to null.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class VideoListMoreActivity_ViewBinding implements Unbinder {
    public VideoListMoreActivity_ViewBinding(VideoListMoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoListMoreActivity_ViewBinding(VideoListMoreActivity target, View source) {
        this.target = target;

        target.videoListGv = Utils.findRequiredViewAsType(source, R.id.gv_video_list, "field 'videoListGv'", GridView.class);
    }

    private VideoListMoreActivity target;

    @Override
    public void unbind() {
        VideoListMoreActivity target = this.target;
        // Guards against a second unbind: target is cleared on the first call, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoListGv = null;
    }
}
