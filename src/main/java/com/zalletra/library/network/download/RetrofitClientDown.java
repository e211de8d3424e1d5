/*
 * Downloads a file to a local path through one shared Retrofit client whose OkHttp stack includes
 * a DownloadProgressInterceptor. getInstance stores the caller's listener in a static field and
 * returns the lazily built singleton. download fetches the streamed body on the io scheduler,
 * writes it to disk on the computation scheduler, and reports to the listener on the Android main
 * thread. loadPdfFile builds a fresh client on each call and enqueues an asynchronous request.
 */
package com.zalletra.library.network.download;

import android.text.TextUtils;

import com.zalletra.library.network.ApiService;
import com.zalletra.library.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientDown {
    private ApiService mApiService;
    private DownloadProgressInterceptor interceptor;
    /**
     * The listener is static; each download keeps the listener that was current when it started.
     */
    private static DownloadProgressListener mListener;
    public static final String BASEURL ="https://mobile.app.example/";
    private final static String TAG = "RetrofitClientDown__";
    private static final int DEFAULT_TIMEOUT = 90;
    /**
     * Runs once, when getInstance first touches Holder after setting mListener, so the interceptor
     * starts with the first caller's listener. Only the connect timeout is raised to 90 seconds;
     * read and write keep OkHttp's defaults.
     */
    public RetrofitClientDown() {
        HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor();
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Each download hands its listener to the interceptor when it starts.
        interceptor = new DownloadProgressInterceptor(mListener);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .addInterceptor(interceptor)
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
               .connectTimeout(90, TimeUnit.SECONDS);

        // No converter factory is added; the ResponseBody results ApiService declares are handled
        // by Retrofit's built-in converters.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(BASEURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        mApiService = mRetrofit.create(ApiService.class);
    }

    /**
     * The JVM initialises Holder only on first access to retrofitUtils, so the singleton is built
     * lazily and once.
     */
    private static class Holder {
        private static final RetrofitClientDown retrofitUtils = new RetrofitClientDown();
    }

    /**
     * Each call overwrites the static listener even though the same instance comes back, so a
     * download uses whichever listener was set last before it started.
     */
    public static RetrofitClientDown getInstance(DownloadProgressListener listener) {
        mListener = listener;
        return Holder.retrofitUtils;
    }


    public ApiService getApiService() {
        return mApiService;
    }


    //下载文件的方法
    public void download(@NonNull String filePath, final String downPath) {
        final DownloadProgressListener listener = mListener;
        interceptor.setListener(listener);
        mApiService.download(filePath)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())  //请求在新的线程中执行
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())   //请求完成后在io线程中执行
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) {
                        writeFile(inputStream, downPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //最后在主线程中执行
                .subscribe(new Observer<InputStream>() {  //订阅
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the Disposable lets the caller cancel the download.
                        listener.onSubscribe(d);
                        LogUtil.e(TAG + "onSubscribe", "onSubscribe");
                    }

                    @Override
                    public void onNext(InputStream inputStream) {
                        // onSuccess fires only after writeFile returns without an error.
                        listener.onSuccess();
                        LogUtil.e(TAG + "onNext", "onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG + "onError", "onError" + e);
                        // Every failure, whether from the network or from writeFile, reaches the
                        // listener as the fixed text "onError"; the Throwable itself is only
                        // logged.
                        listener.onFail("onError");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e(TAG + "onComplete", "onComplete");
                    }

                });
    }

    /**
     * Deletes any existing file, then copies the stream in chunks of at most 1024 bytes; for
     * example, a 2,500-byte body may take reads of 1024, 1024 and 452 before read returns -1. I/O
     * errors are rethrown unchecked so they reach onError.
     */
    private void writeFile(InputStream inputStream, String downPath) {

        // 目标文件
        File file = new File(downPath);
        if (file.exists()){
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            InputStream bis = inputStream;
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            bis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException", e);
        }
    }

    public static void loadPdfFile(String url,Callback<ResponseBody> call){
        Retrofit pdfretrofit = new Retrofit.Builder()
                .baseUrl(BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService pdfapiService = pdfretrofit.create(ApiService.class);
        if (!TextUtils.isEmpty(url)){
            pdfapiService.loadPdfFile(url).enqueue(call);
        }
    }


}
