package cn.com.norbelix.NorbeLix.http;

import android.content.Context;

import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

/**
 * The authorization handed to React Native screens: the stored "Authorization" value
 * ("Bearer …", written by the mine tab from user/regAuth).
 */
public class PersistentCookieStore {
    private final Context context;

    public PersistentCookieStore(Context context) {
        this.context = context;
    }

    public String getAuthorizationCookie() {
        return SharedPreferencesUtil.getInstance(context).getString("Authorization");
    }
}
