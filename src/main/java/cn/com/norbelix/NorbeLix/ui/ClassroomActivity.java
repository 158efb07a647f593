/*
 * Runs a live video classroom on the TRTC SDK. onCreate builds the layout, asks for camera,
 * microphone and storage permissions, and joins the room with credentials from the RoomUserModel
 * singleton. enterRoom then starts one-second loops on mHandler: message 101 drives the class
 * clock, the five-minute warning and forced dismissal, and 102 or 103 posts network quality for
 * regular or free lessons. Six tiles (videoViews, audioViews and nameViews, matched by index) sit
 * beside one main view, and TRTCCloudListenerImpl holds the user-to-view mapping that the refresh
 * methods read. Teachers can mute users and swap a tile into the main view, and gift animations
 * hide themselves after three seconds.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ContantColor;
import cn.com.norbelix.NorbeLix.entity.ClassUserInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.TRTCCloudListenerImpl;

import com.solvinex.framework.utils.glide.GlideUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mToolbarTv, used below as the title that shows the class clock, is inherited from BaseActivity
 * or one of its ancestors, because it is not declared here.
 */
public class ClassroomActivity extends BaseActivity {

    /**
     * Passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * initView creates this view only once, so the same view survives layout rebuilds. A tile swap
     * replaces it with the tapped tile's view.
     */
    public TXCloudVideoView mainTXCloudVideoView;
    public FrameLayout mainTXCloudVideoViewContainer;
    /**
     * initView refills this list in slot order 0 to 5. Index i here matches audioViews, nameViews
     * and trtcListener.cloudVideoViews.
     */
    public ArrayList<FrameLayout> videoViews = new ArrayList<>();
    /**
     * The same list is handed to the listener. exitRoom stops one remote view for each entry.
     */
    public ArrayList<ClassUserInfo> userInfos = new ArrayList<>();
    public ArrayList<ImageView> audioViews = new ArrayList<>();
    public ArrayList<TextView> nameViews = new ArrayList<>();
    /**
     * Counts the seconds elapsed since startTime. onCreate seeds it, and each 101 tick adds one.
     */
    private int timeLong = 0;
    /**
     * Saved and restored across recreation so that a muted-all state can be replayed.
     */
    private boolean isOpenVoice = true;
    private boolean isFrontCamera = true;
    /**
     * Time of the last accepted tile tap, used to allow at most one swap attempt every 10 seconds.
     * It starts at 0, so the first tap always passes.
     */
    private long preTime = 0;
    public TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private OrientationEventListener mOrientationListener;
    public TextView statusText;
    public TextView errorText;
    public ImageView mainNetworkView;
    private CountDownTimer mTimer;
    private String tileUserName;
    private PopupWindow popupWindow;
    /**
     * Limits the five-minute popup to one showing per activity instance.
     */
    private boolean hasCountdownAlert = false;
    /**
     * Counts 101 ticks after the alert appears. It is the popup's lifetime in seconds.
     */
    private int countdownThreeTime = 30;
    /**
     * Sent as-is in every status report. It starts empty, and nothing in this class assigns it.
     */
    public String networkQuality = "";

