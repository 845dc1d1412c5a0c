/*
 * Retrofit converter that reads the whole body into a string, parses it with the given Gson
 * adapter into a ResponseResult subtype, and accepts it only when its code is 1. Any other code
 * becomes an ApiException. A parse failure that yields no result becomes an IOException.
 */
package com.ixsarix.android.college.newykt.business.net;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T extends ResponseResult> implements Converter<ResponseBody, T> {
    private final Gson mGson;
    private final TypeAdapter<T> adapter;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public MyGsonResponseBodyConverter(Gson mGson, TypeAdapter<T> adapter) {
        this.mGson = mGson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        String response = value.string();
        ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
        InputStreamReader reader = new InputStreamReader(bais);
        JsonReader jsonReader = mGson.newJsonReader(reader);

        T result = null;
        try {
            result = adapter.read(jsonReader);

            // For example, {"code":401,"msg":"x"} parses, fails this test, and is thrown as
            // ApiException(401, "x", "null").
            boolean isSuccess = result.code == 1;
            //code != 1 时抛异常
            if (!isSuccess) {
                throw new ApiException(result.code, result.msg, result.data + "");
            }
        } catch (Exception e) {
            // A null result means the adapter itself failed, for example on malformed JSON, so the
            // error surfaces as an IOException.
            if (result == null) {
                throw new IOException(e.getMessage(), e);
            }
            // Concatenating with "" turns a null data field into the text "null".
            throw new ApiException(result.code, e.getMessage(), result.data + "");
        } finally {
            // Runs on every path, so the body is closed whether parsing succeeds, fails, or the
            // code is rejected.
            value.close();
        }
        return result;
    }
}
