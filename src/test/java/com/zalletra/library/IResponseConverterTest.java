/*
 * Checks that the converter from IResponseConverterFactory takes a body that is URL-encoded as a
 * whole. The JSON envelope is encoded with URLEncoder, passed through convert, and the test
 * expects the decoded data field back, so decoding has to happen before the JSON is parsed.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.converter.IResponseConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 工厂给出的转换器先把整段响应 URL 解码，再按 returnCode 检查后解析
 */
@RunWith(RobolectricTestRunner.class)
public class IResponseConverterTest {

    @Test
    public void urlEncodedPayloadIsDecodedBeforeParsing() throws Exception {
        // This Retrofit instance is only the argument that responseBodyConverter needs; the test
        // never sends a request to the loopback base URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
        @SuppressWarnings("unchecked")
        Converter<ResponseBody, ResponseData<String>> converter = (Converter<ResponseBody, ResponseData<String>>)
                IResponseConverterFactory.create().responseBodyConverter(
                        new TypeToken<ResponseData<String>>() { }.getType(), new Annotation[0], retrofit);

        // URLEncoder turns the spaces into "+" and the Chinese characters into percent-escapes, so
        // the final comparison passes only if both are undone.
        String encoded = URLEncoder.encode("{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":\"第1课 春晓\"}", "UTF-8");
        ResponseData<String> data = converter.convert(ResponseBody.create(MediaType.parse("text/plain"), encoded));

        assertEquals("第1课 春晓", data.getData());
    }
}
