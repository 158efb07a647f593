/*
 * Runs a network speed test through the shared TRTCCloud instance and reports it on screen. The
 * start button clears earlier results, installs a listener and starts the test with the app id,
 * user id and signature held by RoomUserModel. Each result arrives in onSpeedTest, which moves the
 * progress bar and shows either the latest figures or, on the last result, a summary. onDestroy
 * stops the test and drops the listener.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;

import com.solvinex.framework.utils.gson.GsonImpl;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkTestActivity extends BaseActivity {

    ProgressBar progressBar;
    TextView resultCaptionLabel;
    TextView resultLabel;

    TRTCCloud trtcCloud;
    List<TRTCCloudDef.TRTCSpeedTestResult> speedTestResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);

        final String title = "网络质量检测";
        mToolbarTv.setText(title);

        trtcCloud = TRTCCloud.sharedInstance(this);
        progressBar = findViewById(R.id.progress_bar_h);
        resultCaptionLabel = findViewById(R.id.check_status_tv);
        resultLabel = findViewById(R.id.check_result_tv);

        resultLabel.setVisibility(View.GONE);
        resultCaptionLabel.setVisibility(View.GONE);


        final Button startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared before each run so the average rtt covers only the new run's
                // results.
                speedTestResults.clear();
                trtcCloud.setListener(new TRTCCloudListener() {
                    @Override
                    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int current, int total) {
                        super.onSpeedTest(result, current, total);
                        Log.e("ReactNativeJS", GsonImpl.get().toJson(result) );

                        speedTestResults.add(result);
                        // Progress is the share of results received as a percentage, for example
                        // result 3 of 4 gives 75.
                        double progress = current/(double)total * 100;

                        progressBar.setProgress( (int)progress );
                        // current == total marks the last result, and here (or on an error) the
                        // button is enabled again.
                        if( current == total){
                            startButton.setEnabled(true);
                            resultCaptionLabel.setText("检测结果");

                            resultLabel.setVisibility(View.VISIBLE);
                            // The last result was already added, so count is at least 1 here and
                            // the division below cannot be by zero.
                            int count = speedTestResults.size();
                            int rttAll = 0;
                            for (TRTCCloudDef.TRTCSpeedTestResult item : speedTestResults){
                                rttAll += item.rtt;
                            }
                            // The average uses integer division: results of 30 and 51 ms give 40,
                            // which falls in the 40 to 69 band for both the quality label and the
                            // suggestion.
                            int rtt = rttAll / count;
                            String quality = getQualityByRtt(rtt);
                            String suggestion = getSuggestByRtt(rtt);

                            // Quality and suggestion come from the averaged rtt, but the loss
                            // rates and delay shown are from the last result only. Loss rates are
                            // fractions cut to whole percent, so 0.034 shows as 3%.
                            String str = String.format("网络质量：%s\n上行丢包：%d%%\n下行丢包：%d%%\n网络延时：%dms\n\n\n上课建议：%s", quality, (int)(result.upLostRate*100), (int)(result.downLostRate*100), result.rtt, suggestion);
                            resultLabel.setText(str);
                        }else{
                            resultCaptionLabel.setText("检测中");

                            resultLabel.setVisibility(View.VISIBLE);
                            // While the test runs, each result replaces the text with its own loss
                            // and delay figures.
                            String speed = String.format("\n\n上行丢包：%d%%\n下行丢包：%d%%\n网络延时：%dms", (int)(result.upLostRate*100), (int)(result.downLostRate*100), result.rtt);
                            resultLabel.setText(speed);

                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Bundle extraInfo) {
                        super.onError(errCode, errMsg, extraInfo);
                        Log.e("mzxerror", errMsg);
                        // A failed test can be run again.
                        startButton.setEnabled(true);
                        resultCaptionLabel.setText(errMsg);
                    }

                });

                trtcCloud.startSpeedTest(RoomUserModel.getInstance().sdkAppId, RoomUserModel.getInstance().userId, RoomUserModel.getInstance().userSig);

                // The button stays disabled until the last result or an error arrives, which
                // prevents overlapping runs.
                startButton.setEnabled(false);
                // The caption appears once a test starts; the result text stays hidden until the
                // first result arrives.
                resultCaptionLabel.setVisibility(View.VISIBLE);
                resultCaptionLabel.setText("检测中");
            }
        });

    }

    @Override
    protected  void onDestroy() {
        super.onDestroy();
        // Stops a test that is still running when the screen closes, and lets go of its listener.
        trtcCloud.stopSpeedTest();
        trtcCloud.setListener(null);
    }

    /**
     * Maps an rtt in ms to a quality label by band: 0 to 19, 20 to 39, 40 to 69 and 70 to 89.
     * Negative values and 90 or more keep the default worst label.
     */
    private String getQualityByRtt(int rtt){
        String str = "极差";
        if(rtt >=0 && rtt < 20) str = "很好";
        else if(rtt >= 20 && rtt < 40) str = "好";
        else if(rtt >= 40 && rtt < 70) str = "一般";
        else if(rtt >= 70 && rtt < 90) str = "较差";


        return str;
    }

    // 获取上课建议
    private String getSuggestByRtt(int rtt){

        // Uses the same bands as getQualityByRtt. The first two bands share one suggestion, and
        // anything outside 0 to 89 keeps this default.
        String str = "不建议上课，请联系客服";
        if(rtt >=0 && rtt < 20) str = "正常上课";
        else if(rtt >= 20 && rtt < 40) str = "正常上课";
        else if(rtt >= 40 && rtt < 70) str = "关闭占用网络的设备";
        else if(rtt >= 70 && rtt < 90) str = "更换网络";


        return str;
    }

    /**
     * Maps a quality level from 0 to 6 to a label; any other value gets the undefined label.
     */
    private String getTitleByQuality(int quality){
        String ret = "";

        switch (quality) {
            case 0:
                ret = "未知";
                break;
            case 1:
                ret = "很好";
                break;
            case 2:
                ret = "好";
                break;
            case 3:
                ret = "一般";
                break;
            case 4:
                ret = "差";
                break;
            case 5:
                ret = "很差";
                break;
            case 6:
                ret = "不可用";
                break;
            default:
                ret = "未定义";
                break;
        }
        return ret;
    }
}
