/*
 * Hosts a React Native module whose settings come either from fragment arguments or from public
 * fields set by the caller. The five-argument newInstance stores title, operate name, operate
 * type, module name and value under the keys "1" to "5". When key "4" is present, init copies
 * these into the fields. init then styles the toolbar, reads the WebView cookie for the API
 * address as the Authorization prop, starts the module on the shared React instance manager and
 * appends its root view. The navigation button pops the back stack, the right button emits a
 * JavaScript event, and onDestroyView unmounts the module.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CommonRnFragment extends BaseFragment {

    /**
     * Overwritten in init whenever the arguments contain key "4"; otherwise the value the caller
     * assigned is used.
     */
    public String titleName;
    public String operateName;
    public String operateType;
    public String bundleName;
    public String bundleValue;

    private ReactRootView mReactRootView;

    /**
     * Leaves the arguments empty, so init keeps the public field values, which the caller must set
     * before init runs.
     */
    public static CommonRnFragment newInstance() {
        Bundle args = new Bundle();
        CommonRnFragment fragment = new CommonRnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: newInstance("Orders", "Help", "1", "orders", "42") stores "orders" under "4", so
     * init shows the title "Orders" and the right text "Help", and starts module "orders" with
     * value "42".
     */
    public static CommonRnFragment newInstance(String titleName, String operateName, String operateType, String bundleName, String bundleValue) {
        Bundle args = new Bundle();
        args.putString("1", titleName);
        args.putString("2", operateName);
        args.putString("3", operateType);
        args.putString("4", bundleName);
        args.putString("5", bundleValue);
        CommonRnFragment fragment = new CommonRnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_activity, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // The five-argument newInstance passes its values as arguments "1" to "5".
        Bundle args = getArguments();
        // Only "4" is tested, and a key with a null value still counts, so all five fields are
        // overwritten; a null title then hides the toolbar.
        if (args != null && args.containsKey("4")) {
            titleName = args.getString("1");
            operateName = args.getString("2");
            operateType = args.getString("3");
            bundleName = args.getString("4");
            bundleValue = args.getString("5");
        }
        // 设置Toolbar
        if (TextUtils.isEmpty(titleName)) {
            mToolbarTv.setText("");
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbarTv.setText(titleName);
            mToolbarRightTv.setVisibility(View.VISIBLE);
            // "1" shows operateName as text; "2" looks operateName up as a mipmap name, which must
            // exist or getDrawable throws; any other value hides the right button.
            if ("1".equals(operateType)) {
                mToolbarRightTv.setText(operateName);
            } else if ("2".equals(operateType)) {
                mToolbarRightTv.setText("");
                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(operateName, "mipmap", activity.getPackageName()));
                // setCompoundDrawables uses the drawable's current bounds, so these are set to its
                // intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mToolbarRightTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                mToolbarRightTv.setVisibility(View.GONE);
            }
        }

        // Comes after the title check, so the login module shows the toolbar even without a title.
        if ("login".equals(bundleName)) {
            mToolbar.setVisibility(View.VISIBLE);
        }


        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        Bundle bundle = new Bundle();
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns the cookie string stored for that address, or null when none is
        // stored. No cookies are cleared before this read.
        String cookie = cookieManager.getCookie("https://app.example/api");
        bundle.putString("Authorization", cookie);

        bundle.putString("value", bundleValue);
        mReactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), bundleName, bundle);

        mReactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mToolbar.getParent()).addView(mReactRootView);
        // Set for every module, so the navigation button always pops the activity's fragment back
        // stack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Sent as "<bundleName>.rightClick" with no payload, once the React context exists.
            case R.id.tv_toolbar_right: {
                // Null until the React context has been created, so a click before then emits
                // nothing.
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
        // Unmounts the module that init started; the next init creates a new root view.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
