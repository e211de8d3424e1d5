/*
 * Builds OkHttp request bodies for Retrofit multipart calls: a plain-text body for string fields
 * and one form-data part per file for uploads.
 */
package com.zalletra.talkpicture.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitParmsUtils {

    /**
     * 将普通String转换为RequestBody类型的请求体，传文字使用
     */
    public static RequestBody createTextBody(String text) {
        RequestBody requestBody = null;
        // Null and empty input both give an empty text/plain body, so callers never get null.
        if(text != null && !"".equals(text)){
            requestBody = RequestBody.create(MediaType.parse("text/plain"), text);
        }else{
            requestBody = RequestBody.create(MediaType.parse("text/plain"), "");
        }
        return requestBody;
    }

    /**
     * 将普通File转化为RequestBody类型的请求体，构建Part，传图片使用
     */
    public static List<MultipartBody.Part> createImageParts(List<File> imgs) {
        // The list must not be null; an empty list gives an empty result.
        List<MultipartBody.Part> parts = new ArrayList<>(imgs.size());
        MultipartBody.Part part = null;
        for (File file : imgs) {
            RequestBody requestBody = null;
            requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            // Every image part uses the form field multipartFiles and the file's own name,
            // labelled image/png whatever the file's real type.
            part = MultipartBody.Part.createFormData("multipartFiles", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 将普通File转换为RequestBody类型的请求体,构建Part，传文件使用
     */
    public static List<MultipartBody.Part> createFileParts(List<File> files){
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        MultipartBody.Part part = null;
        for (File file : files) {
            RequestBody requestBody = null;
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Generic files go under the form field file instead.
            part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }
}
