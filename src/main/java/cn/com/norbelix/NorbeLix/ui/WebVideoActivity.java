/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on. The title comes from
 * the title extra and the page from the url extra. A custom WebViewClient keeps navigation inside
 * the same view.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;

public class WebVideoActivity extends BaseActivity {

    public static final String EXTRA_WEB_TITLE = "title";
    public static final String EXTRA_WEB_URL = "url";

    @BindView(R.id.wv_content)
    WebView mContentWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

        // An empty or missing title falls back to the default details label.
        mToolbarTv.setText(TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_WEB_TITLE)) ?
                "详情" : getIntent().getStringExtra(EXTRA_WEB_TITLE));
        mContentWv.loadUrl(getIntent().getStringExtra(EXTRA_WEB_URL));
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.getSettings().setDomStorageEnabled(true);
        mContentWv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            {
                // Every URL, whatever its scheme, is passed back to this same WebView.
                mContentWv.loadUrl(url);
                return true;
            }
        });
    }
}
