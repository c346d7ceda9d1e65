package com.chat.base.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.net.ICommonListener;
import com.chat.base.net.IEntityResultListener;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * Base of the HTTP models: Retrofit services against {@link WKApiConfig#baseUrl} with fastjson
 * bodies and RxJava3, every call carrying header "token".
 */
public class WKBaseModel {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private static synchronized Retrofit retrofit() {
        // The Retrofit instance follows baseUrl: a changed address gets a new one.
        String base = WKApiConfig.baseUrl;
        if (retrofit == null || !base.equals(retrofitBaseUrl)) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .addInterceptor(chain -> {
                            String token = WKConfig.getInstance().getToken();
                            return chain.proceed(chain.request().newBuilder()
                                    .header("token", token == null ? "" : token)
                                    .build());
                        })
                        .build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = base;
        }
        return retrofit;
    }

    protected <S> S createService(Class<S> service) {
        return retrofit().create(service);
    }

    /**
     * Runs the call and reports on the main thread: onSuccess with the whole body (null when the
     * body is empty), onFail with the HTTP status and the server's "msg", or code 0 and a
     * readable message when the server could not be reached.
     */
    protected <T> void request(Observable<T> observable, IRequestResultListener<T> listener) {
        // Retrofit hands an empty body on as null, which RxJava operators refuse, so the events
        // are taken straight from its observable.
        observable.subscribe(new Observer<T>() {
            private boolean done;

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
                done = true;
                MAIN.post(() -> listener.onSuccess(t));
            }

            @Override
            public void onError(Throwable e) {
                if (done) return;
                done = true;
                int code;
                String msg;
                if (e instanceof HttpException) {
                    code = ((HttpException) e).code();
                    msg = serverMsg((HttpException) e);
                } else if (e instanceof IOException
                        && (e.getCause() == null || e.getCause() instanceof IOException)) {
                    // The body converter wraps a parse failure in an IOException with its cause;
                    // a bare one (or one wrapping another IOException) is the connection's.
                    code = 0;
                    msg = "网络连接失败，请检查网络后重试";
                } else {
                    code = 500;
                    msg = "数据解析失败";
                }
                MAIN.post(() -> listener.onFail(code, msg));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** {@link #request} for a listener of one entity: (200, "", entity) or (code, msg, null). */
    protected <T> void requestEntity(Observable<T> observable, IEntityResultListener<T> listener) {
        request(observable, new IRequestResultListener<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onResult(200, "", result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** {@link #request} for a call without data: (200, the body's msg) or (code, msg); listener may be null. */
    protected void requestCommon(Observable<CommonResponse> observable, ICommonListener listener) {
        request(observable, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (listener != null) listener.onResult(200, result == null ? "" : result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) listener.onResult(code, msg);
            }
        });
    }

    private static String serverMsg(HttpException e) {
        String msg = null;
        try {
            ResponseBody body = e.response() == null ? null : e.response().errorBody();
            if (body != null) {
                JSONObject json = JSON.parseObject(body.string());
                if (json != null) msg = json.getString("msg");
            }
        } catch (Exception ignored) {
            // A body that is not JSON falls back to the status text below.
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "请求失败（" + e.code() + "）";
        }
        return msg;
    }
}
