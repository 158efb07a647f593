// Stand-in for the real-time audio/video cloud SDK's definitions: the parameter and
// result classes and the constants the app uses.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_SMOOTH = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_GSENSOR_MODE_UIAUTOLAYOUT = 1;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCSpeedTestResult {
        public float upLostRate;
        public float downLostRate;
        public int rtt;
    }
}
