/*
 * Hosts a React Native screen inside a fragment. The component named by bundleName is started in a
 * ReactRootView that is added next to the toolbar, with the stored authorization cookie and
 * bundleValue passed as initial properties. Callers set the public fields before init runs. Taps
 * on the right toolbar text are forwarded to the JavaScript side as a device event, and the React
 * app is unmounted when the fragment's view is destroyed.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ForumHomeFragment extends BaseFragment {

    /**
     * A null or empty title hides the toolbar entirely instead of showing a blank one.
     */
    public String titleName;
    public String bundleName;
    public String bundleValue;

    public String operateType;
    public String operateName;

    private ReactRootView mReactRootView;

    public ForumHomeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_forum_home, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        if (TextUtils.isEmpty(titleName)) {
            mToolbarTv.setText("");
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbarTv.setText(titleName);
        }
        // The right toolbar view is shown with empty text; onClick below handles taps that carry
        // its id.
        mToolbarRightTv.setVisibility(View.VISIBLE);
        mToolbarRightTv.setText("");

        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie held by the WebView CookieManager before the React app starts.
        cookieManager.removeAllCookie();

        // 创建原生开发页面ReactRootView
        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        Bundle data = new Bundle();
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(getContext());
        String authorizationCookie = persistentCookieStore.getAuthorizationCookie();
        // The React component receives these as initial properties under the keys Authorization
        // and value.
        data.putString("Authorization", authorizationCookie);
        data.putString("value", bundleValue);
        // Uses the shared instance manager; bundleName selects the component to run, so it must be
        // set before init.
        mReactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), bundleName, data);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mReactRootView.setLayoutParams(layoutParams);
        // The root is appended to the toolbar's parent after the existing children and sized to
        // fill that parent.
        ViewGroup parent = (ViewGroup)mToolbar.getParent();
        parent.addView(mReactRootView);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops the host activity's fragment back stack rather than
                // finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_toolbar_right : {
                ReactContext reactContext = SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext();
                // Nothing is sent before the React context exists.
                if (reactContext == null) {
                    break;
                }
                DeviceEventManagerModule.RCTDeviceEventEmitter rctDeviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                // The event name is bundleName plus ".rightClick", with no payload; for example,
                // bundleName "Forum" emits "Forum.rightClick", which the JavaScript side must
                // listen for.
                rctDeviceEventEmitter.emit(bundleName + ".rightClick", null);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on init having created mReactRootView; unmounting stops the component that
        // startReactApplication launched in this root.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
