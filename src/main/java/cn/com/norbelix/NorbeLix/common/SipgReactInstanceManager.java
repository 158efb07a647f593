/*
 * Holds one shared React Native host. init builds a ReactInstanceManager that loads the bundled
 * app.bundle asset with developer support off, then creates a ReactRootView and starts the
 * "main_view" component on it. Both objects stay null until init runs, and each later init call
 * replaces them.
 */
package cn.com.norbelix.NorbeLix.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;

public class SipgReactInstanceManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SipgReactInstanceManager instance = new SipgReactInstanceManager();

    private ReactInstanceManager reactInstanceManager;
    private ReactRootView rootView;

    public static synchronized SipgReactInstanceManager getInstance(){
        return instance;
    }

    public void init(Application application, Activity activity){

        // The three packages registered here are the native modules that the JavaScript side can
        // reach.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(application)
                .setCurrentActivity(activity)
                .setBundleAssetName("app.bundle")
                .setJSMainModulePath("app.bundle")
                .addPackage(new MainReactPackage())
                .addPackage(new ActivityPackage())
                .addPackage(new ReactNativeContacts())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .build();


        rootView = new ReactRootView(application);
        Bundle b = new Bundle();
        b.putString("value", ""); //propertyValue can be string, int etc
        // Reads the manager back through the singleton, so it is the one just built only when init
        // was called on that singleton.
        rootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), "main_view", b);
    }

    public ReactInstanceManager getReactInstanceManager(){
        return reactInstanceManager;
    }

    public ReactRootView getRootView(){
        return rootView;
    }
}