    /**
     * The Handler is built without an explicit Looper, so it runs on the main thread that creates
     * the activity. Message 100 is a one-shot refresh. Messages 101, 102 and 103 each post
     * themselves again after 1000 ms, so they keep looping until onDestroy removes them.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);
            if (msg.what == 100) {
                refreshNameView();
                refreshNeworkView();
            }
            if (msg.what == 101) {
                // In a music contest the title is fixed and no clock, alert or forced dismissal
                // runs. The tick still re-posts itself below.
                if(RoomUserModel.getInstance().isMusicContest) {
                    ClassroomActivity.this.mToolbarTv.setText("正在比赛");
                } else {
                    // Before startTime the title reads as about-to-start and timeLong does not
                    // advance.
                    if(System.currentTimeMillis() > RoomUserModel.getInstance().startTime) {
                        timeLong ++;
                        // For example, timeLong 125 gives minutes 2 and seconds 5, shown as 02:05.
                        // Past 99 minutes the minutes field simply grows to three digits.
                        int minutes = timeLong/60;
                        int seconds = timeLong%60;
                        String minutesStr = "";
                        String secondsStr = "";
                        if(minutes < 10) {
                            minutesStr = "0" + minutes;
                        } else {
                            minutesStr = minutes +"";
                        }
                        if(seconds < 10) {
                            secondsStr = "0" + seconds;
                        } else {
                            secondsStr = seconds +"";
                        }
                        ClassroomActivity.this.mToolbarTv.setText("已上课 " + minutesStr + ":" + secondsStr);

                        //下课前显示提示
                        int remainingTimes = (int)((RoomUserModel.getInstance().endTime - System.currentTimeMillis())/1000/60);
                        // The alert is shown only once per activity instance, with under 5
                        // minutes left. The counter then drops by one per tick, so
                        // hideCountdownAlert runs from the 30th tick on and is called again on
                        // every later tick.
                        if(remainingTimes < 5) {
                            // remainingTimes truncates. 299,999 ms left gives 4 and 300,000 ms
                            // gives 5, so the branch starts with just under five minutes left.
                            // After endTime the value goes negative and the branch keeps running.
                            if(!hasCountdownAlert) {
                                hasCountdownAlert = true;
                                showCountdownAlert();
                            }
                            countdownThreeTime -= 1;
                            if (countdownThreeTime <= 0) {
                                hideCountdownAlert();
                            }
                        }

                        //强制下课
                        long nowSeconds = System.currentTimeMillis()/1000;
                        // Now is divided by 1000 here, so classroomForceDismissalTime is compared
                        // in epoch seconds, while startTime and endTime are compared in
                        // milliseconds.
                        if(nowSeconds > RoomUserModel.getInstance().classroomForceDismissalTime) {
                            // finish only schedules teardown. The 101 post below still happens,
                            // and onDestroy removes it.
                            finish();
                        }


                    } else {
                        ClassroomActivity.this.mToolbarTv.setText("即将上课");
                    }
                }
                // Posted on every path, so the clock loop never stops by itself.
                mHandler.sendEmptyMessageDelayed(101, 1000);
            }

            if (msg.what == 102) {
                // Each call sends one asynchronous POST. A new report goes out every second
                // whether or not the previous one has answered.
                reportNetworkQuality();
                mHandler.sendEmptyMessageDelayed(102, 1000);
            }

            if (msg.what == 103) {
                reportFreeLessionNetworkQuality();
                mHandler.sendEmptyMessageDelayed(103, 1000);
            }

        }

    };

    /**
     * Shows a 460 by 180 pixel text popup centred over the main video. The PopupWindow is kept in
     * a field so that hideCountdownAlert can close it later, and tapping the text closes it at
     * once.
     */
    private void showCountdownAlert() {
        TextView popText = new TextView(this);
        popText.setText("距离下课还有5分钟");
        popText.setTextColor(Color.WHITE);
        popText.setGravity(Gravity.CENTER);
        popText.setTextSize(16);
        popText.setBackgroundColor(0x88de5544);
        popupWindow = new PopupWindow(popText, 460, 180);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mainTXCloudVideoView, Gravity.CENTER, 0,0);
        popText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The alert is shown on the same tick the countdown starts, so popupWindow is set before the
     * counter reaches zero. Dismissing a PopupWindow that is no longer showing has no effect.
     */
    private void hideCountdownAlert() {
        popupWindow.dismiss();
    }


    /**
     * The order of steps matters. initView must run first because the listener is built from
     * mainTXCloudVideoView and videoViews. setListener comes before enterRoom so that room
     * callbacks reach the listener. The permission request is asynchronous, so joining does not
     * wait for the user's answer.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The portrait layout is always used here. Only onConfigurationChanged loads the landscape
        // one, and handleWindowSize sizes the tiles for the actual orientation.
        initView(R.layout.activity_classroom_2);

        // Keeps the display awake for the whole lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //申请权限
        checkPermission();

        // 创建 trtcListener
        trtcListener = new TRTCCloudListenerImpl(this, mainTXCloudVideoView, videoViews, userInfos);

        // 创建 trtcCloud 单例
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcListener);

        enterRoom();

        // This text is brief. enterRoom has already queued message 101, whose first run after
        // onCreate returns replaces it.
        mToolbarTv.setText("开始上课");

        //计算时间秒数
        if (System.currentTimeMillis() > RoomUserModel.getInstance().startTime) {
            // For example, joining 90.6 s after startTime gives 90, so the first tick shows 01:31.
            timeLong = (int) ((System.currentTimeMillis() - RoomUserModel.getInstance().startTime) / 1000);
        }


        handleWindowSize();

    }

    /**
     * Only the room master, whose userId equals masterId, may mute anyone, and the master can
     * never be muted. Other callers return silently. On success the listener records the state and
     * the name highlights are repainted.
     */
    public void muteUser(String userId, Boolean isMutedAll) {
        if(!RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId)) {
            return;
        }

        if (userId.equals(RoomUserModel.getInstance().masterId)) {
            Toast.makeText(ClassroomActivity.this, "不能把老师静音！", Toast.LENGTH_SHORT).show();
            return;
        }

        trtcListener.muteUserId(userId, isMutedAll);

