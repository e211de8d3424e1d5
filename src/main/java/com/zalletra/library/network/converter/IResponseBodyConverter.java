/*
 * Turns a raw response into T. The body text is URL-decoded as UTF-8 and checked through its
 * ResponseData return code. Only when that code is "0" is the same text parsed again into T by the
 * type adapter; any other code becomes an ApiException carrying the code and message.
 */
package com.zalletra.library.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.exception.ApiException;
import com.zalletra.library.utils.LogUtil;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class IResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private String jsString="";


    IResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // string() reads and consumes the whole body, so it can be read only once; the decoded
        // text is reused for both parses.
        String response = value.string();

        LogUtil.i("yxx",response);

        LogUtil.i("yxx","#解密前#" + response);
        String jsString=URLDecoder.decode(response,"UTF-8");

        ResponseData mRespData=gson.fromJson(jsString,ResponseData.class);

        //TODO 用于打印需要的数据
        LogUtil.e("tracer",jsString.toString());

        if (!mRespData.getReturnCode().equals("0")){
            value.close();
            throw new ApiException(mRespData.getReturnCode(),mRespData.getReturnMsg());
        }

        return adapter.fromJson(jsString);

    }



}
