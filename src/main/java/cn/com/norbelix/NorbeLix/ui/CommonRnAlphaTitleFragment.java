/*
 * Hosts one React Native screen under a configurable toolbar that is drawn over it. The caller
 * sets the public fields before init runs. init styles the toolbar from titleName, operateName and
 * operateType, then clears WebView cookies. It then starts the module named by bundleName on the
 * shared React instance manager with an Authorization prop and a value prop, and puts the React
 * view beneath the now transparent toolbar. The right toolbar button opens a web page, and
 * onDestroyView unmounts the application that init started.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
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
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;

public class CommonRnAlphaTitleFragment extends BaseFragment {

    /**
     * Set by the caller before init; an empty or null titleName hides the toolbar unless
     * bundleName is "login".
     */
    public String titleName;
    public String operateName;
    public String operateType;
    public String bundleName;
    public String bundleValue;

    private ReactRootView mReactRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is assigned before the base call, so whatever the base class does with
        // mContentView works on this layout.
        mContentView = inflater.inflate(R.layout.fragment_main_match, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // 设置Toolbar
        if (TextUtils.isEmpty(titleName)) {
            mToolbarTv.setText("");
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbarTv.setText(titleName);
            mToolbarRightTv.setVisibility(View.VISIBLE);
            // operateType "1" shows operateName as text, "2" treats operateName as a mipmap
            // resource name, and any other value hides the right button.
            if ("1".equals(operateType)) {
                mToolbarRightTv.setText(operateName);
            } else if ("2".equals(operateType)) {
                mToolbarRightTv.setText("");
                // getIdentifier returns 0 when no mipmap has that name, and getDrawable(0) then
                // throws, so operateName must match an existing mipmap.
                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(operateName, "mipmap", activity.getPackageName()));
                // setCompoundDrawables draws with the drawable's own bounds, so without this call
                // the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mToolbarRightTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                mToolbarRightTv.setVisibility(View.GONE);
            }
        }

        // Runs after the title check, so the login module shows the toolbar even when titleName is
        // empty.
        if ("login".equals(bundleName)) {
            mToolbar.setVisibility(View.VISIBLE);
        }

        // 移除所有已存储的Cookie
        CookieManager.getInstance().removeAllCookie();
        // A new root view is created on each init and is paired with the unmount in onDestroyView.
        mReactRootView = new ReactRootView(getContext());
        mReactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        Bundle bundle = new Bundle();
        // The JS module receives these as initial props: "Authorization" from the persistent
        // cookie store and "value" from bundleValue.
        bundle.putString("Authorization", new PersistentCookieStore(getContext()).getAuthorizationCookie());
        bundle.putString("value", bundleValue);
        mReactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(), bundleName, bundle);

        mReactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((ViewGroup) mToolbar.getParent()).addView(mReactRootView, 0);
        mToolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // bundleName must be non-null here because equals is called on it. These modules get the
        // menu icon but no listener in this code, while all other modules get the back-stack pop.
        if (bundleName.equals("club") || bundleName.equals("setting") || bundleName.equals("news") || bundleName.equals("setting")) {
            mToolbar.setNavigationIcon(R.drawable.ic_menu);
        } else {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the previous screen by popping the top entry of the activity's
                    // fragment back stack.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_toolbar_right: {
                // Opens WebVideoActivity, passing a fixed page address as "url" and the page title
                // as "title" extras.
                Intent intent = new Intent(activity, WebVideoActivity.class);
                intent.putExtra("url", "http://203.0.113.10/server/web/score_desc.html");
                intent.putExtra("title", "积分说明");
                startActivity(intent);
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
        // Detaches the module from the shared instance manager so that a later init can start a
        // fresh root.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
