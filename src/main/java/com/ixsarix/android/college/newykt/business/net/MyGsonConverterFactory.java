/*
 * A Retrofit converter factory. Every response is decoded by a MyGsonResponseBodyConverter
 * wrapping the Gson adapter for the declared type, while request bodies go to the stock
 * GsonConverterFactory. Both share one Gson instance.
 */
package com.ixsarix.android.college.newykt.business.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converters for the {code,msg,data} envelope: replies go through MyGsonResponseBodyConverter,
 * which turns a code other than 1 into ApiException; request bodies are written as plain JSON.
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    /**
     * Built from the same Gson as the responses, so requests and replies follow the same
     * serialization settings.
     */
    private final GsonConverterFactory plain;

    /**
     * A default Gson, with no custom type adapters or naming policy.
     */
    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.plain = GsonConverterFactory.create(gson);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // TypeToken keeps generic arguments, so for ResponseResult<List<Course>> the adapter
        // builds Course elements. This method never returns null, so it claims every response type
        // and no later factory is asked.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyGsonResponseBodyConverter(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return plain.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
