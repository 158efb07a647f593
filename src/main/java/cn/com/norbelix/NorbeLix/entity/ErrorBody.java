package cn.com.norbelix.NorbeLix.entity;

import java.io.Serializable;

/**
 * The "error" object of a reply: {"code":401,"message":"…"}.
 */
public class ErrorBody implements Serializable {
    public int code;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
