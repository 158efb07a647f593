/*
 * Shows the URL from the arguments in a WebView created at runtime, with a title bar and an
 * animated progress bar. initData reads url and title, and initView then sets up the title bar,
 * adds the WebView and configures it before loading. A list of page titles is pushed in
 * onReceivedTitle and popped on back, which keeps the title bar in step with the WebView history.
 * Back first walks the WebView history, and only when none is left does the fragment clear the
 * page and pop itself. Clicked tel: links go to a call helper, and other non-http schemes go to an
 * ACTION_VIEW activity.
 */
package cn.com.norbelix.mvip.ui.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.utils.StartFragmentInUtils

import com.solvinex.framework.base.BaseBackFragment

import kotlinx.android.synthetic.main.fragment_webview.*

class WebViewFragment : BaseBackFragment() {

    private var webView: WebView? = null
    private var animDismiss: ObjectAnimator? = null
    private var animProgress: ObjectAnimator? = null
    // The bar value read at each progress callback, used as the start value of the next increment
    // animation.
    private var currentProgress = 0
    // Set when the fade starts and cleared when it ends, so a single fade runs at a time.
    private var isAnimStart = false
    private var url = ""
    private var titleText = ""

    // Titles in arrival order, with the current page's title last; backView removes the last one
    // on each WebView goBack.
    private var titleList = ArrayList<String>()


    override fun initData() {
        super.initData()
        initDataSource()
    }

    private fun initDataSource() {
        arguments?.let {
            url = it.getString("url", "")
            titleText = it.getString("title", "")
        }
    }

    override fun initView() {
        super.initView()
        initTitleBar()
        initWebView()
        setWebView()
    }

    private fun initTitleBar() {
        titlebar.setTitleText(titleText)
        titlebar.setLeftIconListener { backView() }
    }

    override fun onBackPressedSupport(): Boolean {
        backView()
        return true
    }

    private fun backView() {
        // A failing canGoBack or goBack is only logged, and the method falls through to closing
        // the fragment.
        try {
            webView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    // Example: after pages A then B the list is [A, B], and going back removes B
                    // and shows A.
                    if (titleList.size > 0) {
                        titleList.removeAt(titleList.size - 1)
                        titleText = getTitleText()
                        titlebar.setTitleText(titleText)
                    }
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cancelling stops the running animators from updating progressBar before the fragment
        // pops.
        animDismiss?.cancel()
        animProgress?.cancel()
        webView!!.loadUrl("")
        pop()
    }

    private fun initWebView() {
        // Built with the application context and added to fl_webview in code, not declared in the
        // layout.
        webView = WebView(context!!.applicationContext)
        fl_webview.addView(webView)
    }

    private fun setWebView() {
        val webSetting = webView!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.allowFileAccess = true
        webSetting.builtInZoomControls = true
        webSetting.setSupportZoom(true)
        webSetting.domStorageEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.displayZoomControls = false
        webSetting.setGeolocationEnabled(true)
        webSetting.mediaPlaybackRequiresUserGesture = false
        // 设置缓存
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // 设置自适应屏幕
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许HTTPS页面加载HTTP资源
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // 隐藏滚动条
        webView!!.isHorizontalScrollBarEnabled = false
        webView!!.isVerticalScrollBarEnabled = false

        //work with js
        webView!!.addJavascriptInterface(WebToNativeJavascriptInterface(this, webView), "webtonative")


        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // The page gets the location only when the user allows it.
                AlertDialog.Builder(context)
                    .setMessage("$origin 请求获取您的位置")
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                    .show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {

                // The synthetic progressBar reference can be null once the view is gone, and
                // callbacks arriving then are ignored.
                if (progressBar != null) {
                    // The bar's current value becomes the start of the next animation, so the bar
                    // moves on from where it is.
                    currentProgress = progressBar.progress
                    // Example: callbacks of 30, 70 and 100 animate the bar up to 30, then to 70;
                    // at 100 the bar is set to 100 and the fade starts.
                    if (newProgress >= 100 && !isAnimStart) {
                        // 防止调用多次动画
                        isAnimStart = true
                        progressBar.progress = newProgress
                        // 开启属性动画让进度条平滑消失
                        startDismissAnimation(progressBar.progress)
                    } else {
                        // 开启属性动画让进度条平滑递增
                        startProgressAnimation(newProgress)
                    }
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Each received title is pushed here and popped by backView.
                titleList.add(title)
                titleText = title
                titlebar?.setTitleText(titleText)
            }
        })

        val webViewClient = object : WebViewClient() {
            // Returns true for tel: links, which go to callTelephone. It also returns true for
            // non-http schemes, which go to ACTION_VIEW, including when startActivity throws, for
            // example when no app handles the scheme. http and https URLs are loaded into the view
            // and false is returned.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // mailto: and geo: go to ACTION_VIEW below, like other non-http schemes.
                if (url.startsWith("tel:")) {
                    // Takes everything after the first colon; for example, tel:123456 gives
                    // 123456.
                    val telNumber = url.substring(url.indexOf(":") + 1, url.length)
                    StartFragmentInUtils.getInstance(this@WebViewFragment).callTelephone(telNumber)
                } else {
                    try {
                        //intent scheme
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                        } else {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                            startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) {
                        return true
                    }

                    view.loadUrl(url)
                    return false
                }
                return true
            }

        }

        webView!!.webViewClient = webViewClient

        // Loads last, after the settings, bridge and both clients are in place.
        webView!!.loadUrl(url)
    }

    /**
     * 进度条渐隐动画
     */
    private fun startDismissAnimation(progress: Int) {
        // Fades from opaque to transparent over 1.5 s while the bar value is pushed from progress
        // up to 100.
        animDismiss = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f)
        animDismiss?.duration = 1500L
        animDismiss?.interpolator = DecelerateInterpolator()
        animDismiss?.addUpdateListener { animation ->
            val fraction = animation.animatedFraction// 0.0f ~ 1.0f
            // Example: progress 80 gives offset 20, so at fraction 0.5 the bar shows 90.
            val offset = 100 - progress
            progressBar.progress = (progress + offset * fraction).toInt()
        }
        animDismiss?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // At the end the bar is reset to 0 and hidden, and isAnimStart is cleared so a
                // later page can fade again.
                progressBar.progress = 0
                progressBar.visibility = View.GONE
                isAnimStart = false
            }
        })
        animDismiss?.start()
    }


    /**
     * 进度条数值动画
     *
     * @param newProgress 最新进度
     */
    private fun startProgressAnimation(newProgress: Int) {
        // The dismiss animation left the bar hidden and transparent after the previous page.
        progressBar.visibility = View.VISIBLE
        progressBar.alpha = 1.0f
        // Animates from the value captured in onProgressChanged to newProgress over 300 ms.
        animProgress = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress)
        animProgress?.duration = 300
        animProgress?.interpolator = DecelerateInterpolator()
        animProgress?.start()
    }

    // Returns the last pushed title, or an empty string when the list is empty.
    private fun getTitleText(): String {
        return if (titleList.size > 0) {
            titleList[titleList.size - 1]
        } else {
            ""
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }


    companion object {
        /**
         * 创建一个新的实例 WebViewFragment
         */
        fun newInstance(url: String, title: String): WebViewFragment {
            // Stores url and title under the keys that initDataSource reads back.
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
