package cn.com.norbelix.NorbeLix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The app's key-value store. Keys in use: loginuser (raw login reply), userId, userName,
 * userMobile, user_role, X-Auth-Token, Authorization, Cookie, show_guide.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "norbelix_prefs";
    private static Context sAppContext;

    private final SharedPreferences mPrefs;

    /**
     * A null context falls back to the one given to init().
     */
    public SharedPreferencesUtil(Context context) {
        Context ctx = context != null ? context.getApplicationContext() : sAppContext;
        mPrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    /**
     * Never null: a missing key gives "".
     */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getString("loginuser"));
    }

    /**
     * True when the stored login reply says the user is a teacher ("isMaster").
     */
    public boolean isMaster() {
        String loginUser = getString("loginuser");
        if (TextUtils.isEmpty(loginUser)) {
            return false;
        }
        try {
            return new JSONObject(loginUser).optBoolean("isMaster", false);
        } catch (Exception e) {
            return false;
        }
    }
}
