/*
 * Shows a web page in a WebView under a toolbar. The caller sets url and title before init, which
 * shows the title, loads the url with JavaScript and DOM storage enabled, and keeps every followed
 * link inside the same WebView.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;

public class CommonWebFragment extends BaseFragment {

    /**
     * Filled in by the binding class from R.id.wv_content; it is package-private so that class can
     * assign it.
     */
    @BindView(R.id.wv_content)
    WebView mContentWv;
    public String url;
    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_web_video, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        mToolbarTv.setText(title);
        mContentWv.loadUrl(url);
        // 初始化浏览器，使支持JavaScript
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.getSettings().setDomStorageEnabled(true);
        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the link to another app.
                mContentWv.loadUrl(url);
                return true;
            }
        });

        // INVISIBLE keeps the button's space in the toolbar, while GONE would let the title shift.
        mToolbarRightTv.setVisibility(View.INVISIBLE);
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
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
    public void onDestroy() {
        super.onDestroy();
    }
}
