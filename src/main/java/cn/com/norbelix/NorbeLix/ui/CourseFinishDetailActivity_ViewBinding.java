/*
 * Finds the views of CourseFinishDetailActivity under a root view, stores them in the activity's
 * fields, and sends taps on the sound pause and close icons to the activity's onClick. The
 * constructor fills every field and attaches the listeners. unbind later nulls those same fields
 * and removes the listeners, and it may be called only once. The two clickable views are also kept
 * in this object's own fields, so unbind can still reach them after the activity fields are
 * cleared.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.view.NestedGridView;

public class CourseFinishDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs; unbind treats null here as a sign it has
     * already been called.
     */
    private CourseFinishDetailActivity target;

    /**
     * Holds the pause icon, and the next field holds the close icon, only so unbind can remove
     * their listeners.
     */
    private View view7f0901c5;
    private View view7f0901c4;

    public CourseFinishDetailActivity_ViewBinding(CourseFinishDetailActivity target) {
        // Searches from the window's decor view, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public CourseFinishDetailActivity_ViewBinding(final CourseFinishDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent under source or the view is not of the
        // given class, so a layout edit that removes or retypes one of these views fails here at
        // construction.
        target.mTaskGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_file_task, "field 'mTaskGv'", NestedGridView.class);
        target.mMusicGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_music_task, "field 'mMusicGv'", NestedGridView.class);
        target.mAudioGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_audio_task, "field 'mAudioGv'", NestedGridView.class);
        target.mSoundContainerView = Utils.findRequiredViewAsType(source, R.id.ll_sound_container, "field 'mSoundContainerView'", ViewGroup.class);
        target.mSoundProgressSb = Utils.findRequiredViewAsType(source, R.id.sb_sound_progress, "field 'mSoundProgressSb'", SeekBar.class);
        // Looked up as a plain View first, so one reference can be cast into the activity field
        // and also kept for removing the listener.
        view = Utils.findRequiredView(source, R.id.iv_sound_pause, "field 'mSoundPauseIv' and method 'onClick'");
        target.mSoundPauseIv = Utils.castView(view, R.id.iv_sound_pause, "field 'mSoundPauseIv'", ImageView.class);
        view7f0901c5 = view;
        // The debouncing listener ignores a tap that arrives before the previous debounced tap has
        // been re-enabled on the main thread, so a fast double tap reaches onClick once; the
        // activity tells the two icons apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sound_close, "field 'mSoundCloseIv' and method 'onClick'");
        target.mSoundCloseIv = Utils.castView(view, R.id.iv_sound_close, "field 'mSoundCloseIv'", ImageView.class);
        view7f0901c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSoundStartTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_sound_start_time, "field 'mSoundStartTimeTv'", TextView.class);
        target.mSoundEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_sound_end_time, "field 'mSoundEndTimeTv'", TextView.class);
        target.group_student_evaluated = Utils.findRequiredViewAsType(source, R.id.group_student_evaluated, "field 'group_student_evaluated'", Group.class);
        target.ll_work_requirements = Utils.findRequiredViewAsType(source, R.id.ll_work_requirements, "field 'll_work_requirements'", LinearLayout.class);
        target.tv_slogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tv_slogan'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseFinishDetailActivity target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTaskGv = null;
        target.mMusicGv = null;
        target.mAudioGv = null;
        target.mSoundContainerView = null;
        target.mSoundProgressSb = null;
        target.mSoundPauseIv = null;
        target.mSoundCloseIv = null;
        target.mSoundStartTimeTv = null;
        target.mSoundEndTimeTv = null;
        target.group_student_evaluated = null;
        target.ll_work_requirements = null;
        target.tv_slogan = null;

        // Removing the listeners drops the anonymous listeners' reference to the activity, which
        // the views would otherwise keep alive.
        view7f0901c5.setOnClickListener(null);
        view7f0901c5 = null;
        view7f0901c4.setOnClickListener(null);
        view7f0901c4 = null;
    }
}
