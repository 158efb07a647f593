package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.com.norbelix.NorbeLix.entity.MusicCheckInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.http.ServerSetting;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.mvip.ui.home.MainActivity;
import okhttp3.FormBody;

/** The envelope and error rules of OkHttpClientManager, against a server that answers each case. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    private HttpServer http;
    private MainActivity main;
    private OkHttpClientManager client;
    /**
     * Shared by every Recorder; only the first entry after a clear counts.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, read back below through getAddress.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A full envelope with code 0, whose data object is what onSuccess receives.
        reply("/data", 200, "{\"code\":0,\"msg\":\"\",\"data\":{\"qualified\":true,\"roomID\":7},\"error\":null}");
        reply("/msg", 200, "{\"code\":9,\"msg\":\"维护中\",\"data\":null}");
        // These three answer HTTP 200 but carry an error object in the body; the tests show such
        // errors surface only for writes.
        reply("/error", 200, "{\"error\":{\"code\":409,\"message\":\"已存在\"}}");
        reply("/error415", 200, "{\"error\":{\"code\":415,\"message\":\"type\"}}");
        reply("/401", 200, "{\"error\":{\"code\":401,\"message\":\"未登录\"}}");
        // Status-only replies with empty bodies, so only the status code can drive the result.
        reply("/404", 404, "");
        reply("/413", 413, "");
        reply("/500", 500, "");
        http.createContext("/cut", exchange -> { // promises 100 bytes, sends 10 and drops the line
            // Declares a 100-byte length, so the 10 bytes sent fall short of what the client
            // expects.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        http.start();
        // Set before the activity and the client are created; the failure test later points it at
        // a closed port.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = OkHttpClientManager.getInstance(main);
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        http.stop(0);
    }

    private void reply(String path, int status, String body) {
        http.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body is sent, whereas 0 would mean chunked transfer of
            // unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Subclassed with a concrete type, as the app's callbacks are. */
    private abstract class Recorder<T> extends HttpResponseCallback<T> {
        @Override
        public void onSuccess(T data) {
            results.add(data);
        }

        @Override
        public void onError(int type, String message) {
            // An error is stored as type and message joined by a colon, for example "9:维护中" for
            // the /msg reply.
            results.add(type + ":" + message);
        }
    }

    /**
     * Later results from the same request are ignored, because only the first entry is returned.
     */
    private Object get(String path, HttpResponseCallback<?> callback) {
        results.clear();
        client.requestByGet(main, "https://service.example" + path, callback);
        TestApp.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    private Object post(String path) {
        results.clear();
        // Every write here uses method PUT, an empty form body and a String recorder.
        client.requestByPost(main, "https://service.example" + path, "PUT", new FormBody.Builder().build(), new Recorder<String>() { });
        TestApp.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void dataReachesTheCallbackAsTextOrAsItsType() {
        String text = (String) get("/data", new Recorder<String>() { });
        assertTrue(text, text.contains("\"roomID\":7"));
        MusicCheckInfo info = (MusicCheckInfo) get("/data", new Recorder<MusicCheckInfo>() { });
        assertTrue(info.qualified);
        assertEquals(7, info.roomID);
    }

    @Test
    public void messageWithoutDataIsAnErrorWithTheServersCode() {
        // The envelope's own code 9 becomes the error type, and its msg becomes the message.
        assertEquals("9:维护中", get("/msg", new Recorder<String>() { }));
    }

    @Test
    public void bodyErrorsAreReportedForWritesButNotForReads() {
        // 409 keeps the server's message under type 2; 415 becomes type 4 with a fixed text that
        // replaces the server's "type".
        assertEquals("2:已存在", post("/error"));
        assertEquals("4:不支持的文件类型，请选择其它类型的文件。", post("/error415"));

        results.clear();
        client.requestByGet(main, "https://service.example/error", new Recorder<String>() { });
        // settle lets pending work finish, so the empty list shows that no callback ran, not
        // merely that none has run yet.
        TestApp.settle();
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void unauthorisedReadLogsOutAndOpensTheLoginPage() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(main);
        // A stored user and a cookie are put in place so the test can show the 401 clears both.
        prefs.putString("loginuser", "{\"userID\":1001}");
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=s1");
        results.clear();
        client.requestByGet(main, "https://service.example/401", new Recorder<String>() { });
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("login") != null);
        assertEquals("", prefs.getString("loginuser"));
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        assertNotNull(main.findViewById(R.id.dl_root));
        // A 401 on a read opens the login page and never reaches the callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void httpStatusAndTransportFailuresMapToTheirTypes() throws IOException {
        assertEquals("4:响应异常，请重新请求", get("/404", new Recorder<String>() { }));
        assertEquals("6:发生异常，请重新请求", get("/500", new Recorder<String>() { }));
        // 413 is tested on a write and gets a size message under type 4; a 404 read gets a generic
        // type-4 message.
        assertEquals("4:文件过大，请选择小于 5MB 的文件。", post("/413"));

        // The socket is bound to get a free port and closed at once, so connecting to that port is
        // refused; the next request is expected to go to this new address and fail with type 1.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        assertEquals("1:服务器暂不可访问，请稍后重试", get("/data", new Recorder<String>() { }));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is type 0, which is distinct from the refused
        // connection above.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("0:连接失败，请检查网络", get("/data", new Recorder<String>() { }));
    }

    @Test
    public void aDownloadCutShortIsReportedAsATransportFailure() {
        // The short body must end in the same type-1 result as a refused connection, not in a file
        // written to the callback.
        client.downloadFile(main, "https://service.example/cut", "cut.pdf", new Recorder<File>() { });
        TestApp.waitFor(() -> !results.isEmpty());
        assertEquals("1:服务器暂不可访问，请稍后重试", results.get(0));
    }
}
