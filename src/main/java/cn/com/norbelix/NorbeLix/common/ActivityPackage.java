package cn.com.norbelix.NorbeLix.common;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Offers ActivityModule to React Native.
 */
public class ActivityPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(ActivityModule.getInstance(reactContext));
    }
}
