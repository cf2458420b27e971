// Stand-in for XSnow's ApiResult (com.vise.xsnow.mode): the {code, msg, data} reply, filled by gson.
package com.vise.xsnow.mode;

public class ApiResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
