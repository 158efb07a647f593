// Stand-in for the WeChat OpenSDK's BaseResp (billing): the answer WeChat gives to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }
}
