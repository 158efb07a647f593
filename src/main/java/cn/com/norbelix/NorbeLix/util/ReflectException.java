/*
 * Unchecked exception wrapping a cause, with or without its own message.
 */
package cn.com.norbelix.NorbeLix.util;

class ReflectException extends RuntimeException {

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
