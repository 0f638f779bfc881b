/*
 * Unit tests of the HTTP result rules: handleDataResult passes data on only for code 0000 and
 * turns other codes and transport failures into AppException, and AppException.handleException
 * maps HTTP, parse and other failures to codes.
 */
package com.belvitro.base.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonSyntaxException;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** How answers and failures of every request reach the screens' subscribers. */
public class HttpRulesTest extends AppTestCase {

    /**
     * Builds a response envelope with code, message and data set as the server would send them.
     */
    private static HttpMessage<String> message(String code, String msg, String data) {
        HttpMessage<String> m = new HttpMessage<>();
        m.setCode(code);
        m.setMsg(msg);
        m.setData(data);
        return m;
    }

    @Test
    public void handleDataResultPassesDataOnlyForCode0000() {
        Flowable.just(message("0000", "", "ok")).compose(HttpApiManager.<String>handleDataResult())
                .test().assertValue("ok");

        // A code other than 0000 becomes an AppException carrying the server's own code and
        // message.
        TestSubscriber<String> refused = Flowable.just(message("F003", "验证码错误", null))
                .compose(HttpApiManager.<String>handleDataResult()).test();
        AppException e = (AppException) refused.errors().get(0);
        assertEquals("F003", e.getCode());
        assertEquals("验证码错误", e.getMessage());

        // A connection failure before any response is mapped to NETWORK_ERROR instead of passing
        // through raw.
        TestSubscriber<String> offline = Flowable.<HttpMessage<String>>error(new ConnectException("refused"))
                .compose(HttpApiManager.<String>handleDataResult()).test();
        assertEquals(AppException.NETWORK_ERROR, ((AppException) offline.errors().get(0)).getCode());
    }

    @Test
    public void handleExceptionSortsFailures() {
        HttpException notFound = new HttpException(Response.error(404,
                ResponseBody.create(MediaType.parse("text/plain"), "no")));
        AppException http = AppException.handleException(notFound);
        assertEquals("404", http.getCode());
        // HTTP errors keep the status as the code and put it after 网络异常 in the message, so 404
        // gives 网络异常404.
        assertEquals("网络异常404", http.getMessage());

        AppException parse = AppException.handleException(new JsonSyntaxException("bad"));
        assertEquals(AppException.PARSE_ERROR, parse.getCode());
        // Parse failures carry an empty message.
        assertEquals("", parse.getMessage());

        // An IOException that is not a connection failure falls through to UNKNOWN.
        assertEquals(AppException.UNKNOWN, AppException.handleException(new IOException("x")).getCode());
    }
}
