/*
 * Shows microphone input as a row of level bars. Each child view of the bars layout is lit or
 * dimmed as the recorder reports a power value. Recording starts when the screen is created and
 * stops when it is destroyed.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.MediaRecorderUtil;

import java.util.ArrayList;
import java.util.List;

public class MicrophoneTestActivity extends BaseActivity {
        public List<View> levelBarViews = new ArrayList<>();
        MediaRecorderUtil recorder = new MediaRecorderUtil();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_microphone_test);

                mToolbarTv.setText("麦克风检测");

                LinearLayout barsLayout = findViewById(R.id.microphone_content);
                // Bars are kept in layout order, so index 0 gets the lowest threshold.
                for( int i=0; i<barsLayout.getChildCount(); i++){
                        levelBarViews.add(barsLayout.getChildAt(i));
                }

                MediaRecorderUtil.UpdateMicCallback callback = new MediaRecorderUtil.UpdateMicCallback() {
                        @Override
                        public void update(double power) {
                                int count = levelBarViews.size();
                                for(int i=0; i<count; i++){
                                        // The step (100 - 8) / count is integer division. With 10
                                        // bars the step is 9, so the thresholds run 8, 17, 26 up
                                        // to 89, and a power of 30 lights the first three bars.
                                        double threshold = 8+ (100 - 8)/count *i;
                                        levelBarViews.get(i).setAlpha(power > threshold ? 1 : 0.2f);
                                }
                        }
                };
                // The callback is set before recording starts, so the first reported levels reach
                // the bars.
                recorder.callback = callback;
                recorder.startRecord();

        }

        @Override
        protected  void onDestroy() {
                super.onDestroy();
                recorder.stopRecord();
        }
}
