/*
 * Hosts a React Native module under a transparent toolbar with a back-arrow icon, and forwards the
 * toolbar's right button to JavaScript. init shows the toolbar, clears its title, and starts the
 * module named bundleName. The module gets an Authorization prop from the persistent cookie store
 * and bundleValue as "value". The root view is then appended to the toolbar's parent, and
 * onDestroyView unmounts that application.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CommonRnBookFragment extends BaseFragment {

    public String titleName;
    public String operateName;
    public String operateType;
    public String bundleName;
    public String bundleValue;

    private ReactRootView mReactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_book_activity, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // 设置Toolbar
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackground(null);
        // Looks up the title view again in this fragment's own layout before clearing its text.
        mToolbarTv = mContentView.findViewById(R.id.tv_toolbar);
        mToolbarTv.setText("");
        // Only the icon is set here; this class attaches no navigation click listener.
        mToolbar.setNavigationIcon(R.drawable.book_back_arrow);

        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        Bundle bundle = new Bundle();
        bundle.putString("Authorization", new PersistentCookieStore(getContext()).getAuthorizationCookie());
        bundle.putString("value", bundleValue);
        // bundleName must be the name of a registered JS module. The root started here is the one
        // unmounted in onDestroyView, so init has to run first.
        mReactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), bundleName, bundle);
        mReactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces the white background set above, so the root view ends up with no background.
        mReactRootView.setBackground(null);
        ((ViewGroup) mToolbar.getParent()).addView(mReactRootView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The right button is forwarded to JavaScript as the event "<bundleName>.rightClick"
            // with no payload. getCurrentReactContext is null until the React context exists, so a
            // click before then sends nothing.
            case R.id.tv_toolbar_right: {
                if (SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null) {
                    SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext().
                            getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(bundleName + ".rightClick", null);
                }
            }
            break;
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
        // Unmounts the module started in init, releasing this root from the shared instance
        // manager.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