        refreshMuteView();

    }

    /**
     * Toggles mute for everyone shown in the tiles, using allMuted as the current state. The flag
     * flips only at the end, because the loop below compares against the old value.
     */
    private void handleMuteClick(View view) {
        // Voice is open after this click when it unmutes everyone, that is when allMuted was true.
        isOpenVoice = allMuted;

        ImageView muteImage = findViewById(R.id.mute_img);
        // This click mutes everyone, so the icon matches initView's for the new state.
        if(!allMuted) {
            // On a student device, muting all also stops the student's own microphone. The
            // master's microphone is left on.
            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_muted_not));

            //学生端对自己静音
            if(!RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId)) {
                trtcCloud.stopLocalAudio();
            }

        } else {
            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_muted));

            //学生端关闭自己静音
            if(!RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId)) {
                trtcCloud.startLocalAudio();
            }
        }

        // Only users whose mute state equals the old allMuted are flipped. For example, when
        // muting, already-muted users are skipped and unmuted ones are muted, and when unmuting
        // the reverse happens.
        for (TextView nameView : nameViews) {
            // Each name view appears once in the list, so indexOf gives the loop position.
            int index = nameViews.indexOf(nameView);

            // Tiles beyond the listener's list, or tiles without a user tag, are empty slots and
            // are skipped.
            if(trtcListener.cloudVideoViews.size() > index && trtcListener.cloudVideoViews.get(index).getTag() != null) {
                boolean isMuted = trtcListener.getUserMutedById(trtcListener.cloudVideoViews.get(index).getTag().toString());

                if (isMuted != allMuted) continue;

                String userId = trtcListener.cloudVideoViews.get(index).getTag().toString();
                //老师眼中不能对老师静音，但可以关闭老师静音
                if(userId.equals(RoomUserModel.getInstance().masterId)) continue;

                trtcListener.muteUserId(userId, !isMuted);

            }
        }

        // Highlights are repainted from the listener's per-user state before the flag is flipped.
        refreshMuteView();
        allMuted = !allMuted;
    }

    /**
     * isFrontCamera tracks the current lens so that the local preview restart and the saved state
     * use the same camera.
     */
    private void handleCameraClick() {
        isFrontCamera = !isFrontCamera;
        trtcListener.switchCamera();
    }


    /**
     * Tablets always take the landscape sizing, even when held upright.
     */
    private void handleWindowSize() {
        if (isLandScreen()) {
            handleLandSize();
        } else {
            handlePortraitSize();
        }

    }

    //竖屏
    private void handlePortraitSize() {
        // Screen width minus 10 dp margins on both sides and six 5 dp gaps, split across six
        // tiles. For example, if convertDp2Px gives 30 and 15 px on a 1080 px screen, the result
        // is (1080 - 60 - 90) / 6 = 155.
        int avgWidth = (HardwareUtils.getScreenSize(this)[0] - 2 * HardwareUtils.convertDp2Px(this, 10) - HardwareUtils.convertDp2Px(this, 5) * (6))/ 6;
        // The 4/3 factor is computed in int arithmetic before the float conversion. With 155, 620
        // / 3 gives 206, and the wrapper becomes 170 by 266 px when 5 dp is 15 px and 20 dp is 60
        // px.
        float avgHeight = avgWidth * 4 / 3;
        for (int i = 0; i < videoViews.size(); i++) {
            // The layout must wrap each tile in a RelativeLayout whose own params are LinearLayout
            // params, or these casts throw.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((RelativeLayout) videoViews.get(i).getParent()).getLayoutParams();
            params.width = avgWidth + HardwareUtils.convertDp2Px(this, 5f);
            params.height = (int) (avgHeight + HardwareUtils.convertDp2Px(this, 20f));
            ((RelativeLayout) videoViews.get(i).getParent()).setLayoutParams(params);
        }
    }

    //横屏
    private void handleLandSize() {
        // Three tiles stack in each column. The height left after the margins, six gaps, three 20
        // dp name rows, the status bar and the action bar is divided by 3.
        int avgHeight = (HardwareUtils.getScreenSize(this)[1] - 2 * HardwareUtils.convertDp2Px(this, 10) - HardwareUtils.convertDp2Px(this, 5) * (6) - HardwareUtils.convertDp2Px(this, 20)*3 - HardwareUtils.getStatusBarHeight(this) - HardwareUtils.getActionBarHeight(this))/ 3;
        float avgHeaderWidth = avgHeight * 4 / 3;
        for (int i = 0; i < videoViews.size(); i++) {
            LinearLayout.LayoutParams paramsView = (LinearLayout.LayoutParams) ((RelativeLayout) videoViews.get(i).getParent()).getLayoutParams();
            // These params objects are changed in place, and the new sizes are read when the views
            // are next laid out. Each wrapper is two 5 dp paddings wider than the 4:3 tile.
            paramsView.width = (int) avgHeaderWidth + HardwareUtils.convertDp2Px(this, 5f) *2;
            paramsView.height = (int) (HardwareUtils.convertDp2Px(this, 5f) + avgHeight + HardwareUtils.convertDp2Px(this, 20f)) ;

        }

        // The main video gets the width left after the margins and two tile columns. It is then
        // fitted to 4:3. For example, with 2000 px of width and 1000 px of height, 2000 × 0.75 =
        // 1500 exceeds 1000, so the width becomes 1333.
        int mainVideoWidth = HardwareUtils.getScreenSize(this)[0] - 2 * HardwareUtils.convertDp2Px(this, 10) - ((int) avgHeaderWidth + HardwareUtils.convertDp2Px(this, 5f) * 2) * 2;
        int mainVideoHeight = HardwareUtils.getScreenSize(this)[1] - HardwareUtils.getStatusBarHeight(this) - HardwareUtils.getActionBarHeight(this);
        if(mainVideoWidth * 0.75 <= mainVideoHeight) {
            mainVideoHeight = (int) (mainVideoWidth * 0.75);
        } else {
            mainVideoWidth = (int) (mainVideoHeight * 4/3.0);
        }

        // main_view must sit inside a LinearLayout for this cast to hold.
        LinearLayout.LayoutParams paramsMainView = (LinearLayout.LayoutParams) findViewById(R.id.main_view).getLayoutParams();
        paramsMainView.width = mainVideoWidth;
        paramsMainView.height = mainVideoHeight;

    }

    /**
     * True for the large and xlarge screen-size classes.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Outside tablets, landscape means the current display is strictly wider than it is tall. A
     * square display counts as portrait.
     */
    private boolean isLandScreen() {
        if(isPad(this)) return true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return !(dm.widthPixels <= dm.heightPixels);
    }

    /**
     * 进教室
     */
    void enterRoom() {

        // 配置 TRTCParams
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // These values come from RoomUserModel and must be filled before this activity starts,
        // because nothing here checks them.
        params.sdkAppId = RoomUserModel.getInstance().sdkAppId;
        params.userId = RoomUserModel.getInstance().userId;
        params.userSig = RoomUserModel.getInstance().userSig;
        params.roomId = RoomUserModel.getInstance().roomId;


        //设置流畅优先的视频分辨率，分辨率+帧率+码率
        TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
        // The encoder runs at 15 fps and 500 kbps in portrait mode. onConfigurationChanged
        // reapplies the same values and changes only the mode for landscape.
        encParams.videoResolution = 62;
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT; //竖屏
        encParams.videoFps = 15;
        encParams.videoBitrate = 500;

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        // Asks the SDK to keep video smooth rather than sharp when bandwidth drops.
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;

        trtcCloud.setNetworkQosParam(qosParam);
        trtcCloud.setVideoEncoderParam(encParams);

        // Neither the local preview nor the encoded stream is mirrored, both use rotation 0, and
        // the gravity-sensor mode follows the UI layout.
        trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE); //设置本地预览镜像


        trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        trtcCloud.setVideoEncoderMirror(false); //设置远端视频镜像
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT);
        trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);

        // Implements pinch zoom on the main view. baseValue holds the finger distance from the
        // first two-finger move of a gesture, and ACTION_DOWN resets it. Later moves act only when
        // the distance differs from that base by at least 10 px, so the scale is relative to the
        // gesture's start.
        findViewById(R.id.main_view).setOnTouchListener(new View.OnTouchListener() {
            float baseValue = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baseValue = 0;
                    last_x = event.getRawX();
                    last_y = event.getRawY();

                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:

                            // Only exactly two pointers count. One finger or three or more fingers
                            // are ignored.
                            if (event.getPointerCount() == 2) {
                                float x = event.getX(0) - event.getX(1);
                                float y = event.getY(0) - event.getY(1);
                                // 当前两指间距
                                float value = (float) Math.sqrt(x * x + y * y);
                                if (baseValue == 0) {
                                    baseValue = value;
                                } else {
                                    if ((value - baseValue >= 10) || (value - baseValue <= -10)) {
                                        // 当前连续两次调用手势识别 ZOOM 的比例系数
                                        float scale = (value / baseValue);
                                        Log.e("mzx_scale", String.valueOf(scale));

                                        // If the main view shows this device's own user, the local
                                        // camera zoom is set to either 1 or 15. Otherwise the
                                        // listener zooms the remote view to level 1 or 2.
                                        if(trtcListener.mainUserId.equals(RoomUserModel.getInstance().userId)) {
                                            //自己
                                            if (scale < 1) {
                                                trtcCloud.setZoom(1);
                                            } else {
                                                trtcCloud.setZoom(15);
                                            }
                                        } else {
                                            //其他用户
                                            trtcListener.zoom(scale < 1 ? 1 : 2);
                                        }

                                    }
                                }

                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            break;
                        case MotionEvent.ACTION_CANCEL:

                            break;
                    }


                }

                // Consuming every event keeps the whole gesture coming to this listener.
                return true;

            }
        });
        // Joins the room as a video call using the parameters built above.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        // The clock loop always starts. Regular lessons add the 102 report loop and free lessons
        // the 103 loop, and a music contest starts neither.
        mHandler.sendEmptyMessage(101);
        if (!RoomUserModel.getInstance().isFreeLesson && !RoomUserModel.getInstance().isMusicContest) {
            mHandler.sendEmptyMessage(102);
        }

        if (RoomUserModel.getInstance().isFreeLesson && !RoomUserModel.getInstance().isMusicContest) {
            mHandler.sendEmptyMessage(103);
        }
        Log.e("mzxtags", "新建页面");

    }

    /**
     * Sends a JSON body with the platform and the networkQuality field to the status endpoint of
     * the lesson with privateLessonID. Success responses are only logged and errors are ignored.
     */
    private void reportNetworkQuality() {
        String url = String.format("https://classroom-api.example/api/lessons/mine/current/%s/status", RoomUserModel.getInstance().privateLessonID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("networkQuality", networkQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The media type names UTF-8, matching the charset used to encode the JSON string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());

        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(),url,body,new HttpResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                Log.e("ReactNativeJS", response);
            }

            @Override
            public void onError(int code, String msg) {

            }

        });
    }

    /**
     * Same report as reportNetworkQuality, but for free lessons it uses the endpoint keyed by
     * appointmentID.
     */
    private void reportFreeLessionNetworkQuality() {
        String url = String.format("https://classroom-api.example/api/lessons/free/mine/current/%s/status",RoomUserModel.getInstance().appointmentID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("networkQuality", networkQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());

        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(),url,body,new HttpResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                Log.e("ReactNativeJS", response);
            }

            @Override
            public void onError(int code, String msg) {

            }

        });
    }

    private String TAG = "mOrientationListener";

    /**
     * Clears every name background first, so slots beyond the listener's list or without a user
     * stay plain. Each tile with a user is then highlighted when the listener reports that user as
     * muted.
     */
    public void refreshMuteView() {
        for (TextView nameView : nameViews) {
            nameView.setBackgroundColor(0);
        }

        for (TextView nameView : nameViews) {
            int index = nameViews.indexOf(nameView);
            if(trtcListener.cloudVideoViews.size() > index && trtcListener.cloudVideoViews.get(index).getTag() != null) {
                boolean isMuted = trtcListener.getUserMutedById(trtcListener.cloudVideoViews.get(index).getTag().toString());
                if (isMuted == true) {
                    nameView.setBackgroundColor(0xffef4344);
                } else {
                    nameView.setBackgroundColor(0);
                }
            }
        }

    }


    //刷新名字
    public void refreshNameView() {
        // Each tile's first child is a TXCloudVideoView whose tag holds the user ID. An empty
        // frame returns null from getChildAt, and its name is blanked.
        for (int i = 0; i < videoViews.size(); i++) {
            TXCloudVideoView videoView = (TXCloudVideoView) videoViews.get(i).getChildAt(0);
            TextView nameView = nameViews.get(i);
            if (videoView != null && videoView.getTag() != null) {
                tileUserName = getUserNameByUserID(videoView.getTag().toString());
                nameView.setText(tileUserName);
            } else {
                nameView.setText("");
            }
        }
    }

    /**
     * Shows the listener's network icon for each occupied tile and hides it for empty ones. The
     * main icon is hidden when no main user is set.
     */
    public void refreshNeworkView() {
//取窗口上显示的用户列表名字个数
        for (int i = 0; i < videoViews.size(); i++) {
            TXCloudVideoView videoView = (TXCloudVideoView) videoViews.get(i).getChildAt(0);
            ImageView audioView = audioViews.get(i);
            if (videoView != null && videoView.getTag() != null) {
                String userID = videoView.getTag().toString();
                audioView.setVisibility(View.VISIBLE);
                audioView.setImageResource(trtcListener.getNetworkResource(userID));
            } else {
                audioView.setVisibility(View.GONE);
            }
        }
        //主画面
        if (trtcListener.mainUserId.isEmpty()) {
            mainNetworkView.setVisibility(View.GONE);
        } else {
            mainNetworkView.setVisibility(View.VISIBLE);
        }
        mainNetworkView.setImageResource(trtcListener.getNetworkResource(trtcListener.mainUserId));
    }

    /**
     * Looks up the display name for a TRTC user ID, first among the students and then in the
     * master entry, and the first match wins. No match, a missing key or a null JSON object all
     * end in the catch or the fall-through and return an empty string.
     */
    public String getUserNameByUserID(String userId) {
        try {
            JSONObject roomJson = RoomUserModel.getInstance().roomJson;
            JSONArray studentsArray = RoomUserModel.getInstance().students;
            for(int i = 0; i < studentsArray.length(); i++) {
                JSONObject item = studentsArray.getJSONObject(i);
                if(item.getString("trtcUserID").equals(userId)) {
                    return item.getString("username");
                }
            }

            //还有一种角色是老师
            JSONObject masterJson = roomJson.getJSONObject("master");
            if(masterJson.getString("trtcUserID").equals(userId)) {
                return masterJson.getString("username");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 权限检查方法，false表示没有权限需要去申请权限，ture表示有权限不需要去申请
     */
    private boolean checkPermission() {
        // Runtime permission checks apply from API 23. Below that, permissions are granted at
        // install time and the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> lackedPermission = new ArrayList<>();
            int write_external_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission. WRITE_EXTERNAL_STORAGE);
            if(write_external_storage != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.RECORD_AUDIO);
            }
            int readStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if(readStorage != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested. onCreate ignores the false result and
            // joins the room anyway.
            if (lackedPermission.size() != 0) {
                String[] permissions = new String[lackedPermission.size()];
                lackedPermission.toArray(permissions);
                // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
                ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION_CODE);
                return false;
            }
        }

        return true;
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION_CODE: {
                // Shows one toast for each denied permission. Nothing is retried, and the room
                // stays joined.
                for (int ret : grantResults) {
                    //判断是否所有的权限都已经授予了
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "用户没有允许需要的权限，使用可能会受到限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Stops every remote view listed in userInfos, then the local camera and microphone, and
     * finally leaves the room.
     */
    public void exitRoom() {
        for (int i = 0; i < userInfos.size(); i++) {
            trtcCloud.stopRemoteView(userInfos.get(i).userId);
        }


        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    /**
     * Leaves the room, detaches the listener and destroys the SDK singleton, so the next
     * sharedInstance call creates a fresh one. It then stops all three loops and any pending gift
     * timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("mzxtags", "销毁页面");

        exitRoom();

        trtcCloud.setListener(null);
        TRTCCloud.destroySharedInstance();

        mHandler.removeMessages(101);
        mHandler.removeMessages(102);
        mHandler.removeMessages(103);
        cancelTimer();
    }

    /**
     * Keeps the voice and camera states so that onRestoreInstanceState can replay them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("mzxtags", "关闭页面保存数据");
        outState.putBoolean("isOpenVoice", isOpenVoice);
        outState.putBoolean("isFrontCamera", isFrontCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("mzxtags", "恢复页面和数据");
        isOpenVoice = savedInstanceState.getBoolean("isOpenVoice", true);
        isFrontCamera = savedInstanceState.getBoolean("isFrontCamera", true);

        // handleMuteClick acts on allMuted rather than on the view or this tag. The fresh
        // activity has nobody muted, so it runs only when everyone was muted.
        findViewById(R.id.mute_all).setTag(!isOpenVoice);
        if (!isOpenVoice) {
            handleMuteClick(findViewById(R.id.mute_all));
        }

        // Only the flag is passed to the listener. No camera switch is made here.
        trtcListener.isFrontCamera = isFrontCamera;

    }

    /**
     * Rebuilds the screen for the new orientation without recreating the activity. The video views
     * are detached, the matching layout is loaded, the encoder mode is changed, the listener stops
     * all video, and 500 ms later the streams are replayed and the main stream is restarted.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // initView adds mainTXCloudVideoView to the new container. A view that still has a parent
        // cannot be added again, so every video view is detached first.
        mainTXCloudVideoViewContainer.removeAllViews();
        for (FrameLayout videoView : videoViews) {
            videoView.removeAllViews();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(R.layout.activity_classroom_2);
            trtcListener.setMainTXCloudVideoView(mainTXCloudVideoView);
            TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
            encParams.videoResolution = 62;
            encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            encParams.videoFps = 15;
            encParams.videoBitrate = 500;
            trtcCloud.setVideoEncoderParam(encParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView(R.layout.activity_classroom_land_2);
            trtcListener.setMainTXCloudVideoView(mainTXCloudVideoView);
            TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
            encParams.videoResolution = 62;
            encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            encParams.videoFps = 15;
            encParams.videoBitrate = 500;
            trtcCloud.setVideoEncoderParam(encParams);
        }

        handleWindowSize();

        // The flag stays true until the delayed task below runs, so the listener can tell it is
        // between layouts.
        trtcListener.screenIsOrientation = true;

        trtcListener.stopAll();

        // This Handler is created on the main thread, so the task runs there after this method
        // returns and the new layout is in place.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        trtcListener.screenIsOrientation = false;
                        trtcListener.replay();


                        // The main view gets this device's camera, using the remembered lens, when
                        // the main user is this user. Otherwise it gets the remote stream of the
                        // main user.
                        if (RoomUserModel.getInstance().userId.equals(trtcListener.mainUserId)) {
                            trtcCloud.startLocalPreview(isFrontCamera, mainTXCloudVideoView);
                        } else {
                            trtcCloud.startRemoteView(trtcListener.mainUserId, mainTXCloudVideoView);
                        }
                    }
                },
                500);

        // These refreshes run immediately on the new views, before the delayed replay.
        refreshNameView();
        refreshNeworkView();
        refreshMuteView();


    }


    /**
     * setContentView replaces the whole view tree, so every view field and list is looked up again
     * and every click listener is attached again. This runs on first creation and on each
     * orientation change.
     */
    private void initView(int resId) {

        setContentView(resId);

        mainTXCloudVideoViewContainer = findViewById(R.id.main_video_view);
        if (mainTXCloudVideoView == null) {
            mainTXCloudVideoView = new TXCloudVideoView(this);
        }
        mainTXCloudVideoViewContainer.addView(mainTXCloudVideoView);

        statusText = findViewById(R.id.status_text);
        errorText = findViewById(R.id.error_text);

        // Without clearing, a rebuild would append a second set of six entries and break the index
        // matching.
        videoViews.clear();
        audioViews.clear();
        nameViews.clear();
        videoViews.add(findViewById(R.id.video_view_0));
        videoViews.add(findViewById(R.id.video_view_1));
        videoViews.add(findViewById(R.id.video_view_2));
        videoViews.add(findViewById(R.id.video_view_3));
        videoViews.add(findViewById(R.id.video_view_4));
        videoViews.add(findViewById(R.id.video_view_5));

        // A music contest gives every tile, the main view and the content background the contest
        // styling.
        for(FrameLayout videoView:videoViews) {
            if(RoomUserModel.getInstance().isMusicContest) {
                videoView.setBackgroundResource(R.drawable.border_shape_music_contest);
            }
        }

        if(RoomUserModel.getInstance().isMusicContest) {
            findViewById(R.id.content).setBackgroundColor(ContantColor.MusicContestGoldColourDarker);
            mainTXCloudVideoViewContainer.setBackgroundResource(R.drawable.border_shape_music_contest);
        }

        audioViews.add(findViewById(R.id.audo_view_0));
        audioViews.add(findViewById(R.id.audo_view_1));
        audioViews.add(findViewById(R.id.audo_view_2));
        audioViews.add(findViewById(R.id.audo_view_3));
        audioViews.add(findViewById(R.id.audo_view_4));
        audioViews.add(findViewById(R.id.audo_view_5));

        nameViews.add(findViewById(R.id.name_view_0));
        nameViews.add(findViewById(R.id.name_view_1));
        nameViews.add(findViewById(R.id.name_view_2));
        nameViews.add(findViewById(R.id.name_view_3));
        nameViews.add(findViewById(R.id.name_view_4));
        nameViews.add(findViewById(R.id.name_view_5));


        mainNetworkView = findViewById(R.id.main_network_view);

        // The network icons start hidden until refreshNeworkView marks the occupied tiles.
        for (ImageView audioView : audioViews) {
            audioView.setVisibility(View.GONE);
        }

        // Only teachers get the mute-all button, the name-tap muting and the tile swapping.
        if (RoomUserModel.getInstance().isTeacher) {
            findViewById(R.id.mute_all).setVisibility(View.VISIBLE);
            ImageView muteImage = findViewById(R.id.mute_img);

            // allMuted survives layout rebuilds, so the icon still shows the current state after a
            // rotation.
            Drawable drawable = !allMuted ? getResources().getDrawable(R.drawable.ic_muted) : getResources().getDrawable(R.drawable.ic_muted_not);
            muteImage.setImageDrawable(drawable);

            for (TextView textView : nameViews) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a name toggles that tile user's mute through muteUser, which
                        // applies the master checks.
                        int index = nameViews.indexOf(textView);

                        if(trtcListener.cloudVideoViews.size() > index && trtcListener.cloudVideoViews.get(index).getTag() != null) {
                            String userId = trtcListener.cloudVideoViews.get(index).getTag().toString();
                            muteUser(userId, !trtcListener.getUserMutedById(userId));
                        }
                    }
                });
            }

            //设置视频窗口点击监听
            for (FrameLayout layout : videoViews) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty frame has nothing to swap.
                        if (layout.getChildCount() < 1) {
                            return;
                        }

                        // preTime is set before the tag check, so even a tap on a tile without a
                        // user starts the 10 s wait. For example, after a tap at 0 s, a tap at 9.9
                        // s is refused and one at 10 s passes.
                        if(System.currentTimeMillis() - preTime < 10 * 1000) {
                            Toast.makeText(ClassroomActivity.this, "不能操作太频繁！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        preTime = System.currentTimeMillis();

                        TXCloudVideoView subVideoView = (TXCloudVideoView) layout.getChildAt(0);
                        if (subVideoView.getTag() != null) {
                            // 与主画面互换位置
                            FrameLayout mainLayout = (FrameLayout) mainTXCloudVideoView.getParent();
                            mainLayout.removeView(mainTXCloudVideoView);
                            layout.removeView(subVideoView);
                            mainLayout.addView(subVideoView, 0);
                            layout.addView(mainTXCloudVideoView, 0);
                            int position = trtcListener.cloudVideoViews.indexOf(subVideoView);
                            trtcListener.cloudVideoViews.set(position, mainTXCloudVideoView);
                            mainTXCloudVideoView = subVideoView;
                            trtcListener.mainTXCloudVideoView = subVideoView;
                            trtcListener.userInfos.get(position).userId = trtcListener.mainUserId;
                            trtcListener.mainUserId = subVideoView.getTag().toString();
                            refreshNameView();
                            refreshNeworkView();
                            refreshMuteView();
                            // The listener is told about the new main user only after the views
                            // and labels are updated.
                            trtcListener.userToBeAtMain(trtcListener.mainUserId);
                        }
                    }
                });
            }

            findViewById(R.id.mute_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassroomActivity.this.handleMuteClick(view);
                }
            });
        } else {
            findViewById(R.id.mute_all).setVisibility(View.GONE);
        }

        // Every user, teacher or not, can switch cameras.
        findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassroomActivity.this.handleCameraClick();
            }
        });

        //显示礼物动画
        iv_show_gift_trophy = findViewById(R.id.iv_show_gift_trophy);
        iv_show_gift_star = findViewById(R.id.iv_show_gift_star);
        iv_show_gift_like = findViewById(R.id.iv_show_gift_like);
        iv_show_gift_good_idea = findViewById(R.id.iv_show_gift_good_idea);
        tv_show_gift_info = findViewById(R.id.tv_show_gift_info);

        // Loads each gift GIF into its image view. The views stay in their layout state until a
        // gift animation shows them.
        GlideUtils.loadImageNetworkBasicGif(this, R.mipmap.ic_class_room_gift_trophy, iv_show_gift_trophy);
        GlideUtils.loadImageNetworkBasicGif(this, R.mipmap.ic_class_room_gift_star, iv_show_gift_star);
        GlideUtils.loadImageNetworkBasicGif(this, R.mipmap.ic_class_room_gift_like, iv_show_gift_like);
        GlideUtils.loadImageNetworkBasicGif(this, R.mipmap.ic_class_room_gift_good_idea, iv_show_gift_good_idea);
    }

    private ImageView iv_show_gift_trophy ,iv_show_gift_star,iv_show_gift_like,iv_show_gift_good_idea;
    private TextView tv_show_gift_info;
    /**
     * ID of the gift on screen, or of the most recent gift request. cancelGiftInf uses it to pick
     * which image to hide.
     */
    private int offer_id;
    /**
     * State of the mute-all toggle. It lives outside the layout, so it survives rebuilds.
     */
    private boolean allMuted = false;

    /**
     * With empty strings for both IDs, the two IDs are equal, so a trophy or star shows the
     * sent-to-self caption.
     */
    public void showGiftInf(int offer_id) {
        showGiftInf(offer_id,"","","");
    }

    /**
     * IDs 1 and 2 show the trophy or star with a caption, and 3 and 4 show the like or good-idea
     * image without one. Any other ID animates nothing and starts no timer, but it is still stored
     * in offer_id.
     */
    public void showGiftInf(int offer_id,String userName,String presentedUserId,String userId) {
        // A gift still showing is hidden first, and the new one gets its own 3 seconds.
        if (mTimer != null) {
            cancelGiftInf();
            cancelTimer();
        }
        tv_show_gift_info.setText("");
        this.offer_id = offer_id;
        switch (offer_id){
            case 1:
                startGiftAnimation(iv_show_gift_trophy);
                if (presentedUserId.equals(userId)){
                    tv_show_gift_info.setText("老师给自己发送了奖杯!!");
                }else {
                    tv_show_gift_info.setText("老师给"+userName+"发送了奖杯!!");
                }
                break;
            case 2:
                startGiftAnimation(iv_show_gift_star);
                if (presentedUserId.equals(userId)){
                    tv_show_gift_info.setText("老师给自己发送了星星!!");
                }else {
                    tv_show_gift_info.setText("老师给"+userName+"发送了星星!!");
                }
                break;
            case 3:
                startGiftAnimation(iv_show_gift_like);
                break;
            case 4:
                startGiftAnimation(iv_show_gift_good_idea);
                break;
        }
    }

    /**
     * fillAfter keeps the image at the end state of the enlarge animation. The caption shares the
     * same Animation object and is shown only for IDs 1 and 2. The three-second hide timer then
     * starts.
     */
    public void startGiftAnimation(ImageView v) {
        Animation playAnimation = AnimationUtils.loadAnimation(this, R.anim.class_room_enlarge);
        playAnimation.setFillAfter(true);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(playAnimation);
        if (this.offer_id == 1||this.offer_id==2){
            tv_show_gift_info.setVisibility(View.VISIBLE);
            tv_show_gift_info.startAnimation(playAnimation);
        }else {
            tv_show_gift_info.setVisibility(View.GONE);
        }
        startTimer();
    }


    /**
     * Hides the image that matches offer_id. Unknown IDs hide nothing.
     */
    public void cancelGiftInf() {
        switch (offer_id){
            case 1:
                cancelGiftAnimation(iv_show_gift_trophy);
                break;
            case 2:
                cancelGiftAnimation(iv_show_gift_star);
                break;
            case 3:
                cancelGiftAnimation(iv_show_gift_like);
                break;
            case 4:
                cancelGiftAnimation(iv_show_gift_good_idea);
                break;
        }
    }

    /**
     * Hides the image and, for IDs 1 and 2, the caption, playing the shrink animation on both.
     */
    private void cancelGiftAnimation(ImageView v){
        Animation playAnimation = AnimationUtils.loadAnimation(ClassroomActivity.this, R.anim.class_room_shrink);
        playAnimation.setFillAfter(true);
        v.setVisibility(View.GONE);
        v.startAnimation(playAnimation);
        if (this.offer_id == 1||this.offer_id==2){
            tv_show_gift_info.setVisibility(View.GONE);
            tv_show_gift_info.startAnimation(playAnimation);
        }
    }


    /**
     * Raw screen coordinates of the latest touch-down on the main view.
     */
    float last_x = -1, last_y = -1;

    /**
     * A single three-second countdown whose tick interval equals its length. onFinish hides the
     * gift and clears mTimer. Because of that, mTimer is non-null exactly while a gift is showing,
     * and a second call meanwhile does nothing.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new CountDownTimer(3 * 1000, 3 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    cancelGiftInf();
                    cancelTimer();
                }
            };
            mTimer.start();
        }
    }


    /**
     * Setting mTimer to null after cancelling lets startTimer create a new timer and tells
     * showGiftInf that no gift is showing.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
