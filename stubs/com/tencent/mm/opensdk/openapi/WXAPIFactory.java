// Stand-in for the WeChat OpenSDK's WXAPIFactory (billing). There is no WeChat here: every request
// is answered unpaid (ERR_COMM), delivered like WeChat does to the app's
// <package>.wxapi.WXPayEntryActivity. Only test code (same package) may set answerPaidForTests.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "errCode";

    /** Test-only: makes the stand-in answer paid. Nothing in the app sets it. */
    static boolean answerPaidForTests;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, answerPaidForTests ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
