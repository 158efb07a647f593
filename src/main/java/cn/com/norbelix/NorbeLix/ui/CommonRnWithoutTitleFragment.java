/*
 * Hosts a React Native module full screen with the toolbar hidden. init clears WebView cookies and
 * starts the module named bundleName on the shared React instance manager. The module gets an
 * Authorization prop from the persistent cookie store and bundleValue as "value". init then
 * appends the transparent root view to the hidden toolbar's parent. A click on the right toolbar
 * view is sent to JavaScript as "<bundleName>.rightClick", and onDestroyView unmounts the module.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CommonRnWithoutTitleFragment extends BaseFragment {

    public String titleName;
    public String operateName;
    public String operateType;
    public String bundleName;
    public String bundleValue;

    private ReactRootView mReactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_widthouttitle_activity, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // Hidden unconditionally; no title or operate settings are applied in this class.
        mToolbar.setVisibility(View.GONE);

        // 移除所有已存储的Cookie
        CookieManager.getInstance().removeAllCookie();
        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        Bundle bundle = new Bundle();
        // The Authorization value is read from the persistent store, so it is not affected by the
        // WebView cookie clearing above.
        bundle.putString("Authorization", new PersistentCookieStore(getContext()).getAuthorizationCookie());
        bundle.putString("value", bundleValue);
        mReactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), bundleName, bundle);
        mReactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clears the white background set above, so the root view is transparent.
        mReactRootView.setBackground(null);
        ((ViewGroup) mToolbar.getParent()).addView(mReactRootView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_toolbar_right: {
                // Null until the React context has been created, so early clicks send no event.
                if (SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null) {
                    SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext().
                            getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(bundleName + ".rightClick", null);
                }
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
        // Pairs with the root view created in init and detaches it from the shared instance
        // manager.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
