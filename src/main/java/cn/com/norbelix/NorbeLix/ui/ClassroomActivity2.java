/*
 * Runs a live video classroom screen. It loads a layout with one main video view and six tile
 * slots, hands them to a TRTC listener, and enters the room using identity and timing data from
 * the RoomUserModel singleton. A main-thread Handler then drives the periodic work: a one-second
 * lesson clock with a five-minute warning and forced finish, a one-second network-quality report,
 * and an offers request that each gift re-triggers. Five parallel view lists are kept in step by
 * index and are read together with the listener's cloudVideoViews, whose tags hold user IDs.
 * Teachers get tap handlers to mute students and to swap a tile into the main view. On rotation
 * the layout is rebuilt, the same video views are reattached, and streams restart after 500 ms.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ContantColor;
import cn.com.norbelix.NorbeLix.entity.ClassUserInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.NorbeLix.util.TRTCCloudListenerImpl2;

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
 * 视频直播间类
 */
public class ClassroomActivity2 extends BaseActivity {
    /**
     * Evaluates to 4096. onRequestPermissionsResult only reacts to results that carry this code.
     */
    private static final int    REQ_PERMISSION_CODE = 0x1 << 12;
    private OrientationEventListener mOrientationListener;
    /**
     * Created once in initView and reused across layout reloads. A tile swap replaces this
     * reference with the tile's view, so it always points at the view in the main container. The
     * listener keeps its own copy of it.
     */
    public TXCloudVideoView mainTXCloudVideoView; //主View
    /**
     * Six tile containers. Index i matches audioViews, nameViews, trophyViews and starViews at i,
     * and trtcListener.cloudVideoViews at i for tag lookups. initView clears and refills it on
     * every layout load.
     */
    public ArrayList<FrameLayout> videoViews = new ArrayList<>(); //视频流View
    /**
     * This list object is passed to the listener's constructor. exitRoom stops the remote view for
     * each entry's userId.
     */
    public ArrayList<ClassUserInfo> userInfos = new ArrayList<>(); //视频流的信息
    /**
     * Despite the name, these icons show network quality: refreshNeworkView fills them from
     * getNetworkResource.
     */
    public ArrayList<ImageView> audioViews = new ArrayList<>(); //音量View
    public ArrayList<TextView> nameViews = new ArrayList<>(); //姓名View
    public ArrayList<TextView> trophyViews = new ArrayList<>(); //奖杯数View
    public ArrayList<TextView> starViews = new ArrayList<>(); //星星数View
    public ImageView mainNetworkView; //主画面的网络contorl
    public FrameLayout mainTXCloudVideoViewContainer;
    /**
     * Elapsed lesson seconds. onCreate seeds it from startTime, and each clock tick adds one.
     * Example: entering 90 s after start gives 90, and the next tick shows 01:31.
     */
    private int timeLong = 0; //记录上课时间
    public TextView statusText;
    /**
     * Saved and restored with instance state. handleMuteClick overwrites it from allMuted on each
     * click.
     */
    private boolean isOpenVoice = true; //是否打开音量
    /**
     * Toggled by handleCameraClick. After rotation it is passed to startLocalPreview, and it is
     * handed back to the listener on restore.
     */
    private boolean isFrontCamera = true; //前置摄像头
    public TextView errorText; //错误显示
    public TRTCCloud trtcCloud;  //Trtc实例
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloudListenerImpl2 trtcListener; //监听器
    /**
     * Time of the last accepted tile swap. Taps within 10,000 ms of it are rejected.
     */
    private long preTime = 0; //记录点击视频流的时间
    private String tileUserName;
    /**
     * Set before the banner is first shown, so the banner opens at most once per activity
     * instance.
     */
    private boolean hasCountdownAlert = false; //是否已显示下课提醒
    private PopupWindow popupWindow; //下课前5分钟提示框
    /**
     * Counted down once per clock tick after the banner opens. At zero or below,
     * hideCountdownAlert runs, so the banner stays about 30 ticks.
     */
    private int countdownThreeTime = 30; //提示框显示的秒数
    private ImageView iv_show_gift_trophy; //奖杯
    private ImageView iv_show_gift_star; //星星
    private ImageView iv_show_gift_like; //大拇指
    private ImageView iv_show_gift_good_idea;//好主意
    private TextView tv_show_gift_info; //收到的礼物信息
    /**
     * The gift currently on screen. cancelGiftInf and both animation methods read it to pick the
     * image and to decide whether the text line takes part.
     */
    private int offer_id; //收到礼物的ID
    /**
     * Sent unchanged in every network report. It starts empty and is public, so other code can
     * assign it.
     */
    public String networkQuality=""; //网络质量

