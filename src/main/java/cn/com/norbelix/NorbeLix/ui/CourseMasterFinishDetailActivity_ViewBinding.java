/*
 * Finds the views of CourseMasterFinishDetailActivity under a root view, assigns them to the
 * activity's fields, and sends taps from five views to the activity's single onClick. Those five
 * are the sound pause and close icons and three upload buttons for file, music and audio tasks.
 * The constructor fills the fields and attaches the listeners. unbind nulls the same fields and
 * removes every listener, and a second call throws. Each clickable view is held in this object so
 * its listener can be removed even when the activity has no field for it.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.view.NestedGridView;

public class CourseMasterFinishDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared at the start of unbind; null means the bindings are
     * already gone.
     */
    private CourseMasterFinishDetailActivity target;

    /**
     * The pause and close icons, then the three upload buttons; each is kept only so unbind can
     * clear its listener.
     */
    private View view7f0901c5;
    private View view7f0901c4;
    private View view7f09007f;
    private View view7f090080;
    private View view7f09007e;

    public CourseMasterFinishDetailActivity_ViewBinding(CourseMasterFinishDetailActivity target) {
        // Uses the window's decor view as the search root, covering the whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    public CourseMasterFinishDetailActivity_ViewBinding(final CourseMasterFinishDetailActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is missing under source or the view has another
        // class, so layout changes surface here instead of as a later null field.
        target.mTaskGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_file_task, "field 'mTaskGv'", NestedGridView.class);
        target.mMusicGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_music_task, "field 'mMusicGv'", NestedGridView.class);
        target.mAudioGv = Utils.findRequiredViewAsType(source, R.id.gv_upload_audio_task, "field 'mAudioGv'", NestedGridView.class);
        target.mSoundContainerView = Utils.findRequiredViewAsType(source, R.id.ll_sound_container, "field 'mSoundContainerView'", ViewGroup.class);
        target.mSoundProgressSb = Utils.findRequiredViewAsType(source, R.id.sb_sound_progress, "field 'mSoundProgressSb'", SeekBar.class);
        // Fetched as a plain View so the same object can be cast into the field and also kept for
        // listener removal.
        view = Utils.findRequiredView(source, R.id.iv_sound_pause, "field 'mSoundPauseIv' and method 'onClick'");
        target.mSoundPauseIv = Utils.castView(view, R.id.iv_sound_pause, "field 'mSoundPauseIv'", ImageView.class);
        view7f0901c5 = view;
        // Debounced: a tap arriving before the previous debounced tap has been re-enabled on the
        // main thread is dropped, so a quick double tap calls onClick once.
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
        target.mUploadFileTaskLabel = Utils.findRequiredViewAsType(source, R.id.tv_upload_file_task_label, "field 'mUploadFileTaskLabel'", TextView.class);
        target.mUploadFileMusicLabel = Utils.findRequiredViewAsType(source, R.id.tv_upload_file_music_label, "field 'mUploadFileMusicLabel'", TextView.class);
        target.mUploadFileAudioLabel = Utils.findRequiredViewAsType(source, R.id.tv_upload_file_audio_label, "field 'mUploadFileAudioLabel'", TextView.class);
        target.ll_student_related = Utils.findRequiredViewAsType(source, R.id.ll_student_related, "field 'll_student_related'", LinearLayout.class);
        target.tv_slogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tv_slogan'", TextView.class);
        // btn_save is stored without a listener here, so any tap handling for it must be set up in
        // the activity itself.
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
        // The upload buttons are found only to attach a listener; the activity has no field for
        // them, so the holder fields here are the only references kept.
        view = Utils.findRequiredView(source, R.id.btn_upload_file_task, "method 'onClick'");
        view7f09007f = view;
        // All five listeners forward to the same onClick, which has to tell pause, close and the
        // file, music and audio upload taps apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_music_task, "method 'onClick'");
        view7f090080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_audio_task, "method 'onClick'");
        view7f09007e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CourseMasterFinishDetailActivity target = this.target;
        // Throws on a repeated call because the first call nulled target.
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
        target.mUploadFileTaskLabel = null;
        target.mUploadFileMusicLabel = null;
        target.mUploadFileAudioLabel = null;
        target.ll_student_related = null;
        target.tv_slogan = null;
        target.btn_save = null;

        // Removing each listener breaks the chain from these views back to the activity through
        // the anonymous listeners.
        view7f0901c5.setOnClickListener(null);
        view7f0901c5 = null;
        view7f0901c4.setOnClickListener(null);
        view7f0901c4 = null;
        view7f09007f.setOnClickListener(null);
        view7f09007f = null;
        view7f090080.setOnClickListener(null);
        view7f090080 = null;
        view7f09007e.setOnClickListener(null);
        view7f09007e = null;
    }
}
