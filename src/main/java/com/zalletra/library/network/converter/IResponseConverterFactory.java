/*
 * Retrofit converter factory that builds, for each response type, an IResponseBodyConverter
 * holding one shared Gson instance and the TypeAdapter for that type.
 */
package com.zalletra.library.network.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应先经 IResponseBodyConverter 检查 returnCode，再用 Gson 解析
 */
public class IResponseConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * The only way to build the factory; it uses a default Gson.
     */
    public static IResponseConverterFactory create() {
        return new IResponseConverterFactory(new Gson());
    }

    private IResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Retrofit calls this per service method with the declared return type, for example
        // ResponseData<User>.
        return new IResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
