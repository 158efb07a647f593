/*
 * Splash screen that runs full screen, counts down three seconds in mTimeTv, then opens the next
 * screen and finishes. leave sends a first-time user to GuideActivity once, recording "show_guide"
 * in spUtils; after that it opens MainActivity. It adds a "url" extra only when one is given.
 * Tapping the image or the skip button leaves early.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.AdInfo;
import cn.com.norbelix.mvip.ui.home.MainActivity;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.iv_ad)
    ImageView mAdIv;

    @BindView(R.id.tv_time)
    TextView mTimeTv;

    private CountDownTimer countDownTimer;
    private AdInfo adInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        countDown();
    }

    /**
     * 倒计时
     */
    private void countDown() {
         // Runs three seconds in total and ticks once a second; onFinish calls leave with no url.
         countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: 2400 ms remaining shows "2s".
                mTimeTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                leave(null);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before the count ends starts nothing.
        countDownTimer.cancel();
    }

    private void leave(String url) {
        Intent intent = new Intent();
        if(spUtils.getBoolean("show_guide")){
            intent.setClass(mContext, MainActivity.class);
        }else{
            spUtils.putBoolean("show_guide", true);
            intent.setClass(mContext, GuideActivity.class);
        }
        if(!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.iv_ad, R.id.btn_dump})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_ad:
                countDownTimer.cancel();
                // Passes the ad's url when adInfo is set.
                leave(adInfo == null? null : adInfo.getUrl());
                break;
            case R.id.btn_dump:
                // Calls onFinish directly to leave now, then cancels so the timer's own onFinish
                // cannot call leave a second time.
                countDownTimer.onFinish();
                countDownTimer.cancel();
                break;

        }
    }
}
