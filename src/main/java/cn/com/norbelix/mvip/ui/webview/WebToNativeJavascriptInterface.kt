/*
 * Lets page JavaScript reload the WebView, copy text to the clipboard with a toast, or open the
 * login screen. Each call does nothing while the fragment or its activity is null.
 */
package cn.com.norbelix.mvip.ui.webview

import android.content.ClipboardManager
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import cn.com.norbelix.mvip.utils.StartFragmentInUtils

import me.yokeyword.fragmentation.SupportFragment

class WebToNativeJavascriptInterface(private var mFragment: SupportFragment?, private var mWebView: WebView?) {


    @JavascriptInterface
    fun goReload() {
        // Bridge calls run off the UI thread, so the reload is posted to it.
        mFragment?.activity?.runOnUiThread { mWebView?.reload() }
    }

    @JavascriptInterface
    fun copyToClipBoard(copyStr: String) {
        mFragment?.activity?.let {
            // 将文本复制到剪贴板
            val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = copyStr
            Toast.makeText(it, "复制成功", Toast.LENGTH_SHORT).show()
        }

    }

    @JavascriptInterface
    fun goLogin() {
        mFragment?.let {
            StartFragmentInUtils.getInstance(it)?.goLoginUI()
        }
    }




}
