// Stand-in for the app's backend: main /api/..., admin /app/... and file downloads on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1. State lives in memory (Api), seeded from data.json
// (system property norbelix.server.data, default stubs/server/data.json). This file is the HTTP side.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    private final HttpServer http;
    private final Api api;

    private Server(HttpServer http, Api api) {
        this.http = http;
        this.api = api;
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Server start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            String path = System.getProperty("norbelix.server.data", "stubs/server/data.json");
            Api api = new Api(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", exchange -> handle(api, exchange));
            http.start();
            return new Server(http, api);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What a person reads off the newest captcha image, and the SMS code printed for a phone. */
    public String captchaText() {
        return api.lastCaptcha;
    }

    public String smsCode(String phone) {
        String[] sent = api.smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8099).port());
    }

    private static void handle(Api api, HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            reply = api.serve(new Req(ex, ex.getRequestBody().readAllBytes(), "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        if (reply.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    /** One request, as the handlers see it; base is "http://" + the Host it was sent to. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        final byte[] body;
        final String base;

        Req(HttpExchange ex, byte[] body, String base) {
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = ex.getRequestURI().getPath();
            this.ex = ex;
            this.body = body;
            this.base = base;
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String cookie(String name) {
            Matcher m = Pattern.compile("(?:^|;\\s*)" + name + "=([^;]*)").matcher(header("Cookie"));
            return m.find() ? m.group(1) : null;
        }

        /** The part named "file" of a multipart/form-data body: {filename, bytes}, or null. */
        Object[] filePart() {
            String type = header("Content-Type");
            if (!type.contains("boundary=")) {
                return null;
            }
            String delim = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (int at = all.indexOf(delim); at >= 0 && !all.startsWith("--", at + delim.length()); at = all.indexOf(delim, at + 1)) {
                int head = at + delim.length(), data = all.indexOf("\r\n\r\n", head) + 4, next = all.indexOf(delim, head);
                String headers = all.substring(head, Math.max(head, data - 4));
                if (data > 3 && next > data && headers.contains("name=\"file\"")) {
                    int f = headers.indexOf("filename=\"");
                    String name = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                    return new Object[]{new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            all.substring(data, next - 2).getBytes(StandardCharsets.ISO_8859_1)};
                }
            }
            return null;
        }
    }

    /** One response. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
