/*
 * Maps the numeric error codes 0 to 6 to user-facing Chinese messages. Each public ERROR_CODE
 * constant pairs with the private message constant that has the same suffix. Callers keep only the
 * int code and call getErrorMessage when they need the text.
 */
package cn.com.norbelix.NorbeLix.http;

public class HttpManager {

    private static final String ERROR_MESSAGE_NETWORK_FAILED = "连接失败，请检查网络";
    private static final String ERROR_MESSAGE_SERVER_UNREACHABLE = "服务器暂不可访问，请稍后重试";
    private static final String ERROR_MESSAGE_DATA_EXCEPTION = "数据异常，请重新请求";
    private static final String ERROR_MESSAGE_REQUEST_EXCEPTION = "请求异常，请重新请求";
    private static final String ERROR_MESSAGE_RESPONSE_EXCEPTION = "响应异常，请重新请求";
    private static final String ERROR_MESSAGE_LOGIN_TIME_OUT = "登录超时";
    private static final String ERROR_MESSAGE_OTHER_EXCEPTION = "发生异常，请重新请求";

    /**
     * The codes run in sequence from 0 with one per message, so adding a code needs a new message
     * constant and a new case in the switch below.
     */
    public static final int ERROR_CODE_NETWORK_FAILED = 0;
    public static final int ERROR_CODE_SERVER_UNREACHABLE = 1;
    public static final int ERROR_CODE_DATA_EXCEPTION = 2;
    public static final int ERROR_CODE_REQUEST_EXCEPTION = 3;
    public static final int ERROR_CODE_RESPONSE_EXCEPTION = 4;
    public static final int ERROR_CODE_LOGIN_TIME_OUT = 5;
    public static final int ERROR_CODE_OTHER_EXCEPTION = 6;

    /**
     * Looks the code up in the switch. For example, 5 yields the login timeout message, while any
     * code outside 0 to 6 falls to default and returns the empty string.
     */
    public static String getErrorMessage(int errorCode) {
        String errorMessage = "";

        switch (errorCode) {
            case ERROR_CODE_NETWORK_FAILED:
                errorMessage = ERROR_MESSAGE_NETWORK_FAILED;
                break;
            case ERROR_CODE_SERVER_UNREACHABLE:
                errorMessage = ERROR_MESSAGE_SERVER_UNREACHABLE;
                break;
            case ERROR_CODE_DATA_EXCEPTION:
                errorMessage = ERROR_MESSAGE_DATA_EXCEPTION;
                break;
            case ERROR_CODE_REQUEST_EXCEPTION:
                errorMessage = ERROR_MESSAGE_REQUEST_EXCEPTION;
                break;
            case ERROR_CODE_RESPONSE_EXCEPTION:
                errorMessage = ERROR_MESSAGE_RESPONSE_EXCEPTION;
                break;
            case ERROR_CODE_LOGIN_TIME_OUT:
                errorMessage = ERROR_MESSAGE_LOGIN_TIME_OUT;
                break;
            case ERROR_CODE_OTHER_EXCEPTION:
                errorMessage = ERROR_MESSAGE_OTHER_EXCEPTION;
                break;
            default:
                break;
        }
        return errorMessage;
    }
}
