package cn.com.norbelix.NorbeLix.http;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in preferences as serialized SerializableOkHttpCookies, one entry per host and
 * name. The authorization handed to React Native screens is the stored "Authorization" value.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "cookie_prefs";

    private final Context context;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        this.context = context;
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    public String getAuthorizationCookie() {
        return SharedPreferencesUtil.getInstance(context).getString("Authorization");
    }

    public void add(HttpUrl url, Cookie cookie) {
        String key = url.host() + "|" + cookie.name();
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookiePrefs.edit().remove(key).apply();
        } else {
            cookiePrefs.edit().putString(key, encodeCookie(new SerializableOkHttpCookies(cookie))).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            Cookie cookie = decodeCookie((String) entry.getValue());
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void removeAll() {
        cookiePrefs.edit().clear().apply();
    }

    private String encodeCookie(SerializableOkHttpCookies cookie) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(cookie);
            out.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : os.toByteArray()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private Cookie decodeCookie(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            return null;
        }
    }
}
