// Stand-in for the WeChat OpenSDK's BaseReq (billing): the supertype of requests sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
