/*
 * Builds Retrofit service proxies and caches them by base URL plus service class, inside a lazily
 * created singleton. create makes clients for the app backend. Each request gets common headers,
 * and a ResultInterceptor rewrites 200 responses. createOut makes clients for outside APIs without
 * those interceptors, using scalar and lenient Gson converters. handleDataResult turns an
 * HttpMessage stream into its data and maps transport errors and non-0000 codes to AppException.
 */
package com.belvitro.base.http;

import com.belvitro.base.BaseApp;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.GsonUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 全局接口环境
 */
public class HttpApiManager {

    /**
     * Keyed by url + service, where a Class turns into text such as "interface
     * com.belvitro.base.http.HttpApi". create and createOut share this map, so asking both for the
     * same url and class returns whichever proxy was built first.
     */
    private Map<String, Object> mApis = new ConcurrentHashMap<>(2);

    /**
     * InstanceContainer is loaded on the first call, so the singleton is created lazily and only
     * once, with class loading providing thread safety.
     */
    public static HttpApiManager getInstance() {
        return InstanceContainer.INSTANCE;
    }

    private HttpApiManager() {
    }


    /**
     * 创建Api接口,此接口是chengxiaoyue后台定义的统一接口
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T create(String url, Class<?> service) {
        // The method is synchronized, so the check, build and put run as one step and two threads
        // cannot build the same proxy twice.
        if (mApis.containsKey(url + service)) {
            return (T) mApis.get(url + service);
        }
        Retrofit retrofit = createRetrofit(url); //创建动态接口基地址
        // service is a Class<?>, so this cast is unchecked. A wrong T only fails at the caller
        // with ClassCastException.
        T t = (T) retrofit.create(service);
        mApis.put(url + service, t);
        return t;
    }

    /**
     * 手动创建Retrofit
     */
    private Retrofit createRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //通用基本信息
        builder.addInterceptor(new AddHeaderInterceptor());
        // Connect and read timeouts are 20 seconds each. A timeout reaches handleDataResult as
        // SocketTimeoutException and becomes NETWORK_ERROR.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.proxy(Proxy.NO_PROXY);

        // Added after AddHeaderInterceptor, so it handles responses to requests that already carry
        // the common headers.
        builder.addInterceptor(new ResultInterceptor());//统一错误处理

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * 手动创建第三方接口的Retrofit
     */
    private Retrofit createOutRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.proxy(Proxy.NO_PROXY);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        // Scalars is registered before Gson, so String and primitive bodies are read as plain text
        // and all other types go to lenient Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getLenientGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * 创建Rest接口,此接口是第三方的API接口
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T createOut(String url, Class<T> service) {
        if (mApis.containsKey(url + service)) {
            return (T) mApis.get(url + service);
        }
        Retrofit retrofit = createOutRetrofit(url); //创建动态接口基地址
        T t = retrofit.create(service);
        mApis.put(url + service, t);
        return t;
    }

    /**
     * 处理HTTP结果状态
     */
    public static <T> FlowableTransformer<HttpMessage<T>, T> handleDataResult() {

        return new FlowableTransformer<HttpMessage<T>, T>() {
            @Override
            public Publisher<T> apply(final Flowable<HttpMessage<T>> upstream) {
                // onErrorResumeNext sits before map, so it wraps only upstream failures such as
                // HTTP, parse and network errors. The AppException thrown in map for a bad code
                // passes through unchanged.
                return upstream.onErrorResumeNext(new Function<Throwable, Flowable<HttpMessage<T>>>() {
                    @Override
                    public Flowable<HttpMessage<T>> apply(Throwable throwable) throws Exception {
                        return Flowable.error(AppException.handleException(throwable));
                    }
                }).map(new Function<HttpMessage<T>, T>() {
                    @Override
                    public T apply(HttpMessage<T> message) throws Exception {
                        // For example, code "F001" throws AppException("F001", msg), its data
                        // already cleared by ResultInterceptor, while code "0000" emits getData().
                        if (!"0000".equals(message.getCode())) {//与服务器约定，如果不为0000，则认为出错
                            throw new AppException(message.getCode(), message.getMsg());
                        }
                        return message.getData();
                    }
                });
            }
        };
    }

    /**
     * Wraps a ready value in an Observable that emits it once to each subscriber; no onComplete is
     * sent.
     */
    public static <T> Observable<T> createData(final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(t);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }


    /**
     * Runs synchronously on a new OkHttpClient, so none of the headers, interceptors, timeouts or
     * proxy settings above apply, and it blocks the calling thread.
     */
    public static Response execute(Request request) throws IOException {
        return new OkHttpClient().newCall(request).execute();
    }

    public class AddHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // deviceid takes whatever StringUtils.getRandomUUID returns at each request.
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("sdklanguage", "zh-cn");
            builder.addHeader("deviceid", StringUtils.getRandomUUID());
            builder.addHeader("versioncode",  "" + SystemUtils.getAppVersionCode(BaseApp.getInstance()));
            builder.addHeader("versionname", "" + SystemUtils.getAppVersionName(BaseApp.getInstance()));
            builder.addHeader("platform", "2");
            // The token header is sent only when a token exists, prefixed with "belvitro-".
            if (StringUtils.isNotEmpty(UserManager.getInstance().getToken())) {
                builder.addHeader("token", "belvitro-" + UserManager.getInstance().getToken());
            }

            builder.addHeader("clienttype", "datingandroid");
            builder.addHeader("channel", BaseApp.getInstance().getChannel());

            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    public class ResultInterceptor implements Interceptor {
        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // Only 200 responses are rewritten. Other statuses pass through untouched, and
            // Retrofit reports them as HttpException.
            if (response.code() == 200) {
                // contentType is read before body().string() consumes the body, so the rebuilt
                // body keeps the original media type.
                MediaType contentType = response.body().contentType();
                HttpMessage responseMessage = ObjUtils.json2Obj(response.body().string(), HttpMessage.class);
                // For these codes the data is cleared. The code and msg are kept, so
                // handleDataResult still fails with them.
                if ("F001".equals(responseMessage.getCode())
                        || "F002".equals(responseMessage.getCode())
                        || "F071".equals(responseMessage.getCode())) {
                    //这些错误码时清空data
                    responseMessage.setData(null);
                }
                // A new body is required because string() has consumed the original stream.
                // Retrofit then parses this re-serialized envelope rather than the server's bytes.
                ResponseBody body = ResponseBody.create(contentType, ObjUtils.obj2Json(responseMessage));
                return response.newBuilder().body(body).build();
            }
            return response;
        }
    }

    /**
     * Sends OkHttp log lines to Logs under the tag okhttp.
     */
    public class LogInterceptor implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            Logs.i("okhttp", message);
        }
    }

    private static class InstanceContainer {
        private static final HttpApiManager INSTANCE = new HttpApiManager();
    }
}
