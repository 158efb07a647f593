// Stand-in for the IM SDK (its server can't be had here): a result callback.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
