/*
 * Sends the app's HTTP calls through one shared OkHttpClient and hands each outcome to an
 * HttpResponseCallback on the main thread. getInstance builds the client once: it has a cookie jar
 * over the React Native ForwardingCookieHandler, a ServerSetting interceptor and 60-second
 * timeouts. The GET, POST and upload methods first check connectivity, then add headers and
 * enqueue the call. When a response arrives on OkHttp's worker thread, they unwrap its body as a
 * BaseResponse and either pass the data on or map the failure to an HttpManager error code.
 * Results reach the caller through callBackSuccess or callBackError, which post to a main-looper
 * Handler. getInstance must have run before any other method, because the client and the handler
 * are static fields that only the constructor sets.
 */
package cn.com.norbelix.NorbeLix.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ActivityModule;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.entity.BaseResponse;
import cn.com.norbelix.NorbeLix.entity.ErrorBody;
import cn.com.norbelix.NorbeLix.ui.CommonRnWithoutTitleFragment;
import cn.com.norbelix.NorbeLix.util.FileUtils;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.LogUtils;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.facebook.react.modules.network.ForwardingCookieHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpClientManager {
    /**
     * Static, and assigned only in the constructor, so it stays null until getInstance has run
     * once; every request method dereferences it.
     */
    private static OkHttpClient okHttpClient;
    private static OkHttpClientManager okHttpClientManagerInstance;
    /**
     * Handler on the main looper; it moves callbacks off OkHttp's worker threads onto the UI
     * thread.
     */
    private static Handler mHandler;
    /**
     * Cookie jar given to the client; it reads and writes cookies through a
     * ForwardingCookieHandler built on the current React context.
     */
    private JavaNetCookieJar javaNetCookieJar;
    /**
     * Only clearCookie uses this; the client itself stores cookies through javaNetCookieJar, not
     * through this object.
     */
    private CookiesManager cookiesManager;

    private OkHttpClientManager(Context context) {
        //实现cookie
        cookiesManager = new CookiesManager(context);
        // The React instance manager must already exist, because the handler is built from its
        // current React context.
        ForwardingCookieHandler forwardingCookieHandler = new ForwardingCookieHandler(
                SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext()
        );
        javaNetCookieJar = new JavaNetCookieJar(forwardingCookieHandler);
        // Each timeout is 60 * 1000 ms, i.e. 60 seconds, set separately for connect, read and
        // write; the ServerSetting interceptor runs on every request this client sends.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ServerSetting())
                .cookieJar(javaNetCookieJar)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例模式
     */
    public static OkHttpClientManager getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building a client. The context
        // is used only on the first call; later calls ignore it.
        if (okHttpClientManagerInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (okHttpClientManagerInstance == null) {
                    okHttpClientManagerInstance = new OkHttpClientManager(context);
                }
            }
        }
        return okHttpClientManagerInstance;
    }

    /**
     * 清除Cookie
     */
    public void clearCookie() {
        // Clears the CookiesManager store only; this method does not touch javaNetCookieJar.
        cookiesManager.clearCookie();
    }

    public void requestByGet(final Context context, String url, final HttpResponseCallback callback) {
        // Sends no custom or auth headers, but the saved Cookie preference is still sent if one is
        // present.
        this.requestByGet(context, url, null, false, callback);
    }

    public void requestByGet(final Context context, String url, boolean authToken, final HttpResponseCallback callback) {
        this.requestByGet(context, url, null, authToken, callback);
    }

    /**
     * Core GET path; the other two overloads funnel into it. Results go through the main-thread
     * handler, even in the offline case.
     */
    public void requestByGet(final Context context, String url, HashMap<String, String> headerMap, boolean needAuthToken, final HttpResponseCallback callback) {
        //没有网络直接返回错误
        if (!HardwareUtils.isNetworkConnected(context)) {
            // Offline is reported without sending any request; because the error is posted to the
            // handler, onError runs after this method has returned.
            callBackError(HttpManager.ERROR_CODE_NETWORK_FAILED, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_NETWORK_FAILED), callback);
            return;
        }
        LogUtils.logString(url);
        Request.Builder builder = new Request.Builder().url(url);

        // Custom headers go out only when needAuthToken is true: a non-null headerMap then
        // replaces the two stored token headers, and a null map sends X-Auth-Token and
        // Authorization from preferences. When needAuthToken is false, headerMap is ignored.
        if (needAuthToken) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            } else {
                builder.addHeader("X-Auth-Token", SharedPreferencesUtil.getInstance(context).getString("X-Auth-Token"));
                builder.addHeader("Authorization", SharedPreferencesUtil.getInstance(context).getString("Authorization"));
            }
        }

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        String cookie = sharedPreferencesUtil.getString("Cookie");

        // A stored Cookie value is added by hand on top of whatever the cookie jar supplies; an
        // empty or missing value adds nothing.
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("Cookie", cookie);
        }
        Request request = builder.build();

        // enqueue returns at once; both methods below run on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logString(e.getMessage());
                // Connection errors, timeouts and cancellation all arrive here as IOException and
                // are reported as SERVER_UNREACHABLE.
                callBackError(HttpManager.ERROR_CODE_SERVER_UNREACHABLE, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_SERVER_UNREACHABLE), callback);
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object ob = null;
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    String json = response.body().string();
                    LogUtils.logJson(json);
                    BaseResponse baseResponse = null;
                    try {
                        // The body is parsed twice: fastjson fills the BaseResponse, and org.json
                        // is used only to look at the error field.
                        baseResponse = JSON.parseObject(json, BaseResponse.class);
                        ob = baseResponse;
                        JSONObject jsonObject = new JSONObject(json);
                        // Any non-null error object ends processing here. Only code 401 has a side
                        // effect, and for every error code the method returns without calling the
                        // callback.
                        if (jsonObject.has("error") && !jsonObject.isNull("error")) {
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            int code = errorObject.getInt("code");
                            // On 401 the session is dropped: cookies and "loginuser" are cleared,
                            // and the login screen is pushed, on the main thread, onto
                            // R.id.dl_root of ActivityModule.activity, which must be set.
                            if (code == 401) {
                                //清空cookie
                                OkHttpClientManager.getInstance(context).clearCookie();
                                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
                                //清空用户信息
                                sharedPreferencesUtil.putString("loginuser", "");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentManager fm = ActivityModule.activity.getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();

                                        CommonRnWithoutTitleFragment commonRnFragment = new CommonRnWithoutTitleFragment();
                                        commonRnFragment.bundleName = "login";
                                        transaction.add(R.id.dl_root, commonRnFragment, "login");
                                        transaction.addToBackStack("login");
                                        transaction.commit();
                                    }
                                });
                            }
                            return;
                        }

                        // Null data together with a non-empty msg counts as a business error, and
                        // the server's code and msg are passed through unchanged. Example: data
                        // null, msg "x", code 1 gives onError(1, "x").
                        if (baseResponse.getData() == null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                            callBackError(baseResponse.getCode(), baseResponse.getMsg(), callback);
                        } else {
                            // When the callback's first type argument is Array.class, the data is
                            // handed over exactly as fastjson parsed it.
                            if (callback.getGenericType(0) == Array.class) {
                                callBackSuccess(callback, baseResponse.getData());
                            } else {
                                // Otherwise the data is turned back into JSON text and re-parsed
                                // into callback.getType(). If that yields null, as it does for
                                // null data with an empty msg, the whole BaseResponse is passed
                                // instead.
                                Object obParsed = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), callback.getType(), new Feature[]{});
                                callBackSuccess(callback, obParsed != null ? obParsed : ob);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the block above, such as malformed JSON or an error
                        // object without an int code, becomes DATA_EXCEPTION.
                        callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_DATA_EXCEPTION), callback);
                    }
                } else {
                    LogUtils.logString(response.code() + " : " + response.message());
                    // Non-2xx mapping: 300-399 go to OTHER_EXCEPTION, 400-499 to
                    // RESPONSE_EXCEPTION, and everything else to OTHER_EXCEPTION. For example, 404
                    // gives RESPONSE_EXCEPTION and 503 gives OTHER_EXCEPTION. The body is not read
                    // on this path.
                    if (response.code() >= 300 && response.code() < 400) {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    } else if (response.code() >= 400 && response.code() < 500) {
                        callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION), callback);
                    } else {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    }
                }
            }

        });
    }


    /**
     * Plain POST with no custom or auth headers.
     */
    public void requestByPost(final Context context, String url, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, null, null, false, body, callback);
    }

    public void requestByPost(final Context context, String url, boolean authToken, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, null, null, authToken, body, callback);
    }

    /**
     * Unlike the other overloads, this one forces needAuthToken to true, so headerMap is actually
     * sent.
     */
    public void requestByPost(final Context context, String url, HashMap<String, String> headerMap, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, null, headerMap, true, body, callback);
    }

    public void requestByPost(final Context context, String url, HashMap<String, String> headerMap, boolean authToken, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, null, headerMap, authToken, body, callback);
    }

    public void requestByPost(final Context context, String url, String method, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, method, null, false, body, callback);
    }

    public void requestByPost(final Context context, String url, String method, boolean authToken, RequestBody body, final HttpResponseCallback callback) {
        this.requestByPost(context, url, method, null, authToken, body, callback);
    }

    /**
     * Core POST, DELETE and PUT path; all six overloads above funnel into it. Unlike the GET path,
     * it adds no Cookie header from preferences and leaves cookies to the cookie jar.
     */
    public void requestByPost(final Context context, String url, String method, HashMap<String, String> headerMap, boolean needAuthToken, RequestBody body, final HttpResponseCallback callback) {
        //没有网络直接返回错误
        if (!HardwareUtils.isNetworkConnected(context)) {
            callBackError(HttpManager.ERROR_CODE_NETWORK_FAILED, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_NETWORK_FAILED), callback);
            return;
        }
        LogUtils.logString(url);
        Request.Builder builder = null;

        // method picks the verb: empty or null gives POST, "delete" in any case gives DELETE with
        // the body, and any other text gives PUT. Example: "PATCH" is sent as PUT.
        if (TextUtils.isEmpty(method)) {
            builder = new Request.Builder()
                    .url(url)
                    .post(body);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            builder = new Request.Builder()
                    .url(url)
                    .method(method, body);
        } else {
            builder = new Request.Builder()
                    .url(url)
                    .method("PUT", body);
        }

        // Same header rule as the GET path: headerMap counts only when needAuthToken is true, and
        // then replaces the two stored token headers.
        if (needAuthToken) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            } else {
                builder.addHeader("X-Auth-Token", SharedPreferencesUtil.getInstance(context).getString("X-Auth-Token"));
                builder.addHeader("Authorization", SharedPreferencesUtil.getInstance(context).getString("Authorization"));
            }
        }


        final Request request = builder.build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logString(e.getMessage());
                callBackError(HttpManager.ERROR_CODE_SERVER_UNREACHABLE, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_SERVER_UNREACHABLE), callback);
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object ob = null;
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    LogUtils.logJson(json);
                    BaseResponse baseResponse = null;
                    try {
                        baseResponse = JSON.parseObject(json, BaseResponse.class);
                        ob = baseResponse;
                        JSONObject jsonObject = new JSONObject(json);
                        // The error field is read again with org.json and copied into
                        // baseResponse, replacing what fastjson set. Unlike the GET path, an error
                        // here is reported to the callback and the session is not cleared.
                        if (jsonObject.has("error")) {
                            baseResponse.setError(JSON.parseObject(new JSONObject(json).getString("error"), ErrorBody.class));
                        }
                        if (baseResponse.getError() != null) {
                            // A 415 in the error body gets the same unsupported-file-type text as
                            // an HTTP 415 status below; for any other code the server's own
                            // message is passed on.
                            if (baseResponse.getError().code == 415) { //不支持的文件类型。
                                callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, "不支持的文件类型，请选择其它类型的文件。", callback);
                            } else {
                                callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, baseResponse.getError().getMessage(), callback);
                            }
                            return;
                        }
                        if (baseResponse.getData() == null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                            callBackError(baseResponse.getCode(), baseResponse.getMsg(), callback);
                        } else {
                            if (callback.getGenericType(0) == Array.class) {
                                callBackSuccess(callback, baseResponse.getData());
                            } else {
                                // Null data with an empty msg is reported as onSuccess(null)
                                // instead of being re-parsed.
                                if (baseResponse.getData() == null) {
                                    callBackSuccess(callback, null);
                                } else {
                                    Object obParsed = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), callback.getType(), new Feature[]{});
                                    callBackSuccess(callback, obParsed != null ? obParsed : ob);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_DATA_EXCEPTION), callback);
                    }
                } else {
                    LogUtils.logString(response.code() + " : " + response.message());
                    if (response.code() >= 300 && response.code() < 400) {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    } else if (response.code() >= 400 && response.code() < 500) {
                        // 413 and 415 get upload-specific texts. The 5 MB in the message is
                        // wording only; nothing in this method checks the file size.
                        if (response.code() == 413) { // 文件过大[状态码：413]
                            callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, "文件过大，请选择小于 5MB 的文件。", callback);
                        } else if (response.code() == 415) { //不支持的文件类型。

                            callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, "不支持的文件类型，请选择其它类型的文件。", callback);
                        } else {
                            callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION), callback);
                        }
                    } else {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    }
                }
            }

        });
    }

    /**
     * Sends one file by POST as the multipart part "file" under fileName. headerMap is applied
     * whenever it is non-null, and no token headers are added from preferences.
     */
    public void upload(final Context context, String url, String filePath, String fileName, HashMap<String, String> headerMap, final HttpResponseCallback callback) {
        //没有网络直接返回错误
        if (!HardwareUtils.isNetworkConnected(context)) {
            callBackError(HttpManager.ERROR_CODE_NETWORK_FAILED, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_NETWORK_FAILED), callback);
            return;
        }
        LogUtils.logString(url);
        // The file is read only when OkHttp writes the body, so a missing path shows up as an
        // IOException in onFailure rather than as an exception here.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                .build();
        Request.Builder builder = new Request.Builder().url(url).post(body);

        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logString(e.getMessage());
                callBackError(HttpManager.ERROR_CODE_SERVER_UNREACHABLE, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_SERVER_UNREACHABLE), callback);
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object ob = null;
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    LogUtils.logJson(json);
                    BaseResponse baseResponse = null;
                    try {
                        baseResponse = JSON.parseObject(json, BaseResponse.class);
                        ob = baseResponse;

                        // Only the error that fastjson filled in is checked; the raw JSON is not
                        // re-read as in the POST path, and every error code maps to
                        // DATA_EXCEPTION.
                        if (baseResponse.getError() != null) {
                            callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, baseResponse.getError().getMessage(), callback);
                            return;
                        }
                        if (baseResponse.getData() == null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                            callBackError(baseResponse.getCode(), baseResponse.getMsg(), callback);
                        } else {
                            if (callback.getGenericType(0) == Array.class) {
                                callBackSuccess(callback, baseResponse.getData());
                            } else {
                                Object obParsed = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), callback.getType(), new Feature[]{});
                                callBackSuccess(callback, obParsed != null ? obParsed : ob);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_DATA_EXCEPTION), callback);
                    }
                } else {
                    LogUtils.logString(response.code() + " : " + response.message());
                    if (response.code() >= 300 && response.code() < 400) {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    } else if (response.code() >= 400 && response.code() < 500) {
                        callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION), callback);
                    } else {
                        callBackError(HttpManager.ERROR_CODE_OTHER_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_OTHER_EXCEPTION), callback);
                    }
                }
            }
        });
    }

    /**
     * Streams the body into fileName under FileUtils.getRootDirectoryFile(), replacing any file of
     * that name, and passes the File to onSuccess. No connectivity check is made and no auth
     * headers are added.
     */
    public void downloadFile(final Context context, String url, String fileName, final HttpResponseCallback callback) {
        LogUtils.logString(url);
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logString(e.getMessage());
                callBackError(HttpManager.ERROR_CODE_SERVER_UNREACHABLE, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_SERVER_UNREACHABLE), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Here every non-2xx status, 3xx and 5xx included, maps to RESPONSE_EXCEPTION,
                // unlike in the request methods.
                if (!response.isSuccessful()) {
                    callBackError(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_RESPONSE_EXCEPTION), callback);
                    return;
                }
                InputStream is = response.body().byteStream();
                File file = new File(FileUtils.getRootDirectoryFile(), fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks, so memory use stays flat whatever the file size;
                    // read returns -1 at the end of the stream.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // OkHttp only logs what onResponse throws, so the caller is told here.
                    LogUtils.logString(e.getMessage());
                    callBackError(HttpManager.ERROR_CODE_SERVER_UNREACHABLE, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_SERVER_UNREACHABLE), callback);
                    return;
                } finally {
                    // Both streams are closed on success and on failure, and the success callback
                    // runs only after this block.
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
                callBackSuccess(callback, file);
            }
        });
    }

    /**
     * Posts to the main looper, so onError runs on the UI thread and never inside the caller's own
     * stack.
     */
    private void callBackError(final int errorType, final String errorMessage, final HttpResponseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorType, errorMessage);
            }
        });
    }

    /**
     * If onSuccess throws, the exception is caught and the same callback then gets onError with
     * DATA_EXCEPTION, so one request can produce both onSuccess and onError.
     */
    private void callBackSuccess(final HttpResponseCallback callback, final Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackError(HttpManager.ERROR_CODE_DATA_EXCEPTION, HttpManager.getErrorMessage(HttpManager.ERROR_CODE_DATA_EXCEPTION), callback);
                }
            }
        });
    }
}
