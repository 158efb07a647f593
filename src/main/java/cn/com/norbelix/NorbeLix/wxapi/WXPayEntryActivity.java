package cn.com.norbelix.NorbeLix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the pay result here. It is passed on as the "wxPaySuccess" broadcast with the
 * boolean extra "result", which the pay screens wait for. Their receivers are not exported, so
 * the broadcast is kept inside this app.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wxPaySuccess");
        intent.setPackage(getPackageName());
        intent.putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK);
        sendBroadcast(intent);
        finish();
    }
}
