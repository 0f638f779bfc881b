/*
 * Turns failures of network calls into one exception type with a string code and a message.
 * handleException picks the code from the kind of failure. An HTTP error keeps its status code,
 * and JSON or parse errors become PARSE_ERROR with an empty message. Timeouts, refused connections
 * and unknown hosts become NETWORK_ERROR, and anything else becomes UNKNOWN. getMessage returns
 * the stored msg rather than the cause's message.
 */
package com.belvitro.base.http;

import android.net.ParseException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 全局异常类
 */
public class AppException extends Exception {
    /**
     * json解析异常
     */
    public static final String PARSE_ERROR = "parse_error";

    /**
     * 网络异常
     */
    public static final String NETWORK_ERROR = "net_error";

    /**
     * 未知异常
     */
    public static final String UNKNOWN = "unknow";
    private String code;
    private String msg;

    public AppException(Throwable throwable) {
        this(throwable, "");
    }

    /**
     * msg is taken from the cause's message, so it is null when the cause has none. A null
     * throwable throws NullPointerException here.
     */
    public AppException(Throwable throwable, String code) {
        super(throwable);
        this.code = code;
        this.msg = throwable.getMessage();
    }

    /**
     * Used by HttpApiManager.handleDataResult when the server's code is not 0000, taking code and
     * msg straight from the response.
     */
    public AppException(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static AppException handleException(Throwable ex) {
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            // For example, a 404 response gives code "404" and message 网络异常404.
            AppException appException = new AppException(ex, httpException.code() + "");
            appException.msg = "网络异常" + httpException.code();
            return appException;
        } else if (ex instanceof JSONException ||
                ex instanceof ParseException ||
                ex instanceof JsonSyntaxException ||
                ex instanceof MalformedJsonException ||
                ex instanceof IllegalStateException) {
            AppException appException = new AppException(ex);
            appException.code = PARSE_ERROR;
            // Parse errors carry an empty message instead of the parser's text.
            appException.msg = "";
            return appException;
        } else if (ex instanceof SocketTimeoutException) {
            AppException appException = new AppException(ex);
            appException.code = NETWORK_ERROR;
            return appException;
        } else if (ex instanceof ConnectException) {
            AppException appException = new AppException(ex);
            appException.code = NETWORK_ERROR;
            return appException;
        } else if (ex instanceof UnknownHostException) {
            AppException appException = new AppException(ex);
            appException.code = NETWORK_ERROR;
            return appException;
        } else {
            AppException appException = new AppException(ex);
            appException.code = UNKNOWN;
            return appException;
        }
    }

    public String getCode() {
        return code;
    }


    /**
     * Returns msg, which handleException may have overwritten, not the text held by the
     * superclass.
     */
    @Override
    public String getMessage() {
        return msg;
    }
}
