/*
 * Static validation and guard helpers. They cover regex checks, emptiness tests for strings, JSON
 * objects, collections and maps, a connectivity check, a click debounce, string defaults, and a
 * view resizer that keeps a design aspect ratio. Each regex check except isHexadecimal first
 * rejects null or blank input through isNotEmptyObjectOrString, so such input returns false. The
 * only mutable state is lastClickTime, which both isFastDoubleClick overloads share.
 */
package com.solvinex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ValidateUtil {
    /**
     * Time in ms of the last click accepted by either isFastDoubleClick overload. It starts at 0,
     * so the no-argument overload accepts its first call.
     */
    private static long lastClickTime;
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String str) {
        boolean isPhoneLegal = false;
        if (ValidateUtil.isNotEmptyObjectOrString(str)) {
            // Requires exactly 11 digits with a leading 1. Surrounding spaces make it fail,
            // because the blank check trims but the matcher sees the raw string.
            String phoneRegex = "^(1[0-9])\\d{9}$"; //手机正则表达式
            Pattern pattern = Pattern.compile(phoneRegex);
            Matcher m = pattern.matcher(str);
            isPhoneLegal = m.matches();
        }
        return isPhoneLegal;
    }

    /**
     * 判断字母或数字
     */
    public static boolean isCharOrNum(String str) {
        boolean isCharOrNum = false;
        if (ValidateUtil.isNotEmptyObjectOrString(str)) {
            String regex = "^[A-Za-z0-9]+$"; //字母或数字正则表达式
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(str);
            isCharOrNum = m.matches();
        }
        return isCharOrNum;
    }

    /**
     * 判断数字
     */
    public static boolean isNumeric(String str) {
        boolean isNum = false;
        if (ValidateUtil.isNotEmptyObjectOrString(str)) {
            // The pattern alone would accept an empty string, but empty or blank input never
            // reaches it. A sign or decimal point makes it fail.
            String regex = "[0-9]*"; //数字正则表达式
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(str);
            isNum = m.matches();
        }
        return isNum;
    }

    /**
     * 验证16进制
     */
    public static boolean isHexadecimal(String hexValue) {
        // matches() must consume the whole string with one branch, so exactly 6 or 8 hex digits
        // pass: ff00aa is accepted and ff00a is not.
        Pattern expression = Pattern.compile("^[A-Fa-f0-9]{6}|[A-Fa-f0-9]{8}$");
        Matcher regex = expression.matcher(hexValue);
        return regex.matches();
    }

    /**
     * 判断字符串为空
     */
    public static boolean isEmptyString(String src) {
        // Also treats the literal text "null" as empty. It does not trim, so " " counts as
        // non-empty, unlike isEmptyObjectOrString.
        return src == null || "".equals(src) || "null".equals(src) || src.length() == 0;
    }

    /**
     * 判断字符串不为空
     */
    public static boolean isNotEmptyString(String src) {
        return !isEmptyString(src);
    }

    /**
     * 判断json为空
     */
    public static boolean isEmptyOrgJsonObj(JSONObject jo) {
        return jo == null || jo.length() == 0;
    }

    /**
     * 判断json不为空
     */
    public static boolean isNotEmptyOrgJsonObj(JSONObject jo) {
        return !isEmptyOrgJsonObj(jo);
    }

    /**
     * 判断Object或字符串为空
     */
    public static boolean isEmptyObjectOrString(Object obj) {
        // Uses toString() and trims, so any object whose text is blank counts as empty. The string
        // "null" is not empty here.
        return obj == null || "".equals(obj.toString().trim());
    }

    /**
     * 判断Object或字符串不为空
     */
    public static boolean isNotEmptyObjectOrString(Object obj) {
        return !isEmptyObjectOrString(obj);
    }

    /**
     * 判断集合是否为空
     */
    public static boolean isEmptyCollection(Collection<?> coll) {
        return null == coll || coll.size() == 0;
    }

    /**
     * 判断集合是否不为空
     */
    public static boolean isNotEmptyCollection(Collection<?> coll) {
        return !isEmptyCollection(coll);
    }


    /**
     * 判断map是否为空
     */
    public static boolean isEmptyMap(Map<?, ?> map) {
        return null == map || map.entrySet().size() == 0 || map.size() == 0;
    }

    /**
     * 判断Map不为空
     */
    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmptyMap(map);
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager != null) {
            // Returns true at the first network whose state is CONNECTED. A missing service or
            // list gives false.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {  //如果当前的网络连接成功
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    public static boolean checkUserLogin() {
        return true;
    }

    public static boolean checkLogin() {
        return true;
    }

    /**
     * A call within 500 ms of the last accepted click returns true and leaves lastClickTime
     * unchanged, so the window counts from the accepted click. If a click is accepted at 1000, a
     * call at 1300 is rejected, and one at 1600 is accepted and recorded.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    public static boolean isFastDoubleClick(long time) {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastClickTime;
        // Unlike the 500 ms overload, a gap of zero or less is accepted and resets lastClickTime.
        // Examples are a second call in the same millisecond or a clock moved back.
        if (0 < timeD && timeD < time) {
            return true;
        } else {
            lastClickTime = curTime;
            return false;
        }
    }

    /**
     * Replaces null, empty or the text "null" with an empty string; isCheckInt(String) does the
     * same with "0".
     */
    public static String isCheck(String value) {
        return ValidateUtil.isNotEmptyString(value) ? value : "";
    }

    public static String isCheckInt(String value) {
        return ValidateUtil.isNotEmptyString(value) ? value : "0";
    }

    /**
     * Returns d for null, empty, "null" or "0", so ("0", 5) gives 5 and ("12", 5) gives 12. Other
     * text must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    public static int isCheckInt(String value, int d) {
        int i = d;
        if (ValidateUtil.isNotEmptyString(value)) {
            if (!"0".equals(value)) {
                i = Integer.parseInt(value);
            }
        }
        return i;
    }

    /**
     * 设置视图宽高
     *
     * @param h,       比例高
     * @param w,       比例宽
     * @param v,       当前视图
     * @param w2,      设计图宽
     * @param h2,      设计图高
     * @param fix      固定宽和屏幕宽之差
     */
    public static View setViewLayoutParams(Activity activity, String h, String w, View v, double w2, double h2, int fix) {
        // The view takes this full width and a height scaled by h/w. If DisplayUtil.getScreenWidth
        // gives 1080 and fix is 40, the width is 1040; then w "750" and h "300" give a height of
        // 1040 * 300 / 750 = 416.
        int scrWidth = DisplayUtil.getScreenWidth(activity) - fix;
        // Both strings must be numeric or parseDouble throws. A "0" is replaced by the design size
        // w2 or h2 when that is non-zero.
        double w1 = Double.parseDouble(w);
        double h1 = Double.parseDouble(h);
        if (w1 == 0 && w2 != 0) {
            w1 = w2;
        }
        if (h1 == 0 && h2 != 0) {
            h1 = h2;
        }
        // The view must already carry layout params. They are changed in place and reapplied so
        // the new size takes effect.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = scrWidth;
        params.height = (int) (scrWidth * h1 / w1);
        v.setLayoutParams(params);
        return v;
    }

    public static void setGuided() {
    }


}
