// Stand-in for the IM SDK (its server can't be had here): a conversation. Only this user is
// here, so a sent message reaches nobody: it is recorded and reported as sent.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType mType;
    private final String mPeer;
    private final List<TIMMessage> mSent = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        mSent.add(msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    public List<TIMMessage> getSentMessages() {
        return mSent;
    }
}
