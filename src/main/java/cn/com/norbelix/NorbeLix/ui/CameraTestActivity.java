/*
 * Runs a device check that previews the local camera and starts microphone capture through the
 * shared TRTC instance. onCreate keeps the screen on and sets encoder, network QoS and mirror
 * options before starting audio and the front-camera preview. It then sizes the preview view for
 * the current orientation, using a 3:4 box in portrait and 4:3 in landscape. onDestroy stops
 * capture and destroys the shared instance, so the instance does not stay alive after this screen
 * closes.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class CameraTestActivity extends BaseActivity {

    public TRTCCloud trtcCloud;
    public TXCloudVideoView mainTXCloudVideoView;// main TXCloudVideoView
    private TRTCCloudDef.TRTCParams trtcParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_test);

        // The flag belongs to this window, so the screen stays awake only while this activity is
        // showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mainTXCloudVideoView=findViewById(R.id.main_video_view);

        mToolbarTv.setText("设备检测");

        trtcCloud = TRTCCloud.sharedInstance(this);
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = RoomUserModel.getInstance().sdkAppId;
        /**
         * 视频相关参数，决定了画面质量
         */
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 62;//视频分辨率
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;//竖屏模式
        encParam.videoFps = 15;//以视频帧率15fps进行视频通话
        encParam.videoBitrate = 500;//以视频比特流500Kbps进行视频通话

        /**
         * 网络流控相关参数
         *
         * QOS_PREFERENCE_SMOOTH 弱网下出现一定的模糊，但能保证流畅性
         * QOS_PREFERENCE_CLEAR 出现优先保证清晰度，但可能会出现卡顿
         */
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        trtcCloud.setNetworkQosParam(qosParam);
        trtcCloud.setVideoEncoderParam(encParam);
        trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);//本地摄像头预览画面不镜像
        //setLocalViewMirror: 是设置本地摄像头预览画面的镜像效果，setVideoEncoderMirror: 是设置远端用户观看到的当前用户的画面的镜像效果
        /** 镜像类型：
         * TRTCLocalMirrorTypeAuto：前置摄像头镜像，后置摄像头不镜像；
         * TRTCLocalMirrorTypeEnable：前置摄像头和后置摄像头都镜像；
         * TRTCLocalMirrorTypeDisable：前置摄像头和后置摄像头都不镜像；*/

        trtcCloud.setVideoEncoderMirror(false);//对方看自己屏幕是不是镜像的
        trtcCloud.startLocalAudio();
        // The true argument selects the front camera, and frames render into mainTXCloudVideoView.
        trtcCloud.startLocalPreview(true, mainTXCloudVideoView);
        // Runs after the preview has started and changes only the view's layout parameters, not
        // the encoder resolution.
        handleWindowSize();

    }

    private void handleWindowSize() {
        if (isLandScreen()) {//如果是横屏模式
            handleLandSize();
        }else{//否则是竖屏模式
            handlePortraitSize();
        }
    }

    private void handlePortraitSize() {
        // Example: a 1080 px wide screen with 10 dp = 30 px gives width 1080 - 60 = 1020 and
        // height 1020 * 4 / 3 = 1360, using integer division.
        int width = HardwareUtils.getScreenSize(CameraTestActivity.this)[0] - HardwareUtils.convertDp2Px(CameraTestActivity.this, 10) * 2;//获取整个宽度-10*2的padding值
        int height = width * 4 / 3;//拿到高度
        // The preview's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainTXCloudVideoView.getLayoutParams();//拿到这个参数
        layoutParams.width = width;//设置宽度
        layoutParams.height = height;//设置高度
        mainTXCloudVideoView.setLayoutParams(layoutParams);//设置给相应的View
    }

    private void handleLandSize() {
        // Example: screen height 1080, padding 60, status bar 72 and action bar 168 give 780, so
        // the width is 780 * 4 / 3 = 1040.
        int height = HardwareUtils.getScreenSize(CameraTestActivity.this)[1]
                - HardwareUtils.convertDp2Px(CameraTestActivity.this, 10) * 2
                - HardwareUtils.getStatusBarHeight(CameraTestActivity.this)
                - HardwareUtils.getActionBarHeight(CameraTestActivity.this);
        int width = height * 4 / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainTXCloudVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mainTXCloudVideoView.setLayoutParams(layoutParams);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops capture before clearing the listener and destroying the shared instance, so the
        // instance is not released while preview or audio is still running.
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        trtcCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    private boolean isLandScreen() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Only a strictly wider display counts as landscape; a square display takes the portrait
        // branch.
        return outMetrics.widthPixels > outMetrics.heightPixels;
    }
}
