/*
 * Plays the video whose path arrives in the videoInfo extra, in a VideoView with a standard
 * MediaController, and starts playback as soon as the activity is created. The toolbar is shown
 * only in portrait, and handleVideoSize sets the player to a 16:9 height. onClickSwitchScreen
 * flips the requested orientation between portrait and landscape and resizes again.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;

public class VideoPlayActivity extends BaseActivity {

    public static final String EXTRA_KEY_VIDEO_INFO = "videoInfo";

    private String url;
    @BindView(R.id.vv_match)
    VideoView mMatchVv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        mToolbarTv.setText("视频");
        // 获取intent对象
        Intent intent = getIntent();
        // 获取视频地址路径
        url = intent.getStringExtra(EXTRA_KEY_VIDEO_INFO);
        //创建Mediacontroller对象
        MediaController controller = new MediaController(this);
        //为videoView指定控制器
        mMatchVv.setMediaController(controller);
        //为videoView指定要播放的视频
        mMatchVv.setVideoPath(url);
        //开始播放视频
        mMatchVv.start();

            // Checked once per onCreate, so it reflects the orientation the activity was created
            // in.
            mToolbar.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? View.VISIBLE : View.GONE);

        handleVideoSize();
    }

    private void handleVideoSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMatchVv.getLayoutParams();
        // Takes index 0 of the size returned by HardwareUtils.getScreenSize and scales it by 9/16
        // with integer division. For example, 1080 gives 1080 * 9 / 16 = 607.
        params.height = HardwareUtils.getScreenSize(this)[0] * 9 / 16;
    }

    public void onClickSwitchScreen(View view) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        handleVideoSize();
    }
}
