package cn.com.norbelix.NorbeLix.http;

import android.webkit.CookieManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server setting: when the system property "norbelix.server" (e.g. http://127.0.0.1:8099) is
 * set, every request's scheme, host and port are rewritten to it, keeping path and query.
 * Each cookie a response sets is also kept, in android.webkit.CookieManager (the store the client's
 * jar uses), under the address the request named, so the app sees the same cookies as without the
 * setting. Unset, requests go out unchanged.
 */
public class ServerSetting implements Interceptor {
    public static final String PROPERTY = "norbelix.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = HttpUrl.parse(System.getProperty(PROPERTY, ""));
        if (server == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        Response response = chain.proceed(request.newBuilder().url(url).build());
        for (String cookie : response.headers("Set-Cookie")) {
            CookieManager.getInstance().setCookie(request.url().toString(), cookie);
        }
        return response;
    }
}
