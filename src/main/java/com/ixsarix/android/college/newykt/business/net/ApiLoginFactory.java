/*
 * Builds a Retrofit service for login-side calls: every request gets User-Agent and edg-info
 * headers from ApiHelper, and calls time out after 30 seconds on connect, read and write.
 * Responses pass through MyGsonConverterFactory, and calls come back as RxJava 2 types. Unlike
 * ApiFactory, this client adds neither AuthInterceptor nor the logging interceptor.
 */
package com.ixsarix.android.college.newykt.business.net;

import com.ixsarix.android.college.utils.ElecApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiLoginFactory {

    /**
     * Reassigned on every createApi call, so it only ever holds the most recent builder.
     */
    private static OkHttpClient.Builder okHttpBuilder;

    private static final int DEFAULT_READ_TIMEOUT = 30;
    private static final int DEFAULT_WRITE_TIMEOUT = 30;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30;

    /**
     * Each call builds a new OkHttpClient and Retrofit instance; nothing is cached between calls.
     */
    public static <T> T createApi(Class<T> cls, String baseUrl) {
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request oldRequest = chain.request();
                Request.Builder newRequestBuilder = oldRequest.newBuilder();
                // addHeader appends rather than replaces, so a User-Agent already set on the
                // request is kept alongside this one.
                newRequestBuilder.addHeader("User-Agent", ApiHelper.getUserAgent(ElecApplication.getApplication()));
                newRequestBuilder.addHeader("edg-info", ApiHelper.getEdgInfo(ElecApplication.getApplication()));
                Request newRequest = newRequestBuilder.build();
                return chain.proceed(newRequest);
            }
        };
        okHttpBuilder.addInterceptor(headerInterceptor);
        return new Retrofit.Builder()
                .baseUrl(ApiFactory.server(baseUrl))
                .client(okHttpBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build()
                .create(cls);
    }
}
