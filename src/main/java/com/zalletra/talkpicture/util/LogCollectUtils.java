/*
 * Uploads a log entry with photo paths to the log server, adding network state, display metrics,
 * the current time in milliseconds and the member id from AppAppaction. The request runs on an
 * RxJava IO thread and is observed on the main thread, where every callback is empty, so both
 * success and failure are ignored.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;

import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.DisplayUtils;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.net.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LogCollectUtils {
    public static void uploadLogs(Context context, String content, ArrayList<String> photoPaths){
        String network = NetUtils.getNetworkStates(context);
        String posName = DisplayUtils.getMetrics(context);
        long time = System.currentTimeMillis();
        String studentId = AppAppaction.memberId;

        // A new client is created for logBaseUrl on each call; photoPaths go unchanged to the API
        // method, and time is sent as a decimal string.
        RetrofitClient.createInstance(context, ServiceUtils.logBaseUrl)
                .getApiService()
                .uploadAppLog(network+"",content,studentId, posName, time+"", photoPaths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack() {
                    @Override
                    public void onStart(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ResponseData res = (ResponseData) o;
                        handleResponse(res);
                    }

                    // Receives the parsed response but does nothing with it.
                    public void handleResponse(ResponseData res) {

                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
