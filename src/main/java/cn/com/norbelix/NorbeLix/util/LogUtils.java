/*
 * Thin wrappers over the orhanobut Logger: debug messages, with an optional one-shot tag via
 * Logger.t, and formatted JSON output.
 */
package cn.com.norbelix.NorbeLix.util;

import com.orhanobut.logger.Logger;

public class LogUtils {
    public final static String TAG_APP = "frame_log";

    public static void logString(String msg) {
        Logger.d(msg);
    }

    public static void logString(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void logJson(String json) {
        Logger.json(json);
    }

}
