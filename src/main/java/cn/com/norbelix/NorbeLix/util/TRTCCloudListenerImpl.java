/*
 * Connects a TRTC video classroom to its activity by turning room callbacks (enter, video on or
 * off, exit, network quality, custom commands) into updates of two user lists and a rearrangement
 * of video views. One main view shows mainUserId, and the users in userInfos fill the small frames
 * in list order through replay. replay reuses pooled views by their user-id tag, then free views
 * with a null tag, then new views. networkUserInfos holds each user's mute flag and network icon,
 * including the main user's. Mute and main-picture changes go out both as IM C2C custom messages
 * and as TRTC custom commands, and both inbound paths end in setUserMutedById or swapMainPosition.
 */
package cn.com.norbelix.NorbeLix.util;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.ClassUserInfo;
import cn.com.norbelix.NorbeLix.ui.ClassroomActivity;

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

public class TRTCCloudListenerImpl extends TRTCCloudListener {
    /**
     * The tag of this view is the id of the user it shows; swapMainPosition exchanges this view
     * with a pooled small view, so the object stored here changes over time.
     */
    public TXCloudVideoView mainTXCloudVideoView; //主显示画面
    /**
     * Pool of small-window views; each tag is the rendered user's id, or null when the view is
     * free. After replay, the first userInfos.size() entries are the views in use, in frame order.
     */
    public ArrayList<TXCloudVideoView> cloudVideoViews = new ArrayList<>(); //保存所有videoView的列表
    /**
     * The constructor stores the caller's list here, but replay lays views into the activity's own
     * videoViews field, not this one.
     */
    public ArrayList<FrameLayout> videoViews = new ArrayList<>();
    private WeakReference<ClassroomActivity> mContext;
    /**
     * Users shown in small windows, in frame order, so entry i is placed in frame i; playUser
     * refuses to add more once it holds five.
     */
    public ArrayList<ClassUserInfo> userInfos = new ArrayList<>();
    /**
     * Mute and network-icon state per user, including the main user; onUserExit removes every
     * matching entry and the setters below update every match.
     */
    public ArrayList<ClassUserInfo> networkUserInfos = new ArrayList<>();
    /**
     * Empty until onEnterRoom falls back to the master's id.
     */
    public String mainUserId = ""; //主显示画面的用户Id
    /**
     * When true, onUserVideoAvailable skips the remote mute and, for a stopped video, the relayout
     * and view refreshes.
     */
    public boolean screenIsOrientation = false;
    public String TAG = "mzx_video";
    /**
     * Passed to every startLocalPreview call; switchCamera toggles it so a later relayout opens
     * the camera in use.
     */
    public boolean isFrontCamera = true;
    // IM listeners are global: the last classroom's is removed before a new one is added.
    private static TIMMessageListener imListener;
    public TRTCCloudListenerImpl(){}
    /**
     * The lists are stored by reference, so changes here are seen by the caller that passed them.
     */
    public TRTCCloudListenerImpl(ClassroomActivity context, TXCloudVideoView mainTXCloudVideoView, ArrayList<FrameLayout> videoViews, ArrayList<ClassUserInfo> userInfos) {
        super();
        mContext = new WeakReference<>(context);
        this.mainTXCloudVideoView = mainTXCloudVideoView;
        this.videoViews = videoViews;
        this.userInfos = userInfos;
    }

