// Stand-in for the real-time audio/video cloud SDK (a room server, camera and
// microphone, none of which can be had here). A room holds only this user: entering
// succeeds, no remote user ever appears, custom commands reach nobody and are only
// recorded, and the local preview is a placeholder view reading "camera".
// Callbacks arrive on the main looper; state getters are for tests.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** A custom command as sent with sendCustomCmdMsg. */
    public static class SentCmd {
        public final int cmdID;
        public final byte[] data;
        public final boolean reliable;
        public final boolean ordered;

        SentCmd(int cmdID, byte[] data, boolean reliable, boolean ordered) {
            this.cmdID = cmdID;
            this.data = data;
            this.reliable = reliable;
            this.ordered = ordered;
        }
    }

    private static final int SPEED_TEST_ROUNDS = 3;
    private static final int PACKETS_PER_ROUND = 10;
    private static final int TIMEOUT_MS = 200;

    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoomParams;
    private TXCloudVideoView mPreviewView;
    private TextView mPreview;
    private boolean mFrontCamera = true;
    private boolean mLocalAudio;
    private boolean mMuted;
    private int mZoom = 1;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final List<SentCmd> mSentCmds = new ArrayList<>();
    private int mSpeedTestRun;

    public static TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        mRoomParams = params;
        final long start = SystemClock.elapsedRealtime();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRoomParams == params && mListener != null) {
                    mListener.onEnterRoom(SystemClock.elapsedRealtime() - start);
                }
            }
        });
        // One quality report for the local user; the room is in this process, so the link is excellent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRoomParams == params && mListener != null) {
                    TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
                    local.userId = params.userId;
                    local.quality = 1;
                    mListener.onNetworkQuality(local, new ArrayList<TRTCCloudDef.TRTCQuality>());
                }
            }
        });
    }

    public void exitRoom() {
        mRoomParams = null;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        stopLocalPreview();
        mFrontCamera = frontCamera;
        mPreview = new TextView(view.getContext());
        mPreview.setText("camera");
        mPreview.setTextColor(Color.WHITE);
        mPreview.setBackgroundColor(0xFF37474F);
        mPreview.setGravity(Gravity.CENTER);
        view.addView(mPreview, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPreviewView = view;
    }

    public void stopLocalPreview() {
        if (mPreview != null && mPreview.getParent() != null) {
            ((ViewGroup) mPreview.getParent()).removeView(mPreview);
        }
        mPreview = null;
        mPreviewView = null;
    }

    // No remote user exists, so a remote view stays empty; only the binding is kept.
    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        mRemoteViews.clear();
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        mMuted = mute;
    }

    public void setZoom(int distance) {
        mZoom = distance;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    // Encoding, mirroring, rotation and fill settings change nothing on a placeholder.
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    // Nobody else is in the room: the command is recorded and goes nowhere.
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        mSentCmds.add(new SentCmd(cmdID, data, reliable, ordered));
        return true;
    }

    // Each round is measured on this machine: UDP packets echoed over 127.0.0.1.
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        final int run = ++mSpeedTestRun;
        for (int i = 1; i <= SPEED_TEST_ROUNDS; i++) {
            final int current = i;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (run == mSpeedTestRun && mListener != null) {
                        mListener.onSpeedTest(measureLoopback(), current, SPEED_TEST_ROUNDS);
                    }
                }
            });
        }
    }

    public void stopSpeedTest() {
        mSpeedTestRun++;
    }

    private static TRTCCloudDef.TRTCSpeedTestResult measureLoopback() {
        int up = 0;
        int down = 0;
        long nanos = 0;
        try (DatagramSocket client = new DatagramSocket(0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
             DatagramSocket server = new DatagramSocket(0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}))) {
            client.setSoTimeout(TIMEOUT_MS);
            server.setSoTimeout(TIMEOUT_MS);
            byte[] buf = new byte[64];
            for (int i = 0; i < PACKETS_PER_ROUND; i++) {
                long start = System.nanoTime();
                client.send(new DatagramPacket(buf, buf.length, server.getLocalSocketAddress()));
                DatagramPacket in = new DatagramPacket(new byte[64], 64);
                try {
                    server.receive(in);
                    up++;
                    server.send(new DatagramPacket(buf, buf.length, in.getSocketAddress()));
                    client.receive(new DatagramPacket(new byte[64], 64));
                    down++;
                    nanos += System.nanoTime() - start;
                } catch (SocketTimeoutException e) {
                    // counted as lost
                }
            }
        } catch (IOException e) {
            // no loopback: everything counts as lost
        }
        TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
        result.upLostRate = (PACKETS_PER_ROUND - up) / (float) PACKETS_PER_ROUND;
        result.downLostRate = up == 0 ? 1f : (up - down) / (float) up;
        // Nothing came back: the round trip is at least the time waited.
        result.rtt = down == 0 ? TIMEOUT_MS : (int) Math.round(nanos / (double) down / 1e6);
        return result;
    }

    public boolean isInRoom() {
        return mRoomParams != null;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return mRoomParams;
    }

    public boolean isPreviewing() {
        return mPreview != null;
    }

    public TXCloudVideoView getPreviewView() {
        return mPreviewView;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public boolean isLocalAudioStarted() {
        return mLocalAudio;
    }

    public boolean isLocalAudioMuted() {
        return mMuted;
    }

    public int getZoom() {
        return mZoom;
    }

    public Map<String, TXCloudVideoView> getRemoteViews() {
        return mRemoteViews;
    }

    public List<SentCmd> getSentCustomCmdMsgs() {
        return mSentCmds;
    }
}
