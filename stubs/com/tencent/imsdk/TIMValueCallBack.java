// Stand-in for the IM SDK (its server can't be had here): a result callback carrying a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