    /**
     * Moves the old main view's user-id tag onto the new view, so tag lookups still find the main
     * user; the new view is neither attached nor started here.
     */
    public void setMainTXCloudVideoView(TXCloudVideoView mainTXCloudVideoView){
        if (this.mainTXCloudVideoView!=null){
            mainTXCloudVideoView.setTag(this.mainTXCloudVideoView.getTag());
        }
        this.mainTXCloudVideoView = mainTXCloudVideoView;
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.d("sdk", "sdk callback onError");
        ClassroomActivity activity = mContext.get();
        if (activity != null) {
            // -3301: 进入房间失败
            if (errCode == -3301) {
                mContext.get().errorText.setText("错误 : 进入教室失败");
            } else {
                mContext.get().errorText.setText("错误 : 发生错误");
            }
            Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onEnterRoom(long result) {
        super.onEnterRoom(result);
        Log.i("sdk", "onEnterRoom: elapsed = " + result);

        ClassroomActivity activity = mContext.get();
        if (activity != null) {
            if (result >= 0) {
                // On the first entry the master becomes the main user, so the master's video is
                // placed in the main view.
                if (mainUserId.isEmpty()) {
                    mainUserId = RoomUserModel.getInstance().masterId;
                }
                mContext.get().statusText.setText("状态 : 进入教室成功，耗时 " + result + " 毫秒");
                ClassUserInfo userInfo = new ClassUserInfo();
                userInfo.userId = RoomUserModel.getInstance().userId;
                userInfo.networkDrawableRes = R.drawable.network_quality_good;
                // The main user publishes into the main view with the mic open. Any other user
                // previews in a small window with audio started but muted, so later mute commands
                // only need muteLocalAudio to toggle the mic.
                if (RoomUserModel.getInstance().userId.equals(mainUserId)) {
//                    在主窗口播放自己的视频
                    mContext.get().trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    mContext.get().trtcCloud.startLocalPreview(isFrontCamera, mainTXCloudVideoView);
                    mContext.get().trtcCloud.startLocalAudio();
                    mainTXCloudVideoView.setTag(mainUserId);
                    userInfo.isMuted = false;
                } else {
//                    在小窗口播放自己的视频并将自己的麦克风静音
                    playUser(RoomUserModel.getInstance().userId);
                    mContext.get().trtcCloud.startLocalAudio();
                    mContext.get().trtcCloud.muteLocalAudio(true);
                    userInfo.isMuted = true;
                    mContext.get().refreshMuteView();
                }
                // Own mute and network entry, added in both branches so getUserMutedById and
                // getNetworkResource can find it.
                networkUserInfos.add(userInfo);

//                登录腾讯云IM以接收自定义命令消息
                TIMSdkConfig config = new TIMSdkConfig(RoomUserModel.getInstance().sdkAppId);
                TIMManager.getInstance().init(mContext.get().getApplicationContext(), config);
                TIMManager.getInstance().removeMessageListener(imListener);
                imListener = new TIMMessageListener() {
                    @Override
                    public boolean onNewMessages(List<TIMMessage> list) {
                        ClassroomActivity activity = mContext.get();
                        // Messages that arrive after the activity has closed are ignored.
                        if (activity == null || activity.isDestroyed()) {
                            return false;
                        }
                        for (TIMMessage msg : list) {
                            for (int i = 0; i < msg.getElementCount(); ++i) {
                                Log.e("mzx_event", msg.getElement(i).toString());
                                TIMElem elem = msg.getElement(i);
                                if (elem instanceof TIMTextElem) {
                                } else if (elem instanceof TIMGroupTipsElem) {
                                } else if (elem instanceof TIMCustomElem) {
                                    TIMCustomElem customElem = (TIMCustomElem) elem;
                                    // The ext bytes choose the command. MUTE_EVENT arrives C2C, so
                                    // it always targets this user, and any payload other than
                                    // "true" unmutes. CHANGE_PICTURE carries the id of the user to
                                    // move into the main view.
                                    String content = new String(customElem.getData());
                                    String ext = new String(customElem.getExt());
                                    Log.e("mzx_event", ext + " " + content);
                                    if ("MUTE_EVENT".equals(ext)) {
                                        if ("true".equals(content)) {
                                            mContext.get().trtcCloud.muteLocalAudio(true);
                                        } else {
                                            mContext.get().trtcCloud.muteLocalAudio(false);
                                        }
                                        // Records own mute state so the activity's mute icons
                                        // match the mic.
                                        setUserMutedById(RoomUserModel.getInstance().userId, "true".equals(content));
                                        mContext.get().refreshMuteView();
                                    }
                                    if ("CHANGE_PICTURE".equals(ext)) {
                                        swapMainPosition(content);
                                    }

                                }
                            }
                        }
                        return false;
                    }
                };
                TIMManager.getInstance().addMessageListener(imListener);

                // After IM login the user joins a group whose id is the room id as a string; the
                // callbacks take no action.
                TIMManager.getInstance().login(RoomUserModel.getInstance().userId, RoomUserModel.getInstance().userSig, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        TIMGroupManager.getInstance().applyJoinGroup("" + RoomUserModel.getInstance().roomId, "", new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                });

            } else {
                mContext.get().statusText.setText("状态 : 加入房间失败");
                Toast.makeText(activity, "加入房间失败", Toast.LENGTH_SHORT).show();
                // Failing to enter leaves the room at once through the activity.
                activity.exitRoom();
            }
        }
    }


    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        Log.e(TAG, "onUserVideoAvailable " + userId + " " + available);
        ClassroomActivity activity = mContext.get();
        if (activity != null) {
            if (available) {
                boolean inTheRoom = hasUserIdIsInRoom(userId);
                playUser(userId);
                if (screenIsOrientation) {
                    return;
                }
                if (!inTheRoom) {
                    mContext.get().muteUser(userId, true);
                }
            } else {
                Log.e(TAG, "停用用户" + userId);
                if (screenIsOrientation) {
                    return;
                }
                // A user whose video stops stays in userInfos, so replay keeps a frame for them
                // and rebinds their view.
                replay();
                mContext.get().refreshMuteView();
                mContext.get().refreshNameView();
                mContext.get().refreshNeworkView();

            }
        }
    }

    /**
     * The main user is bound to the main view and gets a fresh network entry on every call. Any
     * other user is added to both lists when new and is then laid out by replay.
     */
    public void playUser(String userId) {
        Log.e(TAG, "新的可用用户" + userId);
        if (userId.equals(mainUserId)) {
            mContext.get().trtcCloud.startRemoteView(userId, mainTXCloudVideoView);
            mainUserId = userId;
            mainTXCloudVideoView.setTag(userId);
            ClassUserInfo classUserInfo = new ClassUserInfo();
            classUserInfo.userId = userId;
            classUserInfo.networkDrawableRes = R.drawable.network_quality_good;
            classUserInfo.isMuted = false;
            networkUserInfos.add(classUserInfo);
        } else {
            // Caps the small windows at five. With five entries, a sixth user is not added, and
            // only the status text changes.
            if (userInfos.size() >= 5) {
                mContext.get().statusText.setText("状态 : " + "人满为患");
                return;
            }
            boolean findUser = false;
            // Only whether a match exists matters here; a second match changes nothing.
            for (ClassUserInfo userInfo : userInfos) {
                if (userInfo.userId.equals(userId)) {
                    findUser = true;
                }
            }
            if (!findUser) {
                ClassUserInfo userInfo = new ClassUserInfo();
                userInfo.userId = userId;
                userInfo.isMuted = true;
                userInfo.isTeacher = false;
                userInfos.add(userInfo);
                ClassUserInfo classUserInfo = new ClassUserInfo();
                classUserInfo.userId = userId;
                classUserInfo.networkDrawableRes = R.drawable.network_quality_good;
                classUserInfo.isMuted = true;
                networkUserInfos.add(classUserInfo);
            }
            mContext.get().statusText.setText("状态 : " + "教室中有新视频源，目前共" + userInfos.size() + "人");
            replay();
        }

    }

    @Override
    public void onUserEnter(String userId) {
        super.onUserEnter(userId);
        Log.e(TAG, "新加入的用户" + userId);
    }


    @Override
    public void onUserExit(String userId, int reason) {
        super.onUserExit(userId, reason);
        Log.e(TAG, "退出用户" + userId);
        //停止远端用户视频
        if (mainUserId.equals(userId) && !RoomUserModel.getInstance().masterId.equals(userId)) {
            swapMainPosition(RoomUserModel.getInstance().masterId);
        }
        for (int i = 0; i < userInfos.size(); i++) {
            if (userId.equals(userInfos.get(i).userId)) {
                userInfos.remove(i);
                break;
            }
        }
        for (int i = 0; i < networkUserInfos.size(); i++) {
            if (userId.equals(networkUserInfos.get(i).userId)) {
                // Stepping back after removal rechecks the same index, so consecutive duplicates
                // are all removed.
                networkUserInfos.remove(i--);
            }
        }
        if (userInfos.size() >= 5) {
            mContext.get().statusText.setText("状态 : " + "人满为患");
        } else {
            mContext.get().statusText.setText("状态 : " + "有视频源退出，目前共" + userInfos.size() + "人");
        }
        replay();
        mContext.get().refreshMuteView();
        mContext.get().refreshNameView();
        mContext.get().refreshNeworkView();
    }

    public void stopAll() {
        // Stops every remote view and the local preview; the pooled views keep their tags.
        mContext.get().trtcCloud.stopAllRemoteView();
        mContext.get().trtcCloud.stopLocalPreview();
    }

    /**
     * Replaces each pooled view with a new one carrying the same tag, so the following replay
     * finds the new views by tag and attaches and starts them in place of the old ones.
     */
    public void rebuildViewAndReplay() {
        for (int i = 0; i < cloudVideoViews.size(); i++) {
            TXCloudVideoView videoView = cloudVideoViews.get(i);
            TXCloudVideoView txCloudVideoView = new TXCloudVideoView(mContext.get());
            txCloudVideoView.setTag(videoView.getTag());
            cloudVideoViews.set(i, txCloudVideoView);
        }
        replay();
    }

    /**
     * Clears every frame and then, for each userInfos index i, takes a view for that user, puts it
     * in frame i and starts local or remote rendering. Unused pool views are then appended, and
     * any that still carry a tag are stopped and freed. For example, with pool tags [A, B, C] and
     * userInfos [A, C], B's view ends at index 2, stopRemoteView(B) runs and its tag becomes null.
     */
    public void replay() {
        Log.e(TAG, "重新排列");
        for (FrameLayout layout:mContext.get().videoViews){
            layout.removeAllViews();
        }
        ArrayList<TXCloudVideoView> useVideoViews = new ArrayList<>();
        for (int i = 0; i < userInfos.size(); i++) {
            String userId = userInfos.get(i).userId;
            TXCloudVideoView view = getVideoView(userId);
            // Needs the activity to have at least userInfos.size() frames; the five-user cap in
            // playUser bounds this index.
            mContext.get().videoViews.get(i).addView(view);
            // The tag is set after getVideoView so that a free or new view becomes owned by this
            // user for later lookups.
            view.setTag(userId);
            if (userId.equals(RoomUserModel.getInstance().userId)) {
                mContext.get().trtcCloud.startLocalPreview(isFrontCamera, view);
            } else {
                mContext.get().trtcCloud.startRemoteView(userId, view);
                mContext.get().trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            }
            useVideoViews.add(view);
        }
        // Keeps idle views in the pool after the ones in use, preserving the order that the later
        // loop relies on.
        for (TXCloudVideoView view : cloudVideoViews) {
            if (!useVideoViews.contains(view)) {
                useVideoViews.add(view);
            }
        }
        cloudVideoViews = useVideoViews;
        for (int i = userInfos.size(); i < cloudVideoViews.size(); i++) {
            TXCloudVideoView view = cloudVideoViews.get(i);
            if (view.getTag() != null) {
                String exitUserId = view.getTag().toString();
                Log.e(TAG, "关闭用户" + exitUserId);
                if (exitUserId.equals(RoomUserModel.getInstance().userId)) {
                    mContext.get().trtcCloud.stopLocalPreview();
                } else {
                    mContext.get().trtcCloud.stopRemoteView(exitUserId);
                }
                view.setTag(null);
            }
        }
        // Posts message 100 to the activity's handler once the layout is done.
        mContext.get().mHandler.sendEmptyMessage(100);

    }

    /**
     * Lookup order is a view already tagged with this user, then the first free view, then a new
     * view appended to the pool. A new view stays untagged until the caller sets its tag.
     */
    public TXCloudVideoView getVideoView(String userId) {
        for (TXCloudVideoView txCloudVideoView : cloudVideoViews) {
            if (userId.equals(txCloudVideoView.getTag())) {
                Log.e(TAG, "找到已存在的useridview" + userId);
                return txCloudVideoView;
            }
        }
        for (TXCloudVideoView txCloudVideoView : cloudVideoViews) {
            if (txCloudVideoView.getTag() == null) {
                Log.e(TAG, "找到未使用的view" + userId);
                return txCloudVideoView;
            }
        }
        TXCloudVideoView view = new TXCloudVideoView(mContext.get());
        Log.e(TAG, "添加新的view" + userId);
        cloudVideoViews.add(view);
        return view;
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // Payloads are decoded with the default charset as JSON; a parse error or missing key is
        // caught below and drops the whole command.
        String msg = new String(message);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (cmdID == RoomUserModel.mute) {
                if (jsonObject.getString("recipient").equals(RoomUserModel.getInstance().userId)) {
                    // The mic changes only on the addressed client, but every client records the
                    // recipient's mute state, so mute icons update everywhere.
                    if (jsonObject.getInt("becomesMuted") == 1) {
                        mContext.get().trtcCloud.muteLocalAudio(true);
                    } else {
                        mContext.get().trtcCloud.muteLocalAudio(false);
                    }
                }
                // An unknown recipient is not in networkUserInfos, so only the refresh runs.
                setUserMutedById(jsonObject.getString("recipient"), jsonObject.getInt("becomesMuted") == 1);
                mContext.get().refreshMuteView();
            }
            if (cmdID == RoomUserModel.setMainVideo) {
                // The recipient field is not checked here, so every client that receives this
                // command swaps its own main view.
                swapMainPosition(jsonObject.getString("userToBeAtMain"));
            }
            if (cmdID == RoomUserModel.setZoom) {
                if (jsonObject.getString("recipient").equals(RoomUserModel.getInstance().userId)) {
                    // The zoom value is rounded, and only 1 maps to 1; anything else maps to 15.
                    // For example, 1.4 gives 1 and 2.0 gives 15.
                    int videoZoom = (int) Math.round(jsonObject.getDouble("zoom"));
                    mContext.get().trtcCloud.setZoom(videoZoom == 1 ? 1 : 15);
                }
            }
            if (cmdID == RoomUserModel.msgTypeSender) {
                if (jsonObject.has("offer_id")) {
                    int offer_id = jsonObject.getInt("offer_id");
                    // Sender-type gifts are shown only for offer ids 1 and 2, with the sender's
                    // name, the recipient and the trophy target; global messages pass any offer
                    // id.
                    if (offer_id == 1 || offer_id == 2) {
                        String userTo = jsonObject.getString("sendTrophyToUser");
                        String recipient = jsonObject.getString("recipient");
                        String username = jsonObject.getString("username");
                        mContext.get().showGiftInf(offer_id, username, recipient, userTo);
                    }
                }
            }
            if (cmdID == RoomUserModel.msgTypeGlobal) {
                if (jsonObject.has("offer_id")) {
                    int offer_id = jsonObject.getInt("offer_id");
                    mContext.get().showGiftInf(offer_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the first userInfos entry with this id and its pooled view, then swaps parents:
     * the pooled view moves to the main frame and the old main view takes its small frame. The
     * pool slot, the userInfos entry and mainUserId are updated to match, and views keep their own
     * tags. For example, with main A, userInfos [B, C] and a request for C, C becomes main and
     * userInfos becomes [B, A]. An id not in userInfos, such as the current main user, changes
     * nothing.
     */
    public void swapMainPosition(String userId) {
        for (ClassUserInfo userInfo : userInfos) {
            if (!userInfo.userId.equals(userId)) {
                continue;
            }
        for (TXCloudVideoView videoView : cloudVideoViews) {
            if (userId.equals(videoView.getTag())) {
                FrameLayout mainFrameView = (FrameLayout) (mainTXCloudVideoView.getParent());
                // A main view that is not attached stops the swap before any view is moved.
                if (mainFrameView == null) return;
                mainFrameView.removeView(mainTXCloudVideoView);
                ViewGroup viewGroup = (ViewGroup) (videoView.getParent());
                viewGroup.removeView(videoView);
                mainFrameView.addView(videoView, 0);
                viewGroup.addView(mainTXCloudVideoView, 0);
                int videoIndex = cloudVideoViews.indexOf(videoView);
                cloudVideoViews.set(videoIndex, mainTXCloudVideoView);
                mainTXCloudVideoView = videoView;
                // Keeps the activity's main-view reference pointing at the same view as this
                // listener's.
                mContext.get().mainTXCloudVideoView = videoView;
                userInfo.userId = mainUserId;
                mainUserId = videoView.getTag().toString();
                mContext.get().refreshNameView();
                mContext.get().refreshNeworkView();
                mContext.get().refreshMuteView();
            }
        }
            // Ends after the first matching entry, so duplicate ids are never swapped twice.
            break;
        }
    }

    public void switchCamera(){
        // The camera in use is flipped, and the flag is kept alongside so a later
        // startLocalPreview call opens the same camera.
        mContext.get().trtcCloud.switchCamera();
        isFrontCamera = !isFrontCamera ;
    }

    /**
     * Sends one pair of messages per small-window user. After the first setMainVideo a receiver's
     * target is already main and no longer in userInfos, so repeated broadcasts change nothing.
     * This client does not swap its own view here.
     */
    public void userToBeAtMain(String userId) {
        for (ClassUserInfo info : userInfos) {
            sendUserToBeAtMain(info.userId, userId);
        }
    }

    private void sendUserToBeAtMain(String recipient, String userToBeAtMain) {
        TIMCustomElem elem = new TIMCustomElem();
        TIMMessage msg = new TIMMessage();      //message 就是要发送的消息体

        // The ext bytes are the command name that onNewMessages matches on the receiving side.
        elem.setExt("CHANGE_PICTURE".getBytes());

        try {
            elem.setData(userToBeAtMain.getBytes());
            msg.addElement(elem);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The IM copy goes only to the named recipient; its callbacks take no action.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, recipient).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recipient", recipient);
            jsonObject.put("userToBeAtMain", userToBeAtMain);
            // The TRTC copy is sent reliably and in order; receivers ignore the recipient field
            // for this command.
            mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.setMainVideo, jsonObject.toString().getBytes(), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void muteUserId(String userId, boolean mute) {
        // Local state is updated first, so this client's icons change even before any message is
        // delivered.
        setUserMutedById(userId, mute);
        if (userId.equals(RoomUserModel.getInstance().userId)) {
            // Muting yourself only needs the local mic; no message is sent.
            mContext.get().trtcCloud.muteLocalAudio(mute);
        } else {
            TIMCustomElem elem = new TIMCustomElem();
            TIMMessage msg = new TIMMessage();      //message 就是要发送的消息体
            // Other users are told over both IM (MUTE_EVENT) and TRTC (the mute command); both
            // paths set the same state on the receiver.
            elem.setExt("MUTE_EVENT".getBytes());
            elem.setData((mute ? "true" : "false").getBytes());
            msg.addElement(elem);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("recipient", userId);
                // Encoded as 1 or 0 because the receiver compares becomesMuted with 1.
                jsonObject.put("becomesMuted", mute ? 1 : 0);
                mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.mute, jsonObject.toString().getBytes(), true, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void zoom(int zoom){
        try {
            JSONObject jsonObject = new JSONObject();
            // Targets the current main user; only that client applies the zoom.
            jsonObject.put("recipient", mainUserId);
            jsonObject.put("zoom", zoom);
            mContext.get().trtcCloud.sendCustomCmdMsg(RoomUserModel.setZoom, jsonObject.toString().getBytes(), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // Local quality sets both the activity's text label and the local user's icon; each remote
        // entry updates that user's icon, and the view is refreshed once at the end.
        super.onNetworkQuality(trtcQuality, remoteQuality);
        setLocalQualityTag(trtcQuality);
        setUserNetwork(trtcQuality.userId, getQualityDrawable(trtcQuality));
        for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
            setUserNetwork(quality.userId, getQualityDrawable(quality));
        }
        mContext.get().refreshNeworkView();
    }

    /**
     * Maps quality 1 to 6 to a label; any other value leaves the label empty because it is reset
     * first.
     */
    private void setLocalQualityTag(TRTCCloudDef.TRTCQuality trtcQuality) {
        mContext.get().networkQuality = "";
        if (trtcQuality.quality == 3) {
            mContext.get().networkQuality += "poor";
        }
        if (trtcQuality.quality == 2) {
            mContext.get().networkQuality += "good";
        }
        if (trtcQuality.quality == 1) {
            mContext.get().networkQuality += "excellent";
        }
        if (trtcQuality.quality == 4) {
            mContext.get().networkQuality += "bad";
        }
        if (trtcQuality.quality == 5) {
            mContext.get().networkQuality += "vbad";
        }
        if (trtcQuality.quality == 6) {
            mContext.get().networkQuality += "down";
        }
    }

    /**
     * Levels 1 and 2 share the good icon, 4 and 5 share the bad icon, and 3 or any unlisted value
     * falls back to the ok icon.
     */
    private int getQualityDrawable(TRTCCloudDef.TRTCQuality trtcQuality) {
        if (trtcQuality.quality == 3) {
            return R.drawable.network_quality_ok;
        }
        if (trtcQuality.quality == 2) {
            return R.drawable.network_quality_good;
        }
        if (trtcQuality.quality == 1) {
            return R.drawable.network_quality_good;
        }
        if (trtcQuality.quality == 4 || trtcQuality.quality == 5) {
            return R.drawable.network_quality_bad;
        }
        if (trtcQuality.quality == 6) {
            return R.drawable.network_quality_problem_red;
        }
        return R.drawable.network_quality_ok;
    }

    private void setUserNetwork(String userId, int networkDrawableRes) {
        // Updates every matching entry; an unknown user id is ignored.
        for (ClassUserInfo classUserInfo : networkUserInfos) {
            if (classUserInfo.userId.equals(userId)) {
                classUserInfo.networkDrawableRes = networkDrawableRes;
            }
        }
    }

    /**
     * Returns the first match's icon, or the ok icon for an unknown user.
     */
    public int getNetworkResource(String userId) {
        for (ClassUserInfo classUserInfo : networkUserInfos) {
            if (classUserInfo.userId.equals(userId)) {
                return classUserInfo.networkDrawableRes;
            }
        }
        return R.drawable.network_quality_ok;
    }


    /**
     * An unknown user reads as not muted.
     */
    public boolean getUserMutedById(String userId) {
        for (ClassUserInfo classUserInfo : networkUserInfos) {
            if (classUserInfo.userId.equals(userId)) {
                return classUserInfo.isMuted;
            }
        }
        return false;
    }

    /**
     * Checks networkUserInfos rather than userInfos, so the main user counts as in the room.
     */
    public boolean hasUserIdIsInRoom(String userId) {
        for (ClassUserInfo classUserInfo : networkUserInfos) {
            if (classUserInfo.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets every matching entry, so duplicate entries stay consistent.
     */
    public void setUserMutedById(String userId, boolean mute) {
        for (ClassUserInfo classUserInfo : networkUserInfos) {
            if (classUserInfo.userId.equals(userId)) {
                classUserInfo.isMuted = mute;
            }
        }
    }
}
