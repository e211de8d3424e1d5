/*
 * Uploads one local audio file to the app's own API as a multipart request and reports the outcome
 * through an OnUploadImageListener. The request runs on the RxJava io scheduler and its result is
 * delivered on the main thread. There the server's Mp3Bean reply becomes either a success carrying
 * the returned MP3 address or a failure carrying the server message.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.Mp3Bean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class UploadVoiceUtil {
    private int retryCount;
    private Context context;
    /**
     * May be null; any result is dropped when it is.
     */
    private OnUploadImageListener uploadListener;
    private OSS oss = null;
    private OSSAsyncTask uploadTask;
    private String filePath;
    private String objectKey;
    private String bucketName;
    private OSSCredentialProvider credentialProvider;
    private String stsUrl = "https://sts-upload.example";

    public UploadVoiceUtil(Context context, OnUploadImageListener listener) {
        this.context = context;
        this.uploadListener = listener;
    }

    /**
     * The path is not checked here. It is wrapped in a one-element list because
     * RetrofitParmsUtils.createFileParts takes a list of files.
     */
    public void uploadVoice(String path) {
        List<File> list = new ArrayList<>();
        list.add(new File(path));
        List<MultipartBody.Part> parts = RetrofitParmsUtils.createFileParts(list);
        // createInstance receives ServiceUtils.mobileBaseUrl as the base address for this call.
        RetrofitClient.createInstance(context, ServiceUtils.mobileBaseUrl)
                .getApiService()
                .uploadVoice(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast assumes uploadVoice emits an Mp3Bean; any other type throws
                        // ClassCastException here.
                        handleUploadResult((Mp3Bean) o);
                    }

                    public void handleUploadResult(Mp3Bean mp3Bean) {
                        // Only the string return code "0" counts as success. The data's mp3 value
                        // is passed in the imageUrl slot, with null request and result because no
                        // OSS request is involved.
                        if ("0".equals(mp3Bean.getReturnCode())) {
                            if (uploadListener != null)
                                uploadListener.onSuccess(null, null, mp3Bean.getData().getMp3());
                        } else {
                            // Any other code, including null, is reported as a failure carrying
                            // returnMsg.
                            if (uploadListener != null)
                                uploadListener.onFailure(null, null, mp3Bean.getReturnMsg());
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable exception) {
                        // Transport errors arrive wrapped in a ResponeThrowable, and only its
                        // message field reaches the listener.
                        if (uploadListener != null)
                            uploadListener.onFailure(null, null, exception.message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * The parameters use OSS model types. This class fills them with null and puts the useful text
     * in the last String argument.
     */
    public interface OnUploadImageListener {
        public void onSuccess(PutObjectRequest request, PutObjectResult result, String imageUrl);

        public void onFailure(PutObjectRequest request, ClientException clientExcepion, String serviceException);

        public void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        public void ossKeyFail();

        void ossFailure(PutObjectRequest request, ClientException clientExcepion, String serviceException);
    }

}
