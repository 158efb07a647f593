/*
 * Hosts the editUserInfo React Native screen inside the activity's main_view layout, under an
 * info-editing toolbar title. onCreate builds a ReactRootView and gives it initial props that
 * carry the stored authorization cookie. It then starts the view on the shared React instance
 * manager and adds it full-size to the layout, and onDestroy unmounts it.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore;

import com.facebook.react.ReactRootView;

public class UserInfoEditActivity extends BaseActivity {

    private ReactRootView reactRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);

        mToolbarTv.setText("信息编辑");
        reactRootView = new ReactRootView(this);
        reactRootView.setBackgroundColor(Color.parseColor("#ffffff"));
        // These become the component's initial props: Authorization holds the value read from
        // PersistentCookieStore, and value repeats the component name.
        Bundle bundle = new Bundle();
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        String authorization = persistentCookieStore.getAuthorizationCookie();
        bundle.putString("Authorization", authorization);
        bundle.putString("value", "editUserInfo");
        reactRootView.startReactApplication(SipgReactInstanceManager.getInstance().getReactInstanceManager(),
                "editUserInfo", bundle);
        reactRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Clears the white background set above, so the root view ends up drawing no background of
        // its own.
        reactRootView.setBackground(null);
        LinearLayout layout = findViewById(R.id.main_view);
        layout.addView(reactRootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactRootView.unmountReactApplication();
    }
}
