package cn.com.norbelix.NorbeLix.http;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The HTTP client's cookies live in android.webkit.CookieManager (its jar goes through React
 * Native's ForwardingCookieHandler); clearCookie drops them, ending the session.
 */
public class CookiesManager {

    public CookiesManager(Context context) {
    }

    public void clearCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
