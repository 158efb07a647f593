/*
 * Shows the about-us screen by inflating its layout and putting the about-us string into the
 * inherited toolbar title.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;

import cn.com.norbelix.NorbeLix.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mToolbarTv.setText(R.string.about_us);
    }
}
