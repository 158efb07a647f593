package cn.com.norbelix.NorbeLix.common;

import android.app.Application;

import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

/**
 * The application class. getInstance() is null until onCreate has run.
 */
public class FrameApplication extends Application {
    private static FrameApplication instance;

    public static FrameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtil.init(this);
    }
}
