package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.newykt.business.net.ApiFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 数据接口基类：collects the parameters of one request (addParam), sends it and parses the JSON
 * reply. The calls block, so callers run them off the main thread. getInstance() gives a fresh
 * loader each time, so the parameters of one request never leak into the next.
 */
public class JsonDataApi {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public static JsonDataApi getInstance() {
        return new JsonDataApi();
    }

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void addParam(String key, File file) {
        files.put(key, file);
    }

    /**
     * GET with the parameters in the query string, encoded in charset.
     */
    public JSONObject getForJsonResult(String url, String charset) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(e.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(e.getValue(), charset));
        }
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        return execute(new Request.Builder().url(ApiFactory.server(full)).get(), charset);
    }

    /**
     * POST of the parameters as a form.
     */
    public JSONObject postForJsonResult(String url, String charset) throws IOException {
        FormBody.Builder form = new FormBody.Builder(Charset.forName(charset));
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return execute(new Request.Builder().url(ApiFactory.server(url)).post(form.build()), charset);
    }

    /**
     * POST as multipart: the parameters as text parts, the files as file parts.
     */
    public JSONObject postFileForJsonResult(String url, String charset) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            body.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return execute(new Request.Builder().url(ApiFactory.server(url)).post(body.build()), charset);
    }

    private JSONObject execute(Request.Builder request, String charset) throws IOException {
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String text = new String(response.body().bytes(), charset);
            return JSON.parseObject(text);
        }
    }
}