    /**
     * 显示下课前5分钟提示框
     */
    private void showCountdownAlert(){
        // The popup is built fresh on each call and stored in popupWindow for hideCountdownAlert.
        // It is 460 by 180 pixels and centred over the main video view, and tapping its text
        // dismisses it.
        TextView tv = new TextView(this);
        tv.setText("距离下课还有5分钟");
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setBackgroundColor(0x88DE5544);
        popupWindow = new PopupWindow(tv, 460, 180);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(this.mainTXCloudVideoView, Gravity.CENTER, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 隐藏下课前5分钟提示框
     */
    private void hideCountdownAlert(){
        // popupWindow is set by this point, because the tick that first finds under five minutes
        // shows the banner before it decrements the counter that leads here.
        popupWindow.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it creates mainTXCloudVideoView and fills videoViews, and both
        // are handed to the listener two lines below.
        initView(R.layout.activity_classroom_2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The permission request is asynchronous, and onCreate goes on to enter the room
        // regardless. Denied permissions only produce a toast later in onRequestPermissionsResult.
        checkPermission();
        trtcListener = new TRTCCloudListenerImpl2(this, mainTXCloudVideoView, videoViews, userInfos);
        // onDestroy releases this shared instance with destroySharedInstance.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcListener);
        enterRoom();
        mToolbarTv.setText("开始上课");
        // Before startTime, timeLong stays 0 and the clock shows the not-yet-started label instead
        // of counting.
        if( System.currentTimeMillis() > RoomUserModel.getInstance().startTime ){
            timeLong = (int) ((System.currentTimeMillis()-RoomUserModel.getInstance().startTime) / 1000);
        }
        handleWindowSize();
    }
    /**
     *静音或取消静音
     */
    private boolean allMuted = false;
    /**
     * Only the room master (userId equal to masterId) can mute; any other caller returns without
     * feedback. The master cannot be muted and gets a toast instead. Otherwise the listener
     * records the new state, and the name labels are repainted.
     */
    public void muteUser(String userId, Boolean mute) {
        if( !RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId) ){
            return;
        }
        if(userId.equals(RoomUserModel.getInstance().masterId)){
            Toast.makeText(this, "不能把老师静音！", Toast.LENGTH_SHORT).show();
            return;
        }
        trtcListener.muteUserId(userId, mute);
        refreshMuteView();
    }

    /**
     * 处理静音事件
     * @param v
     */
    private void handleMuteClick(View v) {
        //老师在讲课的时候控制麦克
        isOpenVoice = allMuted;
        // allMuted holds the state from before this click and is flipped only at the end, so every
        // check below reads the old value: voice is open afterwards when it was true, and the
        // first branch mutes. A non-master caller only changes their own microphone.
        // The master's microphone is left alone.
        ImageView iv = findViewById(R.id.iv_mute_all);
        // Example: allMuted false with student A unmuted and student B muted. The loop below flips
        // A to muted and skips B, because only states equal to the old allMuted are flipped.
        if(!allMuted){
           iv.setImageDrawable(ClassroomActivity2.this.getResources().getDrawable(R.drawable.ic_muted_not));
           if( !RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId) )
           {//老师默认是开启麦克的
                trtcCloud.stopLocalAudio();
           }
        }else{
           iv.setImageDrawable(ClassroomActivity2.this.getResources().getDrawable(R.drawable.ic_muted));
           if( !RoomUserModel.getInstance().userId.equals(RoomUserModel.getInstance().masterId) )
            {//老师默认是开启麦克的
                trtcCloud.startLocalAudio();
           }
        }
        // Each name label is mapped by position to trtcListener.cloudVideoViews, whose tag holds
        // the user ID. Labels past the end of that list, or whose view has no tag, are skipped.
        for(TextView child : nameViews) {
            int index = nameViews.indexOf(child);
            if(trtcListener.cloudVideoViews.size() > index) {
                if(trtcListener.cloudVideoViews.get(index).getTag() != null) {
                    //静音状态
                    boolean isMuted = trtcListener.getUserMutedById(trtcListener.cloudVideoViews.get(index).getTag().toString());
                    // Matching against the old allMuted makes "mute all" affect only unmuted users
                    // and "unmute all" affect only muted ones. The master is never touched.
                    if(isMuted == allMuted) {
                        String userID = trtcListener.cloudVideoViews.get(index).getTag().toString();
                        if( !userID.equals(RoomUserModel.getInstance().masterId) ){
                            trtcListener.muteUserId(userID, !isMuted);
                        }
                    }
                }
            }
        }
        refreshMuteView();
        allMuted = !allMuted;
    }
    /**
     * 摄像头设置前置或后置
     */
    private void handleCameraClick() {
        isFrontCamera = !isFrontCamera;
        // The listener performs the actual camera switch. isFrontCamera only tracks the state for
        // restore and preview restart.
        trtcListener.switchCamera();
    }
    private void handleWindowSize() {
        isLandScreen();
    }
    /**
     * 竖版视频流大小宽高处理方法
     */
    private void handlePortraitSize(){
        // Screen width minus two 10 dp margins and six 5 dp gaps, split across six tiles at 4:3
        // portrait. Example: a 1080 px screen at density 3 gives 1080−60−90=930, so width 155 and
        // height 206.
        int width = HardwareUtils.getScreenSize(this)[0]-HardwareUtils.convertDp2Px(this, 10)*2-HardwareUtils.convertDp2Px(this, 5)*6;
        width = width/6;
        int height = width*4/3;
        for (int i = 0; i < videoViews.size(); i++) {
            // Sizes are applied to each tile's ConstraintLayout parent, with an extra 5 dp of
            // width and 20 dp of height around the video.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ((ConstraintLayout) videoViews.get(i).getParent()).getLayoutParams();
            lp.width = width+HardwareUtils.convertDp2Px(this, 5);
            lp.height = height+HardwareUtils.convertDp2Px(this, 20);
            ((ConstraintLayout) videoViews.get(i).getParent()).setLayoutParams(lp);
        }
    }
    /**
     * 横版视频流大小宽高处理方法
     */
    private void handleLandSize(){
        // Three tiles share the height left after margins, gaps, the status bar and the action
        // bar. Example: height 1080, density 3, status 72, action 168 gives 1080−60−90−72−168=690,
        // so each tile is 230 tall and 230·3/4+30=202 wide.
        int height = HardwareUtils.getScreenSize(this)[1]-HardwareUtils.convertDp2Px(this, 10)*2-HardwareUtils.convertDp2Px(this, 5)*6
                -HardwareUtils.getStatusBarHeight(this)-HardwareUtils.getActionBarHeight(this);
        height = height/3;
        int width = height*3/4+HardwareUtils.convertDp2Px(this, 5)*2;
        for (int i = 0; i < videoViews.size(); i++) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ((ConstraintLayout) videoViews.get(i).getParent()).getLayoutParams();
            lp.width = width;
            lp.height = height+HardwareUtils.convertDp2Px(this, 20)+HardwareUtils.convertDp2Px(this, 5);
        }
        // The main view gets the width left after the margins and two tile columns, and the full
        // height below the bars.
        int main_width = HardwareUtils.getScreenSize(this)[0]-HardwareUtils.convertDp2Px(this, 10)*2-width*2;
        int main_height = HardwareUtils.getScreenSize(this)[1]-HardwareUtils.getStatusBarHeight(this)-HardwareUtils.getActionBarHeight(this);
        // Fits 4:3 inside the available box. For 1000×800, 750≤800, so the height becomes 750. For
        // 1600×900, 1200>900, so the width becomes 1200.
        if( main_width*0.75 <= main_height  ){
            main_height = (int) (main_width*0.75);;
        }else{
            main_width = (int) (main_height*(4.0/3.0));
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.main_view).getLayoutParams();
        lp.width = main_width;
        lp.height = main_height;
    }
    /**
     * 是否是平板
     * @param context
     * @return
     */
    public static boolean isPad(Context context)
    {
        // Size class large or xlarge counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * 是否是横屏
     * @return
     */
    private boolean isLandScreen(){
        // Tablets report landscape no matter how they are held. Phones compare pixel width to
        // height, and a square screen counts as portrait.
        if( isPad(this) ){
          return true;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width > height) {
            return true;
        } else {
            return false;
        }
    }
    void enterRoom() {
        // Room credentials and the room number all come from the RoomUserModel singleton, so it
        // must be filled before this activity starts.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = RoomUserModel.getInstance().sdkAppId;
        params.userId = RoomUserModel.getInstance().userId;
        params.userSig = RoomUserModel.getInstance().userSig;
        params.roomId = RoomUserModel.getInstance().roomId;

        TRTCCloudDef.TRTCVideoEncParam encParams  = new TRTCCloudDef.TRTCVideoEncParam();
        encParams.videoResolution = 62;
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // The encoder targets portrait mode at 15 fps and 500 kbps. onConfigurationChanged repeats
        // these values and changes only the mode.
        encParams.videoFps = 15;
        encParams.videoBitrate = 500;
        TRTCCloudDef.TRTCNetworkQosParam qosParams  = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParams.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        this.trtcCloud.setNetworkQosParam(qosParams);
        this.trtcCloud.setVideoEncoderParam(encParams);
        //镜像
        this.trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
        //编码输出方向
        this.trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        //编码镜像翻转
        this.trtcCloud.setVideoEncoderMirror(false);
        //重力感应
        this.trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT);
        //本地预览方向
        this.trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        // Pinch gesture on the main view that zooms the camera or stream. A one-finger tap does
        // nothing here.
        findViewById(R.id.main_view).setOnTouchListener(new View.OnTouchListener() {
            // The finger distance when a two-finger move is first seen. ACTION_DOWN resets it to
            // 0, so each gesture measures from its own start.
            float baseValue=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    baseValue=0;
                    // Raw screen position of the latest touch-down, stored in the activity's
                    // last_x and last_y fields.
                    last_x = event.getRawX();
                    last_y = event.getRawY();

                }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    if(event.getPointerCount()==2){
                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);
                        float value = (float) Math.sqrt(x * x + y * y);//计算两点的距离
                        if(baseValue==0){
                            baseValue = value;
                        }else{
                            // The spread must differ from the starting distance by at least 10 px
                            // either way. Because baseValue is not updated, scale compares against
                            // the gesture start. Example: base 200 and now 230 gives scale 1.15,
                            // which zooms in.
                            if(value - baseValue >= 10 || value - baseValue <= -10) {
                                float scale = value / baseValue;
                                Log.e("mzx_scale", String.valueOf(scale));
                                //主画面是自己时调整本地摄像头焦距
                                if (trtcListener.mainUserId.equals(RoomUserModel.getInstance().userId)){
                                    if (scale<1){
                                        //镜头拉远
                                        trtcCloud.setZoom(1);
                                    }else {
                                        //镜头拉近
                                        trtcCloud.setZoom(15);
                                    }
                                }else {
                                    if (scale<1){
                                        //镜头拉远
                                        trtcListener.zoom(1);
                                    }else {
                                        //镜头拉近
                                        trtcListener.zoom(2);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning true claims each touch sequence, so the later MOVE events keep
                // arriving here.
                return true;
            }
        });
        this.trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        // Starts the self-rescheduling one-second clock loop.
        mHandler.sendEmptyMessage(HANDLER_TIME);
        // Paid lessons report to the lesson status endpoint and free lessons to the free-lesson
        // endpoint. A music contest reports to neither.
        if( !RoomUserModel.getInstance().isFreeLesson && !RoomUserModel.getInstance().isMusicContest ){
            mHandler.sendEmptyMessage(HANDLER_NETWORK_QUALITY);
        }
        if( RoomUserModel.getInstance().isFreeLesson && !RoomUserModel.getInstance().isMusicContest ){
            mHandler.sendEmptyMessage(HANDLER_NETWORK_QUALITY_FREE);
        }
        // The first offers request runs once after one second. Later requests are queued only by
        // showGiftInf.
        mHandler.sendEmptyMessageDelayed(HANDLER_OFFERS,1000);
        Log.e("mzxtags","新建页面");
    }
    /**
     * 上报网络质量
     */
    private void reportNetworkQuality(){//上报服务器
        // POSTs JSON with the platform and current networkQuality to the status endpoint keyed by
        // privateLessonID. It is called every second, and errors are ignored.
        String formatUrl = "https://edu-platform.example/api/lessons/mine/current/%s/status";
        String url = String.format(formatUrl,RoomUserModel.getInstance().privateLessonID);
        JSONObject params = new JSONObject();
        try {
            params.put("platform","android");
            params.put("networkQuality",networkQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(), url, requestBody, new HttpResponseCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }
            @Override
            public void onSuccess(String response) {
                Log.e("ReactNativeJS", response);
            }
        });
    }
    /**
     * 上报免费课的网络质量
     */
    private void reportFreeLessionNetworkQuality(){//上报服务器
        // Same report as reportNetworkQuality, but keyed by appointmentID on the free-lesson
        // endpoint.
        String formatUrl = "https://edu-platform.example/api/lessons/free/mine/current/%s/status";
        String url = String.format(formatUrl,RoomUserModel.getInstance().appointmentID);
        JSONObject params = new JSONObject();
        try {
            params.put("platform","android");
            params.put("networkQuality",networkQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(), url, requestBody, new HttpResponseCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(String response) {
                Log.e("ReactNativeJS", response);
            }
        });
    }
    /**
     * 刷新静音状态
     */
    public void refreshMuteView() {
        // All backgrounds are cleared first, so labels with no matching tagged view do not keep a
        // stale muted colour.
        for(TextView child : nameViews) {
            child.setBackgroundColor(0);
        }
        for(TextView child : nameViews) {
            int index = nameViews.indexOf(child);
            if(trtcListener.cloudVideoViews.size() > index) {
                if(trtcListener.cloudVideoViews.get(index).getTag() != null) {
                    //静音状态
                    boolean isMuted = trtcListener.getUserMutedById(trtcListener.cloudVideoViews.get(index).getTag().toString());
                    // Muted users get the coloured label, and everyone else is reset to
                    // transparent.
                    if(isMuted) {
                        child.setBackgroundColor(0xFFEF4344);
                    } else {
                        child.setBackgroundColor(0);
                    }
                }
            }
        }

    }
    /**
     * 刷新姓名
     */
    public void refreshNameView() {
        for(int i = 0; i < videoViews.size(); i++) {
            // Assumes a tile's first child is its video view. Tile swaps insert views at index 0
            // to keep that true.
            TXCloudVideoView child = (TXCloudVideoView) videoViews.get(i).getChildAt(0);
            TextView textView = nameViews.get(i);
            if(child != null && child.getTag() != null) {
                // Tiles with no tagged view get an empty label. tileUserName only holds the last
                // name resolved.
                tileUserName = getUserNameByUserID(child.getTag().toString());
                textView.setText(tileUserName);
            } else {
                textView.setText("");
            }
        }
    }
    /**
     * 刷新网络
     */
    public void refreshNeworkView() {
        for(int i = 0; i < videoViews.size(); i++) {
            TXCloudVideoView child = (TXCloudVideoView) videoViews.get(i).getChildAt(0);
            ImageView imageView = audioViews.get(i);
            // The icon is visible only for tiles that carry a user tag.
            if(child != null && child.getTag() != null) {
                String userID = child.getTag().toString();
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(trtcListener.getNetworkResource(userID));
            } else {
                imageView.setVisibility(View.GONE);
            }

        }
        // The main icon is hidden while mainUserId is empty, but its image is still set from the
        // listener for that ID.
        if( trtcListener.mainUserId.isEmpty() ){
            mainNetworkView.setVisibility(View.GONE);
        }else{
            mainNetworkView.setVisibility(View.VISIBLE);
        }
        mainNetworkView.setImageResource(trtcListener.getNetworkResource(trtcListener.mainUserId));
    }
    /**
     * 记录奖杯和星星的数量
     */
    private int trophyCount = 0;
    /**
     * Counts for the local student. Each successful offers response overwrites them, and
     * refreshOffersView displays them.
     */
    private int starCount = 0;
    /**
     * Every tile is reset to a hidden "0". Only the tile tagged with the local userId shows the
     * counts, so other students' counts never appear.
     */
    public void refreshOffersView() {
        for(int i = 0; i < videoViews.size(); i++) {
            TXCloudVideoView child = (TXCloudVideoView) videoViews.get(i).getChildAt(0);
            TextView trophyView = trophyViews.get(i);
            trophyView.setText("0");
            trophyView.setVisibility(View.GONE);
            TextView starView = starViews.get(i);
            starView.setText("0");
            starView.setVisibility(View.GONE);

            if(child != null && child.getTag() != null) {
                if (child.getTag().toString().equals(RoomUserModel.getInstance().userId)) {
                    trophyView.setText(String.valueOf(trophyCount));
                    trophyView.setVisibility(View.VISIBLE);
                    starView.setText(String.valueOf(starCount));
                    starView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * 通过userID获得用户名
     * @param userID
     * @return
     */
    public String getUserNameByUserID(String userID) {
        // Students are searched by trtcUserID first, then the master node. A miss, a missing key
        // or a null array all end in the catch, and the method returns "".
        try {
            JSONObject roomJson = RoomUserModel.getInstance().roomJson;
            JSONArray students = RoomUserModel.getInstance().students;
            for (int j = 0; j < students.length(); j++) {
                JSONObject child = students.getJSONObject(j);
                if (child.getString("trtcUserID").equals(userID)) {
                    return child.getString("username");
                }
            }
            JSONObject masterNode = roomJson.getJSONObject("master");
            if (masterNode.getString("trtcUserID").equals(userID)) {
                return masterNode.getString("username");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Message codes for mHandler. Time and both network codes reschedule themselves every second,
     * and offers is one-shot.
     */
    private static final int HANDLER_TIME = 101;  //计时
    private static final int HANDLER_NETWORK_QUALITY = 102;  //上传网络质量
    private static final int HANDLER_NETWORK_QUALITY_FREE = 103;  //上传免费课网络质量
    private static final int HANDLER_OFFERS = 104;  //请求奖杯和星星的数量

    /**
     * The no-argument constructor binds to the current thread's looper. Because the activity
     * constructs it, it runs on the main thread and may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( msg.what == HANDLER_OFFERS ) {
                requestCourseStudentOffers();
            }
            if( msg.what == HANDLER_TIME ) {
                // During a music contest the toolbar shows a fixed label, and the five-minute
                // warning and forced finish are skipped.
                if (RoomUserModel.getInstance().isMusicContest) {
                    mToolbarTv.setText("正在比赛");
                } else {
                    if( System.currentTimeMillis() > RoomUserModel.getInstance().startTime ){
                        timeLong++;
                        int minute = timeLong / 60;
                        int second = timeLong % 60;
                        String str_minute = minute < 10 ? "0" + minute : minute + "";
                        String str_second = second < 10 ? "0" + second : second + "";
                        mToolbarTv.setText("已上课 " + str_minute + ":" + str_second);
                        // This is the number of whole minutes left until endTime (in
                        // milliseconds), truncated toward zero: 4 min 59 s left gives 4. The
                        // banner opens once when this drops below 5.
                        int diff = (int)((RoomUserModel.getInstance().endTime-System.currentTimeMillis())/1000/60);
                        if( diff < 5 ){
                            if( !hasCountdownAlert ){
                                hasCountdownAlert = true;
                                showCountdownAlert();
                            }
                            countdownThreeTime--;
                            if( countdownThreeTime <=0 ){
                                hideCountdownAlert();
                            }
                        }
                        long nowSeconds = System.currentTimeMillis() / 1000;
                        // classroomForceDismissalTime is compared in seconds, while endTime above
                        // is used in milliseconds.
                        if(nowSeconds > RoomUserModel.getInstance().classroomForceDismissalTime) { //强制下课
                            ClassroomActivity2.this.finish();
                        }
                    }else{
                        mToolbarTv.setText("即将上课");
                    }
                }
                // Rescheduled on every branch, so the clock keeps running until onDestroy removes
                // pending messages.
                mHandler.sendEmptyMessageDelayed(HANDLER_TIME, 1000);
            }
            if( msg.what == HANDLER_NETWORK_QUALITY ) {
                reportNetworkQuality();
                mHandler.sendEmptyMessageDelayed(HANDLER_NETWORK_QUALITY, 1000);
            }
            if( msg.what == HANDLER_NETWORK_QUALITY_FREE ) {
                reportFreeLessionNetworkQuality();
                mHandler.sendEmptyMessageDelayed(HANDLER_NETWORK_QUALITY_FREE, 1000);
            }
            // Message code 100 refreshes names and network icons; it is sent from outside this
            // activity's shown code.
            if( msg.what==100 ){
                refreshNameView();
                refreshNeworkView();
            }
        }
    };
    /**
     * 检查权限
     * @return
     */
    private boolean checkPermission() {
        // Before API 23, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // All missing permissions are requested in one dialog. The method returns false while the
        // request is pending.
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[0]),
                    REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }
    /**
     * 针对权限的处理结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            // Shows one toast for each denied permission in the result.
            for (int ret : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != ret) {
                    Toast.makeText(this, "用户没有允许需要的权限，使用可能会受到限制！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * 退出房间
     */
    public void exitRoom() {
        // Remote views are stopped for each entry of userInfos, then the local preview and audio,
        // and only then is the room left.
        for(int i = 0; i < userInfos.size(); i++) {
            trtcCloud.stopRemoteView(userInfos.get(i).userId);
        }
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        if(trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }
    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("mzxtags","销毁页面");
        // The room is left before the listener is cleared and the shared instance destroyed, so
        // leaving can still use them.
        exitRoom();
        trtcCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
        // Pending loop messages are dropped so that no tick or report runs after the views are
        // gone. cancelTimer stops a pending gift hide.
        mHandler.removeMessages(HANDLER_TIME);
        mHandler.removeMessages(HANDLER_NETWORK_QUALITY);
        mHandler.removeMessages(HANDLER_NETWORK_QUALITY_FREE);
        mHandler.removeMessages(HANDLER_OFFERS);
        cancelTimer();
    }
    /**
     * 保存数据
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("mzxtags","关闭页面保存数据");
        outState.putBoolean("isOpenVoice", isOpenVoice);
        outState.putBoolean("isFrontCamera", isFrontCamera);
    }
    /**
     * 恢复页面和数据
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("mzxtags","恢复页面和数据");
        // Both flags default to true when the bundle lacks them.
        isOpenVoice = savedInstanceState.getBoolean("isOpenVoice",true);
        isFrontCamera = savedInstanceState.getBoolean("isFrontCamera",true);
        // handleMuteClick reads allMuted, not this tag, and toggles it once: only when everyone
        // was muted, since the fresh activity has nobody muted.
        findViewById(R.id.iv_mute_all).setTag(!isOpenVoice);//根据音量控制
        if (!isOpenVoice) {
            handleMuteClick(findViewById(R.id.iv_mute_all));
        }
        // The listener uses this flag when it restarts the local camera.
        trtcListener.isFrontCamera=isFrontCamera;
    }
    /**
     * 旋转屏幕
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Views are detached from their old parents first, because Android refuses to add a view
        // that already has a parent, and initView re-adds the same mainTXCloudVideoView.
        mainTXCloudVideoViewContainer.removeAllViews();
        for(FrameLayout videoView:videoViews){
            videoView.removeAllViews();
        }
        int nCurrentOrientation = newConfig.orientation;
        if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(R.layout.activity_classroom_2);
            // The listener is given the main view again after the layout reload.
            trtcListener.setMainTXCloudVideoView(mainTXCloudVideoView);
            TRTCCloudDef.TRTCVideoEncParam encParams  = new TRTCCloudDef.TRTCVideoEncParam();
            encParams.videoResolution = 62;
            encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            encParams.videoFps = 15;
            encParams.videoBitrate = 500;
            trtcCloud.setVideoEncoderParam(encParams);
        } else if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.initView(R.layout.activity_classroom_land_2);
            trtcListener.setMainTXCloudVideoView(mainTXCloudVideoView);
            TRTCCloudDef.TRTCVideoEncParam encParams  = new TRTCCloudDef.TRTCVideoEncParam();
            encParams.videoResolution  = 62;
            // Only the resolution mode differs from the portrait branch; fps and bitrate stay 15
            // and 500.
            encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            encParams.videoFps = 15;
            encParams.videoBitrate = 500;
            trtcCloud.setVideoEncoderParam(encParams);
        }
        handleWindowSize();
        // The flag stays true while every stream is stopped. After 500 ms it is cleared, the
        // listener replays, and the main view restarts as the local preview or the main user's
        // remote view.
        trtcListener.screenIsOrientation = true;
        trtcListener.stopAll();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trtcListener.screenIsOrientation = false;
                trtcListener.replay();
                if (RoomUserModel.getInstance().userId.equals(trtcListener.mainUserId)){
                    trtcCloud.startLocalPreview(isFrontCamera,mainTXCloudVideoView);
                }else {
                    trtcCloud.startRemoteView(trtcListener.mainUserId, mainTXCloudVideoView);
                }
            }
        },500);
        // These refreshes run immediately against the new layout's labels and icons, before the
        // delayed restart.
        refreshNameView();
        refreshNeworkView();
        refreshMuteView();

    }
    /**
     * 初始化界面
     * @param layoutResId
     */
    private void initView(int layoutResId) {
        setContentView(layoutResId);
        mainTXCloudVideoViewContainer = findViewById(R.id.main_video_view);
        // The main video view is created only once, so it survives layout reloads.
        if (mainTXCloudVideoView == null) {
            mainTXCloudVideoView = new TXCloudVideoView(this);
        }
        mainTXCloudVideoViewContainer.addView(mainTXCloudVideoView);

        statusText = findViewById(R.id.status_text);
        errorText = findViewById(R.id.error_text);
        // Lists are cleared and refilled in order 0 to 5, which keeps every index aligned across
        // the five lists.
        videoViews.clear();
        audioViews.clear();
        nameViews.clear();
        trophyViews.clear();
        starViews.clear();
        videoViews.add(findViewById(R.id.video_view_0));
        videoViews.add(findViewById(R.id.video_view_1));
        videoViews.add(findViewById(R.id.video_view_2));
        videoViews.add(findViewById(R.id.video_view_3));
        videoViews.add(findViewById(R.id.video_view_4));
        videoViews.add(findViewById(R.id.video_view_5));
        if( RoomUserModel.getInstance().isMusicContest ){
            for(FrameLayout child : videoViews) {
                child.setBackgroundResource(R.drawable.border_shape_music_contest);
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

        trophyViews.add(findViewById(R.id.trophy_view_0));
        trophyViews.add(findViewById(R.id.trophy_view_1));
        trophyViews.add(findViewById(R.id.trophy_view_2));
        trophyViews.add(findViewById(R.id.trophy_view_3));
        trophyViews.add(findViewById(R.id.trophy_view_4));
        trophyViews.add(findViewById(R.id.trophy_view_5));

        starViews.add(findViewById(R.id.star_view_0));
        starViews.add(findViewById(R.id.star_view_1));
        starViews.add(findViewById(R.id.star_view_2));
        starViews.add(findViewById(R.id.star_view_3));
        starViews.add(findViewById(R.id.star_view_4));
        starViews.add(findViewById(R.id.star_view_5));

        mainNetworkView = findViewById(R.id.main_network_view);
        // Network icons start hidden until refreshNeworkView finds a tagged tile.
        for (ImageView child : audioViews) {
            child.setVisibility(View.GONE);
        }
        // Only teachers get the mute-all button, the tap-to-mute name labels and tile swapping.
        if (RoomUserModel.getInstance().isTeacher) {
            findViewById(R.id.iv_mute_all).setVisibility(View.VISIBLE);
            ImageView imageView = findViewById(R.id.iv_mute_all);
            // The icon follows allMuted, so a reload after rotation keeps the button showing the
            // current mute-all state.
            imageView.setImageDrawable(ClassroomActivity2.this.getResources().getDrawable(allMuted ? R.drawable.ic_muted_not : R.drawable.ic_muted));
            for (TextView child : nameViews) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped label's position selects the user in cloudVideoViews.
                        // muteUser then toggles that user, subject to its master checks.
                        int index = nameViews.indexOf(child);
                        if (trtcListener.cloudVideoViews.size() > index) {
                            if (trtcListener.cloudVideoViews.get(index).getTag() != null) {
                                String userID = trtcListener.cloudVideoViews.get(index).getTag().toString();
                                boolean isMuted = trtcListener.getUserMutedById(userID);
                                muteUser(userID, !isMuted);
                            }
                        }
                    }
                });
            }
            for(FrameLayout child : videoViews) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //切换主副view的View
                        if(child.getChildCount() > 0) {
                            long curTime = System.currentTimeMillis();
                            // Taps within 10 seconds of the last accepted swap show a toast and do
                            // nothing. preTime is updated only when a tap passes.
                            if( curTime-preTime < 10000 ){
                                Toast.makeText(ClassroomActivity2.this,"不能操作太频繁！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            preTime = System.currentTimeMillis();
                            TXCloudVideoView otherTXCloudVideoView = (TXCloudVideoView) child.getChildAt(0);
                            if(otherTXCloudVideoView.getTag() != null) {
                                // The main view and the tile's view trade parents. Both are
                                // inserted at index 0 so each stays the first child that the
                                // refresh methods read.
                                FrameLayout parentOther = (FrameLayout) mainTXCloudVideoView.getParent();
                                parentOther.removeView(mainTXCloudVideoView);
                                child.removeView(otherTXCloudVideoView);
                                parentOther.addView(otherTXCloudVideoView,0);
                                child.addView(mainTXCloudVideoView,0);
                                int indexOf = trtcListener.cloudVideoViews.indexOf(otherTXCloudVideoView); //查找已存在视频流view的索引值
                                // The listener's slot now points at the old main view. Its user
                                // entry takes the old main user ID, which must be read before
                                // mainUserId is overwritten on the next line.
                                trtcListener.cloudVideoViews.set(indexOf, mainTXCloudVideoView);
                                mainTXCloudVideoView = otherTXCloudVideoView;
                                trtcListener.mainTXCloudVideoView = otherTXCloudVideoView;
                                trtcListener.userInfos.get(indexOf).userId = trtcListener.mainUserId; //原来缓冲对象userID替换现在的userID
                                trtcListener.mainUserId = otherTXCloudVideoView.getTag().toString();  //更换主画面的userID
                                refreshNameView();
                                refreshNeworkView();
                                refreshMuteView();
                                // The listener is told which user now occupies the main view.
                                trtcListener.userToBeAtMain(trtcListener.mainUserId);
                            }
                        }
                    }
                });
            }
            findViewById(R.id.iv_mute_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMuteClick(v);
                }
            });
        } else {
            findViewById(R.id.iv_mute_all).setVisibility(View.GONE);
        }
        // Every user can switch cameras, teacher or not.
        findViewById(R.id.iv_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCameraClick();
            }
        });
        iv_show_gift_trophy=findViewById(R.id.iv_show_gift_trophy);
        iv_show_gift_star=findViewById(R.id.iv_show_gift_star);
        iv_show_gift_like=findViewById(R.id.iv_show_gift_like);
        iv_show_gift_good_idea=findViewById(R.id.iv_show_gift_good_idea);
        tv_show_gift_info=findViewById(R.id.tv_show_gift_info);
        // Each gift animation is loaded into its hidden image once per layout load.
        GlideUtils.loadImageNetworkBasicGif(this,R.mipmap.ic_class_room_gift_trophy,iv_show_gift_trophy);
        GlideUtils.loadImageNetworkBasicGif(this,R.mipmap.ic_class_room_gift_star,iv_show_gift_star);
        GlideUtils.loadImageNetworkBasicGif(this,R.mipmap.ic_class_room_gift_like,iv_show_gift_like);
        GlideUtils.loadImageNetworkBasicGif(this,R.mipmap.ic_class_room_gift_good_idea,iv_show_gift_good_idea);
    }
    /**
     * 显示礼物信息
     * @param offer_id 礼物代码
     */
    public void showGiftInf(int offer_id){
        // With empty IDs, student_id equals user_id, so trophy and star gifts show the "to me"
        // text.
        showGiftInf(offer_id,"","","");
    }
    /**
     * 显示礼物信息
     * @param offer_id 礼物代码
     */
    public void showGiftInf(int offer_id,String student_name,String student_id,String user_id){
        // A gift still showing is hidden first, and the new one gets its own three seconds.
        if (null != mTimer) {
            cancelGiftInf();
            cancelTimer();
        }
        // The text is cleared so that gifts 3 and 4 never show old text. Unknown IDs show nothing
        // but still queue an offers request.
        tv_show_gift_info.setText("");
        this.offer_id=offer_id;
        //要显示礼物
        switch (offer_id){
            case 1:
                startGiftAnimation(iv_show_gift_trophy);
                // When the gift's student_id matches user_id, the text reads as addressed to the
                // user; otherwise it names the student.
                if(student_id.equals(user_id)){
                    tv_show_gift_info.setText("老师给我发送了奖杯!!");
                }else {
                    tv_show_gift_info.setText("老师给"+student_name+"发送了奖杯!!");
                }
                break;

            case 2:
                startGiftAnimation(iv_show_gift_star);
                if(student_id.equals(user_id)){
                    tv_show_gift_info.setText("老师给我发送了星星!!");
                }else {
                    tv_show_gift_info.setText("老师给"+student_name+"发送了星星!!");
                }
                break;

            case 3:
                startGiftAnimation(iv_show_gift_like);
                break;

            case 4:
                startGiftAnimation(iv_show_gift_good_idea);
                break;

        }

        // Counts are fetched again one second after each gift.
        mHandler.sendEmptyMessageDelayed(HANDLER_OFFERS,1000);
    }

    /**
     * 开始显示动画
     * @param iv_show_gift
     */
    public void startGiftAnimation(ImageView iv_show_gift){
        //把iv_show_gift显示出来，并且开始动画
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.class_room_enlarge);
        // fillAfter keeps the enlarged end state until the shrink animation replaces it.
        animation.setFillAfter(true);
        iv_show_gift.setVisibility(View.VISIBLE);
        iv_show_gift.startAnimation(animation);
        //如果是奖杯和星星需要显示文字
        if(offer_id==1||offer_id==2){
            tv_show_gift_info.setVisibility(View.VISIBLE);
            tv_show_gift_info.startAnimation(animation);
        }else {//反之，则隐藏
            tv_show_gift_info.setVisibility(View.GONE);
        }
        //3秒后隐藏礼物
        startTimer();
    }
    /**
     * 取消礼物信息
     */
    public void cancelGiftInf(){
        // The image to hide is chosen from offer_id. Any other ID leaves everything as it is.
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
    private void cancelGiftAnimation(ImageView iv_show_gift){
        //把iv_show_gift隐藏，并且开始动画
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.class_room_shrink);
        animation.setFillAfter(true);
        iv_show_gift.setVisibility(View.GONE);
        iv_show_gift.startAnimation(animation);

        //如果是奖杯和星星需要隐藏文字
        if(offer_id==1||offer_id==2){
            tv_show_gift_info.setVisibility(View.GONE);
            tv_show_gift_info.startAnimation(animation);
        }
    }

    private CountDownTimer mTimer;
    /**
     * The timer starts only when none is running. showGiftInf cancels a running one first.
     */
    private void startTimer() {
        if (null == mTimer) {
            // One 3000 ms countdown with a 3000 ms interval, so onTick does nothing. onFinish
            // hides the gift and clears mTimer so that the next gift can start a new timer.
            mTimer = new CountDownTimer(3000, 3000) {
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
    private void cancelTimer() {
        // Clearing mTimer is what lets startTimer build a new timer.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 获得课上获得的奖杯和星星的数量
     */
    private void requestCourseStudentOffers() {
        // The student ID comes from shared preferences, not from RoomUserModel, while the room ID
        // comes from RoomUserModel.
        String userId=SharedPreferencesUtil.getInstance(this).getString("userId");
        String room_id=RoomUserModel.getInstance().roomId+"";
        String formatUrl = "https://admin.edu-platform.example/app/coursing/student_offers?student_id=%s&room_id=%s";
        String url = String.format(formatUrl,userId,room_id);
        OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), url, true, new HttpResponseCallback<String>() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e("ReactNativeJS", "errorCode    : " + errorCode);
                Log.e("ReactNativeJS", "errorMessage : " + errorMessage);
            }
            @Override
            public void onSuccess(String response) {
                Log.e("ReactNativeJS", response);
                try {
                    JSONObject responseJson=new JSONObject(response);
                    // A missing or non-integer "trophy" or "star" throws, which is caught. The
                    // counts then keep their previous values, and the view is not refreshed.
                    trophyCount=responseJson.getInt("trophy");
                    starCount=responseJson.getInt("star");
                    refreshOffersView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String TAG = "mOrientationListener";
    /**
     * Raw coordinates of the last touch-down on the main view; -1 before any touch.
     */
    float last_x = -1;
    float last_y = -1;
}
