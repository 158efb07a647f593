/*
 * Handles real-time video room callbacks for a classroom screen. It keeps two lists: userInfos
 * holds the small video tiles in display order, and networkUserInfos holds each user's network
 * icon and mute flag. The user in mainUserId is shown in mainTXCloudVideoView. After entering the
 * room it also logs into the IM SDK and joins a group. Mute and main-picture changes travel both
 * as IM custom messages and as room custom commands, so both receive paths apply the same state
 * changes. replay() rebuilds the tile layout from userInfos. getVideoView, replay and
 * swapMainPosition find and recycle views through each view's tag, which holds the user id it
 * renders.
 */
package cn.com.norbelix.NorbeLix.util;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.ClassUserInfo;
import cn.com.norbelix.NorbeLix.ui.ClassroomActivity2;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TRTCCloudListenerImpl2 extends TRTCCloudListener{
    /**
     * Pool of tile views. After replay, entry i renders userInfos[i]. Entries past
     * userInfos.size() have a null tag and are reused by getVideoView before any new view is
     * created.
     */
    public ArrayList<TXCloudVideoView> cloudVideoViews = new ArrayList<>();
    public ArrayList<FrameLayout> videoViews = new ArrayList<>();
    /**
     * Users shown in small tiles, in tile order: index i goes into the activity's
     * videoViews.get(i). The main user is kept out of this list, because playUser returns early
     * for that id.
     */
    public ArrayList<ClassUserInfo> userInfos = new ArrayList<>();
    /**
     * Per-user network icon and mute flag, including the local and main users. Getters return the
     * first match and setters update every match, so a repeated id stays consistent.
     */
    public ArrayList<ClassUserInfo> networkUserInfos = new ArrayList<>();
    public TXCloudVideoView mainTXCloudVideoView;
    /**
     * Stays empty until onEnterRoom fills it with the room master's id. playUser compares against
     * it to decide between the main view and a tile.
     */
    public String mainUserId = "";
    /**
     * Weak, so the listener does not keep a closed activity alive. Most methods call get() without
     * a null check, so they expect the activity to still exist.
     */
    private WeakReference<ClassroomActivity2> mContext;
    /**
     * While true, onUserVideoAvailable skips muting new users and skips relayout when a stream
     * stops.
     */
    public boolean screenIsOrientation = false;
    public String TAG = "mzx_video";
    /**
     * Passed to every startLocalPreview restart, so the preview keeps using the camera chosen
     * through switchCamera.
     */
    public boolean isFrontCamera = true;
    // IM listeners are global: the last classroom's is removed before a new one is added.
    private static TIMMessageListener imListener;

    /**
     * Leaves mContext null, so any callback that reaches the activity needs the other constructor.
     */
    public TRTCCloudListenerImpl2(){

    }

    /**
     * The lists passed in are stored as given, not copied, so the caller and this listener share
     * them.
     */
    public TRTCCloudListenerImpl2(ClassroomActivity2 context, TXCloudVideoView mainTXCloudVideoView, ArrayList<FrameLayout> videoViews, ArrayList<ClassUserInfo> userInfos) {
        super();
        mContext = new WeakReference<>(context);
        this.mainTXCloudVideoView = mainTXCloudVideoView;
        this.videoViews = videoViews;
        this.userInfos = userInfos;
    }

    /**
     * Copies the old main view's tag, which is the user id, onto the new view before replacing it,
     * so tag lookups still find the main user. With no previous view, the new view's tag is left
     * unchanged.
     */
    public void setMainTXCloudVideoView(TXCloudVideoView mainTXCloudVideoView) {
        if (this.mainTXCloudVideoView != null) {
            mainTXCloudVideoView.setTag(this.mainTXCloudVideoView.getTag());
        }
        this.mainTXCloudVideoView = mainTXCloudVideoView;
    }


    /**
     * 错误回调，表示 SDK 不可恢复的错误，一定要监听并分情况给用户适当的界面提示
     * param errCode  错误码
     * param errMsg   错误信息
     * param extraInfo 扩展信息字段，个别错误码可能会带额外的信息帮助定位问题
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.d("sdk", "sdk callback onError");
        ClassroomActivity2 activity = mContext.get();
        // A callback that arrives after the activity is gone is ignored.
        if (activity != null) {
            // -3301：进入房间失败
            if (errCode == -3301) {
                mContext.get().errorText.setText("错误 : 进入教室失败");
            } else {
                mContext.get().errorText.setText("错误 : 发生错误");
            }

            Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 进入房间事件
     */
    @Override
    public void onEnterRoom(long result) {
        // result is the time taken in milliseconds when entry succeeds, and negative when it
        // fails.
        super.onEnterRoom(result);
        ClassroomActivity2 activity = mContext.get();
        Log.i("sdk", String.format("onEnterRoom: elapsed = %d", result));
        if (activity != null) {
            if (result >= 0) {
                // Defaults to the master only while empty, so a main user chosen earlier is kept
                // on re-entry.
                if(mainUserId.isEmpty()){
                    mainUserId = RoomUserModel.getInstance().masterId;
                }
                mContext.get().statusText.setText("状态 : 进入教室成功，耗时 " + result + " 毫秒");
                // Adds the local user's own network and mute entry. Remote users get theirs in
                // playUser.
                ClassUserInfo info = new ClassUserInfo();
                info.userId = RoomUserModel.getInstance().userId;
                info.networkDrawableRes = R.drawable.network_quality_good;
                // A local user who is main previews into the main view with audio on. Anyone else
                // gets a tile and joins with audio started but muted, and the mute view is
                // refreshed to show that.
                if(RoomUserModel.getInstance().userId.equals(mainUserId)){
                    mContext.get().trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    mContext.get().trtcCloud.startLocalPreview(isFrontCamera, mainTXCloudVideoView);
                    mContext.get().trtcCloud.startLocalAudio();
                    mainTXCloudVideoView.setTag(mainUserId);
                    info.isMuted = false;
                }else {
                    // replay sees the local id in userInfos and calls startLocalPreview for that
                    // tile instead of startRemoteView.
                    playUser(RoomUserModel.getInstance().userId);
                    mContext.get().trtcCloud.startLocalAudio();
                    mContext.get().trtcCloud.muteLocalAudio(true);
                    info.isMuted = true;
                    mContext.get().refreshMuteView();
                }
                networkUserInfos.add(info);

                // The IM SDK is set up again on every successful entry, using the app id from
                // RoomUserModel.
                TIMSdkConfig config = new TIMSdkConfig(RoomUserModel.getInstance().sdkAppId);
                TIMManager.getInstance().init(mContext.get().getApplicationContext(), config);
                TIMManager.getInstance().removeMessageListener(imListener);
                imListener = new TIMMessageListener() {
                    @Override
                    public boolean onNewMessages(List<TIMMessage> list) {
                        ClassroomActivity2 activity = mContext.get();
                        if (activity == null || activity.isDestroyed()) {
                            return false;
                        }
                        for(TIMMessage timMessage : list){
                            for(int i =0;i<timMessage.getElementCount();i++){
                                Log.e("mzx_event",timMessage.getElement(i).toString());

                                TIMElem elem = timMessage.getElement(i);
                                // Text and group-tip elements fail the first two tests, so only
                                // custom elements get through. ext carries the command name and
                                // data carries its argument.
                                if (!(elem instanceof TIMTextElem) && !(elem instanceof TIMGroupTipsElem)
                                        && elem instanceof TIMCustomElem){
                                    //处理自定义消息
                                    TIMCustomElem custom = (TIMCustomElem) elem;
                                    String data = new String(custom.getData());
                                    String description = new String(custom.getExt());
                                    Log.e("mzx_event",description+" "+data);

                                    // Applies to the local microphone only, since the message came
                                    // as a one-to-one IM. The data "true" mutes, and any other
                                    // value unmutes.
                                    if("MUTE_EVENT".equals(description)){
                                        if("true".equals(data)){
                                            mContext.get().trtcCloud.muteLocalAudio(true);
                                        }else {
                                            mContext.get().trtcCloud.muteLocalAudio(false);
                                        }
                                        setUserMutedById(RoomUserModel.getInstance().userId,"true".equals(data));
                                        mContext.get().refreshMuteView();
                                    }
                                    // data is the user id to move into the main view. Nothing
                                    // happens unless that user is in a tile.
                                    if("CHANGE_PICTURE".equals(description)){
                                        swapMainPosition(data);
                                    }

                                }

                            }
                        }
                        return false;
                    }
                };
                TIMManager.getInstance().addMessageListener(imListener);
                // A login failure is ignored. On success the user joins the IM group whose id is
                // the room id as text, and the join result is not acted on.
                TIMManager.getInstance().login(RoomUserModel.getInstance().userId, RoomUserModel.getInstance().userSig, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                        TIMGroupManager.getInstance().applyJoinGroup(RoomUserModel.getInstance().roomId + "", "", new TIMCallBack() {
                            @Override
                            public void onSuccess() {
                                //加群成功
                            }

                            @Override
                            public void onError(int i, String s) {
                                //加群失败
                            }
                        });


                    }
                });
            } else { // result < 0
                // A failed entry updates the status, shows a toast and leaves the room through the
                // activity.
                mContext.get().statusText.setText("状态 : 加入房间失败");
                Toast.makeText(activity, "加入房间失败", Toast.LENGTH_SHORT).show();
                activity.exitRoom();
            }
        }
    }

    /**
     * 远端用户视频可播放事件
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // Stopping a stream does not remove the user; they stay in userInfos until onUserExit.
        super.onUserVideoAvailable(userId, available);
        Log.e(TAG,"onUserVideoAvailable "+userId+" "+available);

        ClassroomActivity2 activity = mContext.get();
        if (activity != null) {
            if (available) {
                //是否为已存在的用户
                boolean isInRoom = hasUserIdIsInRoom(userId);
                playUser(userId);
                if (screenIsOrientation){
                    return;
                }
                if(!isInRoom){
                    mContext.get().muteUser(userId,true);
                }

            } else {
                Log.e(TAG,"停用用户"+userId);
                if (screenIsOrientation){
                    return;
                }
                // Rebinds the views so their rendering restarts, then refreshes the mute, name and
                // network overlays.
                replay();
                mContext.get().refreshMuteView();
                mContext.get().refreshNameView();
                mContext.get().refreshNeworkView();
            }
        }
    }

    /**
     * Puts a user on screen. The main user goes straight into the main view. Any other user gets a
     * tile, and the tiles are laid out again.
     */
    public void playUser(String userId){

        Log.e(TAG,"新的可用用户"+userId);
        //播放用户
        if(userId.equals(mainUserId)){
            // Renders into the main view and tags it. Each call for the main user appends one more
            // network entry, which the first-match getters tolerate.
            mContext.get().trtcCloud.startRemoteView(userId,mainTXCloudVideoView);
            mainUserId = userId;
            mainTXCloudVideoView.setTag(userId);

            ClassUserInfo info = new ClassUserInfo();
            info.userId = userId;
            info.networkDrawableRes = R.drawable.network_quality_good;
            info.isMuted = false;
            networkUserInfos.add(info);

            return;
        }


        // At five tiles only the status changes. The user is neither added nor laid out, even if
        // already listed.
        if(userInfos.size()>=5){
            //人满为患
            mContext.get().statusText.setText("状态 : 人满为患");
        }else{

            // Scans the whole list so the same id never gets a second tile. A new user starts
            // muted in both lists.
            boolean isNew = true;
            for (ClassUserInfo userInfo : userInfos){
                //如果userid已存在
                if(userInfo.userId.equals(userId)){
                    isNew = false;
                }
            }
            if(isNew){
                ClassUserInfo info = new ClassUserInfo();
                info.userId = userId;
                info.isMuted = true;
                info.isTeacher = false;
                userInfos.add(info);

                ClassUserInfo networkInfo = new ClassUserInfo();
                networkInfo.userId = userId;
                networkInfo.networkDrawableRes = R.drawable.network_quality_good;
                networkInfo.isMuted = true;
                networkUserInfos.add(networkInfo);
            }
            mContext.get().statusText.setText("状态 : 教室中有新视频源，目前共"+userInfos.size()+"人");
            // Lays out all tiles again so the new user's view is bound to its frame.
            replay();
        }

    }

    /**
     * 新用户进入房间事件
     */
    @Override
    public void onUserEnter(String userId) {
        super.onUserEnter(userId);
        Log.e(TAG,"新加入的用户"+userId);
    }

    /**
     * 用户退出房间事件
     */
    @Override
    public void onUserExit(String userId, int reason) {
        super.onUserExit(userId, reason);
        Log.e(TAG,"退出用户"+userId);
        //退出用户如果是主贴
        if(mainUserId.equals(userId)){
            if(!RoomUserModel.getInstance().masterId.equals(userId)){
                swapMainPosition(RoomUserModel.getInstance().masterId);
            }
        }
        // Each id has at most one tile, so only the first match is removed.
        for(int i = 0;i<userInfos.size();i++){
            if(userId.equals(userInfos.get(i).userId)){
                userInfos.remove(i);
                break;
            }
        }
        // Removes every matching network entry. i-- makes the index after a removal be checked
        // too.
        for(int i = 0;i<networkUserInfos.size();i++){
            if(userId.equals(networkUserInfos.get(i).userId)){
                networkUserInfos.remove(i--);
            }
        }
        // Cannot be true just after a removal unless the list held more than five entries.
        if(userInfos.size()>=5){
            //人满为患
            mContext.get().statusText.setText("状态 : 人满为患");
        }else{
            mContext.get().statusText.setText("状态 : 有视频源退出，目前共"+userInfos.size()+"人");
        }
        replay();

        mContext.get().refreshMuteView();
        mContext.get().refreshNameView();
        mContext.get().refreshNeworkView();
    }

    /**
     * Stops all remote rendering and the local preview, but keeps the lists and view tags.
     */
    public void stopAll(){
        mContext.get().trtcCloud.stopAllRemoteView();
        mContext.get().trtcCloud.stopLocalPreview();
    }

    /**
     * Replaces each pooled view with a fresh view that has the same tag. replay then finds the
     * fresh views by tag and starts rendering into them, and the old instances leave the pool.
     */
    public void rebuildViewAndReplay(){
        for(int i = 0 ; i<cloudVideoViews.size();i++){
            TXCloudVideoView videoView =cloudVideoViews.get(i);
            TXCloudVideoView view = new TXCloudVideoView(mContext.get());
            view.setTag(videoView.getTag());
            cloudVideoViews.set(i,view);
        }
        replay();
    }

    /**
     * Lays out the tiles again from userInfos and stops rendering for views no longer used, so the
     * pool and the frames match the list.
     */
    public void replay(){
        Log.e(TAG,"重新排列");

        // Every view is detached first. Android refuses to add a view that still has a parent, and
        // a user's view may move to a different frame.
        for(FrameLayout frameLayout:mContext.get().videoViews){
            frameLayout.removeAllViews();
        }

        ArrayList<TXCloudVideoView> newViews = new ArrayList<>();

        // Example: userInfos [A, B] gives A's view in frame 0 and B's view in frame 1. Each gets a
        // tag and starts local or remote rendering.
        for (int i = 0;i < userInfos.size();i++){

            String userid = userInfos.get(i).userId;
            TXCloudVideoView videoView =getVideoView(userid);
            mContext.get().videoViews.get(i).addView(videoView);
            videoView.setTag(userid);
            if(userid.equals(RoomUserModel.getInstance().userId)){
                mContext.get().trtcCloud.startLocalPreview(isFrontCamera, videoView);
            }else {
                mContext.get().trtcCloud.startRemoteView(userid,videoView);
                mContext.get().trtcCloud.setRemoteViewFillMode(userid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            }
            newViews.add(videoView);
        }

        // Pooled views that were not used are kept after the used ones, so the first
        // userInfos.size() entries line up with the tiles.
        for(TXCloudVideoView view:cloudVideoViews){
            if(!newViews.contains(view)){
                newViews.add(view);
            }
        }
        cloudVideoViews = newViews;

        // Surplus views that still have a tag belong to users who left. Rendering for those users
        // is stopped and the tag cleared, which frees the view for getVideoView. Example: three
        // tiles and a pool of four means the fourth view is checked.
        for(int i = userInfos.size(); i < cloudVideoViews.size(); i++){
            TXCloudVideoView videoView = cloudVideoViews.get(i);
            if(videoView.getTag() != null){
                String userid = videoView.getTag().toString();
                Log.e(TAG,"关闭用户"+userid);
                if(userid.equals(RoomUserModel.getInstance().userId)){
                    mContext.get().trtcCloud.stopLocalPreview();
                }else {
                    mContext.get().trtcCloud.stopRemoteView(userid);
                }
                videoView.setTag(null);
            }
        }

        // Posts message 100 to the activity's handler once the layout is done.
        mContext.get().mHandler.sendEmptyMessage(100);
    }



    /**
     * Picks a view in order of preference: one already tagged with this user, then an untagged
     * one, and only then a new view added to the pool. The tag comparison works because tags are
     * set to String ids.
     */
    public TXCloudVideoView getVideoView(String userId){

        //判断是否存在本用户
        for(TXCloudVideoView view : cloudVideoViews){
            if(userId.equals(view.getTag())){
                Log.e(TAG,"找到已存在的useridview"+userId);
                return view;
            }
        }
        //判断是否存在无用户view
        for(TXCloudVideoView view:cloudVideoViews){
            if(view.getTag() == null){
                Log.e(TAG,"找到未使用的view"+userId);
                return view;
            }
        }
        //生成新的view
        TXCloudVideoView videoView = new TXCloudVideoView(mContext.get());
        Log.e(TAG,"添加新的view"+userId);
        cloudVideoViews.add(videoView);
        return videoView;

    }



    @Override
    public void onRecvCustomCmdMsg(String userid, int cmdID, int seq, byte[] message) {
        String json = new String(message);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(cmdID == RoomUserModel.mute){
                //静音命令
                if(jsonObject.getString("recipient").equals(RoomUserModel.getInstance().userId)){
                    //判断命令是否是给自己
                    if(jsonObject.getInt("becomesMuted")==1){
                        // Only the named recipient changes its microphone. Every peer then records
                        // the new mute flag for that user.
                        mContext.get().trtcCloud.muteLocalAudio(true);
                    }else {
                        mContext.get().trtcCloud.muteLocalAudio(false);
                    }
                }
                setUserMutedById(jsonObject.getString("recipient"),jsonObject.getInt("becomesMuted")==1);
                mContext.get().refreshMuteView();
            }


            // Every peer that receives this moves the named user into its main view.
            if(cmdID == RoomUserModel.setMainVideo){
                //下发大屏漫游ID
                String userToBeAtMain = jsonObject.getString("userToBeAtMain");
                //收到了大屏漫游命令
                swapMainPosition(userToBeAtMain);
            }

            if(cmdID == RoomUserModel.setZoom){
                if(jsonObject.getString("recipient").equals(RoomUserModel.getInstance().userId)){
                    // The value is rounded and then mapped. Example: 1.4 rounds to 1 and gives
                    // zoom 1, while 2.0 rounds to 2 and gives zoom 15.
                    int zoom = (int) Math.round(jsonObject.getDouble("zoom"));
                    mContext.get().trtcCloud.setZoom(zoom==1?1 : 15);
                }
            }


            if(cmdID == RoomUserModel.msgTypeSender && jsonObject.has("offer_id")){
                //礼物广播类型
                int offer_id = jsonObject.getInt("offer_id");
                // Only offers 1 and 2 show the named-sender notice. The room-wide branch below
                // passes any offer id on.
                if(offer_id == 1 || offer_id == 2){
                    String sendTrophyToUser = jsonObject.getString("sendTrophyToUser");
                    String recipient = jsonObject.getString("recipient");
                    String username = jsonObject.getString("username");

                    mContext.get().showGiftInf(offer_id,username,recipient,sendTrophyToUser);
                }
            }

            if(cmdID == RoomUserModel.msgTypeGlobal && jsonObject.has("offer_id")){
                //满屏礼物广播类型
                int offer_id = jsonObject.getInt("offer_id");
                mContext.get().showGiftInf(offer_id);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Swaps a tile user with the main view. The tile's view moves into the main view's parent and
     * the old main view moves into the tile's parent, both at index 0. Example: main T and tile S
     * gives main S and tile T, with that userInfos entry now T and mainUserId S. Tags are not
     * changed, so each view keeps rendering its own stream.
     */
    public void swapMainPosition(String mainCloudVideoViewTag){
        for(ClassUserInfo info : userInfos){
            if(info.userId.equals(mainCloudVideoViewTag)){
                for(TXCloudVideoView videoView : cloudVideoViews){
                    if(mainCloudVideoViewTag.equals(videoView.getTag())){
                        FrameLayout parentMain = (FrameLayout) mainTXCloudVideoView.getParent();
                        // A main view with no parent makes the swap stop here, before anything is
                        // changed.
                        if (parentMain == null){
                            return;
                        }
                        parentMain.removeView(mainTXCloudVideoView);
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        parent.removeView(videoView);
                        parentMain.addView(videoView,0);
                        parent.addView(mainTXCloudVideoView,0);

                        // The pool slot now holds the old main view, so a later replay places it
                        // in the tile.
                        int index = cloudVideoViews.indexOf(videoView);
                        cloudVideoViews.set(index,mainTXCloudVideoView);
                        mainTXCloudVideoView = videoView;
                        mContext.get().mainTXCloudVideoView = videoView;
                        info.userId = mainUserId;
                        mainUserId = videoView.getTag().toString();

                        mContext.get().refreshNameView();
                        mContext.get().refreshNeworkView();
                        mContext.get().refreshMuteView();
                    }
                }
                break;
            }
        }
    }

    /**
     * Switches the camera and records the side, so a later startLocalPreview uses the same camera.
     */
    public void switchCamera(){
        mContext.get().trtcCloud.switchCamera();
        isFrontCamera = !isFrontCamera;
    }

    /**
     * Sends the main-picture change once for each tile user. Each send uses both the IM and the
     * room command paths.
     */
    public void userToBeAtMain(String userToBeAtMain){
        for(ClassUserInfo info : userInfos){
            sendUserToBeAtMain(info.userId,userToBeAtMain);
        }
    }

    /**
     * The IM message is one-to-one and its result is ignored. sendCustomCmdMsg goes to the whole
     * room, sent reliably and in order.
     */
    private void sendUserToBeAtMain(String userid,String userToBeAtMain){
       TIMCustomElem customElem = new TIMCustomElem();
       TIMMessage customMsg = new TIMMessage();
        customElem.setExt("CHANGE_PICTURE".getBytes());

        try {
            customElem.setData(userToBeAtMain.getBytes());


            customMsg.addElement(customElem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //向给定的会话发送消息
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, userid).sendMessage(customMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                //发送消息失败
                //错误码 i 错误描述 s
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                //发送消息成功
            }
        });




        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recipient", userid);
            jsonObject.put("userToBeAtMain", userToBeAtMain);
            mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.setMainVideo,jsonObject.toString().getBytes(),true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the flag locally first, so the overlay is right at once. For the local user the
     * microphone is muted directly. For anyone else, the command goes out by IM and as a room
     * command, where every peer records the flag and only the recipient mutes.
     */
    public void muteUserId(String userid,boolean isMuted){

        setUserMutedById(userid,isMuted);
        if(userid.equals(RoomUserModel.getInstance().userId)){
            mContext.get().trtcCloud.muteLocalAudio(isMuted);
        }else {

            TIMCustomElem customElem = new TIMCustomElem();
            TIMMessage customMsg = new TIMMessage();
            customElem.setExt("MUTE_EVENT".getBytes());
            // The IM receiver treats only "true" as muted. The room command carries 1 or 0
            // instead.
            customElem.setData((isMuted ? "true" : "false").getBytes());

            customMsg.addElement(customElem);

            //向给定的会话发送消息
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, userid).sendMessage(customMsg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    //发送消息失败
                    //错误码 i 错误描述 s
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    //发送消息成功
                }
            });

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("recipient", userid);
                jsonObject.put("becomesMuted", isMuted ? 1 : 0);
                mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.mute,jsonObject.toString().getBytes(),true,true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }



    }


    /**
     * Asks the current main user to zoom. The receiver maps the rounded value 1 to zoom 1 and any
     * other value to 15.
     */
    public void zoom(int zoom){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recipient", mainUserId);
            jsonObject.put("zoom", zoom);
            mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.setZoom,jsonObject.toString().getBytes(),true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    //网络质量：1 excellent，2 good，3 poor，4 bad，5 vbad，6 down
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        super.onNetworkQuality(trtcQuality, remoteQuality);

        // The local quality sets the activity's text label. Each user's icon is then updated,
        // including the local entry.
        setLocalQualityTag(trtcQuality);

        setUserNetwork(trtcQuality.userId,getQualityDrawable(trtcQuality));
        for(TRTCCloudDef.TRTCQuality quality:remoteQuality){
            setUserNetwork(quality.userId,getQualityDrawable(quality));
        }

        mContext.get().refreshNeworkView();

    }

    private void setLocalQualityTag(TRTCCloudDef.TRTCQuality trtcQuality){
        // A quality outside 1 to 6 leaves the label as the empty string.
        mContext.get().networkQuality = "";
        if(trtcQuality.quality == 3){
            mContext.get().networkQuality = "poor";
        }
        if(trtcQuality.quality == 2){
            mContext.get().networkQuality = "good";
        }
        if(trtcQuality.quality == 1){
            mContext.get().networkQuality = "excellent";
        }
        if(trtcQuality.quality == 4){
            mContext.get().networkQuality = "bad";
        }
        if(trtcQuality.quality == 5){
            mContext.get().networkQuality = "vbad";
        }
        if(trtcQuality.quality == 6){
            mContext.get().networkQuality = "down";
        }
    }


    /**
     * Maps quality to an icon. 1 and 2 give good, 3 gives ok, 4 and 5 give bad, 6 gives the red
     * problem icon, and any other value gives ok.
     */
    private int getQualityDrawable(TRTCCloudDef.TRTCQuality trtcQuality){
        if(trtcQuality.quality == 3){
            return R.drawable.network_quality_ok;
        }
        if(trtcQuality.quality == 2){
            return R.drawable.network_quality_good;
        }
        if(trtcQuality.quality == 1){
            return R.drawable.network_quality_good;
        }
        if(trtcQuality.quality == 4 || trtcQuality.quality == 5){
            return R.drawable.network_quality_bad;
        }
        if(trtcQuality.quality == 6){
            return R.drawable.network_quality_problem_red;
        }else {
            return R.drawable.network_quality_ok;
        }
    }



    /**
     * Users not in networkUserInfos are ignored, so reports for ids without an entry change
     * nothing.
     */
    private void setUserNetwork(String userId,int networkDrawableRes){
        for(ClassUserInfo info:networkUserInfos){
            if(info.userId.equals(userId)){
                info.networkDrawableRes = networkDrawableRes;
            }
        }
    }

    /**
     * An unknown user gets the ok icon.
     */
    public int getNetworkResource(String userId){
        for(ClassUserInfo info:networkUserInfos){
            if(info.userId.equals(userId)){
                return info.networkDrawableRes;
            }
        }
        return R.drawable.network_quality_ok;
    }

    /**
     * An unknown user counts as not muted.
     */
    public boolean getUserMutedById(String userId){
        for(ClassUserInfo info:networkUserInfos){
            if(info.userId.equals(userId)){
                return info.isMuted;
            }
        }
        return false;
    }

    /**
     * Looks up networkUserInfos, not the tiles, so the local and main users count as present.
     */
    public boolean hasUserIdIsInRoom(String userId){
        for(ClassUserInfo info:networkUserInfos){
            if(info.userId.equals(userId)){
                return true;
            }
        }
        return false;
    }

    public void setUserMutedById(String userId,boolean isMuted){
        for(ClassUserInfo info:networkUserInfos){
            if(info.userId.equals(userId)){
                info.isMuted = isMuted;
            }
        }
    }
}
