// Stand-in for the IM SDK (its server can't be had here): the configuration passed to init.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int mSdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        mSdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return mSdkAppId;
    }
}
