package cn.com.norbelix.NorbeLix.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server setting: when the system property "norbelix.server" (e.g. http://127.0.0.1:8099) is
 * set, every request's scheme, host and port are rewritten to it, keeping path and query.
 * Unset, requests go out unchanged.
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
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
