/*
 * Builds, in its constructor, a Retrofit instance over an OkHttp client and stores it in a
 * protected field. The client has a 10 MB disk cache, a chain of application and network
 * interceptors, Gson parsing and RxJava 2 call adaptation. An empty base URL falls back to
 * BASEURL, and a null context falls back to the application instance.
 */
package com.zalletra.library.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.network.interceptor.BaseInterceptor;
import com.zalletra.library.network.interceptor.DynamicTimeoutInterceptor;
import com.zalletra.library.network.interceptor.NoNetInterceptor;
import com.zalletra.library.network.interceptor.TokenInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求配置层
 */
public class RetrofitClientBase{
     protected Retrofit retrofit;
     public static final String BASEURL ="https://mobile.app.example/";

     protected static Context mContext;
     /**
      * Read once per construction for the connect, read and write timeouts, then put back to 30 at
      * the end of the constructor, so a value set here before constructing applies to that one
      * client only.
      */
     protected static int DEFAULT_TIMEOUT=30;


    public RetrofitClientBase(Context context,String baseUrl){
        if (TextUtils.isEmpty(baseUrl))baseUrl= BASEURL;
        //TODO 需要时可以自己添加拦截器，打印请求日志
        HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor();
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        //Retrofit配置
        //得到OKHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logInterceptor=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("RetrofitLog", "retrofitBack = " + message);
            }
        });
        // The fallback must come before the cache directory and the context-taking interceptors,
        // which all need a real context.
        if (null==context) {
            context = BaseApplication.getInstance();
        }
        //设置缓存路径
        File httpCacheDirectory = new File(context.getExternalCacheDir(), "cache_appdata");
        //设置缓存 10M
        int cacheSize = 10 * 1024 * 1024;
        // 10 * 1024 * 1024 = 10,485,760 bytes is the size OkHttp keeps this cache directory under,
        // evicting older entries past it.
        Cache requestCache=new Cache(httpCacheDirectory, cacheSize);
        // Application interceptors run once per call, ahead of the cache, in the order added:
        // BaseInterceptor, NoNetInterceptor, DynamicTimeoutInterceptor. Network interceptors
        // (TokenInterceptor, then logging) run only when a request actually goes to the network,
        // so cache hits skip them.
        builder.retryOnConnectionFailure(true)
                .cache(requestCache)
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new NoNetInterceptor(context))
                //网络请求切面处理  例如IO管理
                .addNetworkInterceptor(new TokenInterceptor(context))
                .addInterceptor(new DynamicTimeoutInterceptor())
                //日志拦截  生产环境可以去掉 因为不可以看到请求的原数据
                .addNetworkInterceptor(logInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit.Builder rfBulilder = new Retrofit.Builder();
        Retrofit mRetrofit = rfBulilder.baseUrl(baseUrl)
                //解析方法
                .addConverterFactory(GsonConverterFactory.create())
                //支持Rxjava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //设置OKHttpClient
                .client(builder.build())
                .build();
        DEFAULT_TIMEOUT=30;
        retrofit = mRetrofit;

    }



}
