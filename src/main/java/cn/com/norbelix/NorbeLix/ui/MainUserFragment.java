/*
 * Hosts the "userTabFragment" React Native screen inside the fragment_tab_2 layout, behind a
 * toolbar titled "我". The root view is started in onCreateView with the stored authorization
 * cookie and an empty value as initial properties, and it is unmounted in onDestroyView. When the
 * fragment becomes visible, it sends an event so the JavaScript side can react.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MainUserFragment extends BaseFragment {

    private ReactRootView mReactRootView;

    public MainUserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.fragment_tab_2, null);

        Bundle properties = new Bundle();
        // The authorization cookie from PersistentCookieStore is passed to the JavaScript screen
        // under the key "Authorization", together with an empty "value".
        properties.putString("Authorization", new PersistentCookieStore(getContext()).getAuthorizationCookie());
        properties.putString("value", "");

        mReactRootView = new ReactRootView(getContext());
        mReactRootView.startReactApplication(
                SipgReactInstanceManager.getInstance().getReactInstanceManager(),
                "userTabFragment",
                properties);
        mReactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((ViewGroup)mContentView).addView(mReactRootView);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        // Removes the toolbar's navigation icon, so this tab shows no back button.
        mToolbar.setNavigationIcon(null);
        mToolbarTv.setText("我");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with startReactApplication in onCreateView, so each created view mounts the React
        // screen once and unmounts it once.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the tab becomes visible, this emits userTabFragment.onResume to the JavaScript
        // side. Nothing is sent when the tab is hidden or the React context does not exist yet.
        if (!hidden && SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null
                && SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
            SipgReactInstanceManager.getInstance().getReactInstanceManager()
                    .getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("userTabFragment.onResume", null);
        }
    }
}
