package com.belvitro.base.http;

/**
 * 后台统一返回格式: {"code":"0000","msg":"","data":...}
 * code "0000" means success; any other code is an error whose text is msg (see
 * HttpApiManager.handleDataResult).
 */
public class HttpMessage<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
