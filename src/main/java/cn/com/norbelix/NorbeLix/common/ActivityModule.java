package cn.com.norbelix.NorbeLix.common;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * React Native module shared by the native screens. activity is the screen whose R.id.dl_root
 * receives React pages such as "login"; the callback is the JS function a native screen reports
 * back to when it is done.
 */
public class ActivityModule implements NativeModule {
    public static FragmentActivity activity;
    private static ActivityModule instance;
    private Callback callback;

    public static synchronized ActivityModule getInstance(ReactApplicationContext reactContext) {
        if (instance == null) {
            instance = new ActivityModule();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "ActivityModule";
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
