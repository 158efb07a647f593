// Stand-in for the IM SDK (its server can't be had here): group joining. Joining always
// succeeds (on the main looper); joined groups are recorded for tests.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

    private static TIMGroupManager sInstance;

    private final List<String> mJoined = new ArrayList<>();

    public static TIMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMGroupManager();
        }
        return sInstance;
    }

    public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mJoined.add(groupId);
                callback.onSuccess();
            }
        });
    }

    public List<String> getJoinedGroups() {
        return mJoined;
    }
}
