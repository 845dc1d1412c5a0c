package com.ixsarix.android.college.newykt.business.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiFactory {
    private static OkHttpClient.Builder okHttpBuilder;

    /**
     * All three timeouts are in seconds, applied through TimeUnit.SECONDS.
     */
    private static final int DEFAULT_READ_TIMEOUT = 30;
    private static final int DEFAULT_WRITE_TIMEOUT = 30;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30;

    public static <T> T createApi(Class<T> cls, String baseUrl) {
        // A new builder and client are made on every call, so each created API has its own client.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        // AuthInterceptor is added before the logger; the logger writes only the request and
        // response lines, without headers or bodies.
        okHttpBuilder.addInterceptor(new AuthInterceptor());
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okHttpBuilder.addInterceptor(interceptor);
        return new Retrofit.Builder()
                .baseUrl(server(baseUrl))
                .client(okHttpBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .build()
                .create(cls);
    }

    /**
     * The setting "college.server" (scheme://host:port, set by the stand-in server), when set,
     * replaces the scheme, host and port of the code's URL; the path stays. Unset, the URL stands.
     */
    public static String server(String url) {
        String server = System.getProperty("college.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", server);
    }
}
