// Stand-in for React Native's ForwardingCookieHandler: a java.net.CookieHandler that keeps cookies
// in android.webkit.CookieManager, so the app's OkHttp cookie jar and web views share them.
package com.facebook.react.modules.network;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.facebook.react.bridge.ReactContext;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ForwardingCookieHandler extends CookieHandler {

    /**
     * The context is ignored in this stub.
     */
    public ForwardingCookieHandler(ReactContext context) {
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookie = CookieManager.getInstance().getCookie(uri.toString());
        if (TextUtils.isEmpty(cookie)) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Only Set-Cookie headers are stored. React Native's handler also accepts Set-Cookie2.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    CookieManager.getInstance().setCookie(uri.toString(), value);
                }
            }
        }
    }
}
