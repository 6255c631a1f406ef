package com.fensaria.fensaria.network;

/**
 * Server envelope {"code":200,"msg":"...","data":...}; 200 means success.
 */
public class HttpResult<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
