/*
 * Converts files and strings into OkHttp bodies for Retrofit multipart requests. Each file method
 * keeps the input order and returns one part per file, so an empty list gives an empty list.
 */
package com.zalletra.buriedpoint.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Retrofit 请求 所用到的 类型转换 工具类
 */

public class RetrofitParmsUtils {

    /**
     * 将文件列表 转成 Okhttp3.MultipartBody.Part
     * 使用FormData上传多个文件
     *
     * @param files
     * @return
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // Every file is labelled image/png and sent under the field name "multipartFiles",
            // whatever its content.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFiles", file.getName(), requestBody);//添加每一个文件
            parts.add(part);
        }
        return parts;
    }

    public static List<MultipartBody.Part> filesToMultipartBodyPart(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // Used by UploadHelper: each file goes under the field name "file" with the
            // multipart/form-data type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);//添加每一个文件
            parts.add(part);
        }
        return parts;
    }


    /**
     * 将String 转成 text/plain 的 RequestBody
     *
     * @param parameter
     * @return
     */
    public static RequestBody convertToRequestBody(String parameter) {
        // Null and empty input both produce an empty text/plain body, so a body is always
        // returned.
        if (parameter != null && !"".equals(parameter)) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), parameter);
            return requestBody;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "");
        return requestBody;

    }


}
