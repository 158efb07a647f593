package cn.com.norbelix.NorbeLix.entity;

import java.io.Serializable;

/**
 * The reply envelope: {"code":0,"msg":"","data":{…},"error":null}.
 */
public class BaseResponse implements Serializable {
    private int code;
    private String msg;
    private Object data;
    private ErrorBody error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ErrorBody getError() {
        return error;
    }

    public void setError(ErrorBody error) {
        this.error = error;
    }
}
