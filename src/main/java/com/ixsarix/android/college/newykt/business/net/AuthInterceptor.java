package com.ixsarix.android.college.newykt.business.net;

import android.text.TextUtils;

import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the token saved at login (SharedPrefsHelper key "token") to every request as the header
 * "token"; a request made while logged out goes without it.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SharedPrefsHelper.getInstance(ElecApplication.getApplication()).getString("token");
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
