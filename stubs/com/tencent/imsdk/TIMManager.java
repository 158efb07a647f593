// Stand-in for the IM SDK (its server can't be had here): the IM entry point. Login always
// succeeds (on the main looper); no message ever arrives, since nobody else is here.
// Getters are for tests.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static TIMManager sInstance;

    private TIMSdkConfig mConfig;
    private String mLoginUser;
    private final List<TIMMessageListener> mListeners = new ArrayList<>();
    private final Map<String, TIMConversation> mConversations = new HashMap<>();

    public static TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    /**
     * The context is ignored; only the config is kept.
     */
    public void init(Context context, TIMSdkConfig config) {
        mConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * userSig is never checked in this stub, unlike the SDK, which verifies it with its server.
     * Success comes on a later main-looper turn.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoginUser = identifier;
                callback.onSuccess();
            }
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mConversations.put(key, conversation);
        }
        return conversation;
    }

    public TIMSdkConfig getSdkConfig() {
        return mConfig;
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public List<TIMMessageListener> getMessageListeners() {
        return mListeners;
    }
}
