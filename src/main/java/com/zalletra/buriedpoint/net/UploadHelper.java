/*
 * Uploads one log file and records the outcome under the "statistics" key through SpStoreUtils:
 * "true" when the server replies with return code "0", "false" otherwise. The request runs on the
 * RxJava io scheduler and its callbacks on the Android main thread. On success the file is
 * deleted; on any failure it is left in place.
 */
package com.zalletra.buriedpoint.net;

import android.content.Context;

import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.FileUtil;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.SpStoreUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class UploadHelper {

    /**
     * 埋点上传服务地址，可由设置改指（调试环境、测试指向本机）
     */
    public static String baseUrl = "https://log.statservice.example/";

    public static void uploadService(final Context context, final String filePath) {
        LogUtil.d("statistics", "执行上传请求 UploadHelper.uploadService");
        List<File> files = new ArrayList<>();
        // The list always holds exactly this one file.
        files.add(new File(filePath));
        List<MultipartBody.Part> requestBody = RetrofitParmsUtils.filesToMultipartBodyPart(files);
        RetrofitClient.getInstance(context, baseUrl).getApiService().uoloadFile(requestBody)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResponseData<Object>>() {
                    @Override
                    public void onSuccess(ResponseData<Object> responseData) {
                        // A null response is treated like a rejected upload.
                        if (responseData == null) {
                            uploadServiceFailure(context);
                            return;
                        }

                        // Only the string "0" means success; any other code, including null,
                        // records "false".
                        if ("0".equals(responseData.getReturnCode())) {
                            //成功 删除文件 并做标记
                            FileUtil.delPathFile(filePath);
                            LogUtil.d("statistics", "上传成功");
                            SpStoreUtils.setString(context, "statistics", "true");
                        } else {
                            uploadServiceFailure(context);

                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        // Errors reported through onFailure also record "false" and keep the file.
                        uploadServiceFailure(context);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.d("statistics", "上传结束");
                    }

                    @Override
                    public void onStart(Disposable disposable) {

                    }
                });
    }

    /**
     * Logs the failure and stores "false"; the file is not touched.
     */
    private static void uploadServiceFailure(Context context) {
        LogUtil.d("statistics", "上传失败");
        SpStoreUtils.setString(context, "statistics", "false");
    }

}
