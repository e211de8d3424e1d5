/*
 * Runs background work for the main screen: uploading a log file, checking whether the user's
 * device session is still valid, and keeping a downloaded HTML bundle in step with the server.
 * getHtmlResourse fetches init info and hands it to AppInitData. AppInitData saves the SSR domain
 * and, when the stored HTML version differs and the network state is 1, calls downloadResourse to
 * fetch and unzip the zip. The HTML version key is written only after a successful unzip, so a
 * failed update is tried again on the next init. Shared preferences carry results between calls:
 * statistics for the log upload and the HTML version key.
 */
package com.zalletra.talkpicture.ui.presenter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.library.base.RxPresenter;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.FileUtil;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.CommonData;
import com.zalletra.talkpicture.ui.bean.LogBean;
import com.zalletra.talkpicture.ui.bean.WebInfoBean;
import com.zalletra.talkpicture.ui.view.MainView;
import com.zalletra.talkpicture.util.FileDownLoadUtils;
import com.zalletra.talkpicture.util.MD5Util;
import com.zalletra.talkpicture.util.RetrofitParmsUtils;
import com.zalletra.talkpicture.util.ServiceUtils;
import com.zalletra.talkpicture.util.ZipUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;

public class MainPresenter extends RxPresenter<MainView> {
    private Context context ;
    public MainPresenter(Context context) {
        this.context = context;
    }

    /**
     * Uploads one existing file as a multipart part; a missing path returns with no request and no
     * callback.
     */
    public void uploadLog(String str_path) {
        File file = new File(str_path);
        if(!file.exists()) {
            return;
        }
        List<File> list = new ArrayList<>();
        list.add(file);
        List<MultipartBody.Part> parts = RetrofitParmsUtils.createFileParts(list);
        RetrofitClient.createInstance(context,ServiceUtils.logBaseUrl).getApiService()
                .uploadAutoLog(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<LogBean>(){
                    @Override
                    public void onSuccess(LogBean bean) {
                        // returnCode must be non-null, and the upload counts as done only with
                        // code "0".
                        if(bean.getReturnCode().equals("0")) {
                            if (isAttachedView()) {
                                mViewWR.get().uploadSuccess();
                                // The log file is deleted and statistics is set to true only while
                                // the view is attached; with a detached view neither happens, even
                                // though the upload succeeded.
                                if (!TextUtils.isEmpty(str_path)) {
                                    File file = new File(str_path);
                                    if (file.exists() && file.isFile()) {
                                        FileUtil.delPathFile(str_path);
                                    }
                                }
                                SpStoreUtils.setString(context, "statistics", "true");
                            }
                        }else {
                            if (isAttachedView()) {
                                // A non-zero code records false, again only when the view is
                                // attached.
                                SpStoreUtils.setString(context, "statistics", "false");
                            }
                        }
                    }
                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        // A failed request records false whether or not the view is attached.
                        SpStoreUtils.setString(context, "statistics", "false");
                        isAttachedView();
                    }
                    @Override
                    public void onStart(Disposable d) {
                        addSubscribe(d);
                    }
                    @Override
                    public void onFinish() {

                    }
                });
    }

    Disposable disposable = null;
    /**
     * Asks the API about this user and device; code "201111" makes the view show logout with
     * argument 0.
     */
    public void getSingleDevice(String userId, String deviceId) {
        // LinkedHashMap keeps the entries in the order type, userName, deviceId when the map is
        // passed to getSign.
        HashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("type", "3");
        params.put("userName", userId);
        params.put("deviceId", deviceId);
        String sign = "";
        // If signing throws, sign stays empty and the request is still sent with it.
        try {
            sign = MD5Util.getSign(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitClient.createInstance(context,ServiceUtils.apiBaseUrl).getApiService()
                .checkLoad("3", userId, deviceId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<CommonData>(){
                    // Holds the subscription so each callback can dispose it; it is never given to
                    // addSubscribe, so the presenter does not track it.
                    private Disposable disposable;
                    @Override
                    public void onSuccess(CommonData bean) {
                        if(disposable!=null){
                            disposable.dispose();
                        }
                        // Any other code, and any failure, ends the call with no view update.
                        if("201111".equals(bean.getCode())){
                            if (isAttachedView()) {
                                mViewWR.get().showLogout(0);
                            }
                        }
                    }
                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if(disposable!=null){
                            disposable.dispose();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if(disposable!=null){
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Fetches app init info and passes a successful response to AppInitData; as in
     * getSingleDevice, the subscription disposes itself and is not handed to addSubscribe.
     */
    public void getHtmlResourse() {
        RetrofitClient.createInstance(context,ServiceUtils.mBaseUrl)
                .getApiService()
                .getAppInitInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<WebInfoBean>(){
                    private Disposable disposable;
                    @Override
                    public void onSuccess(WebInfoBean bean) {
                        AppInitData(bean);
                    }
                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if(disposable!=null){
                            disposable.dispose();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if(disposable!=null){
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * bean and its H5CodeInfo must be non-null. Example: stored version "5", latest "6" and
     * network state 1 lead to a download, while a stored "6" or any other network state skips it.
     */
    public void AppInitData(WebInfoBean bean) {
        String latestVersion = bean.getH5CodeInfo().getLatestVersion();
        String latestZipFileUrl = bean.getH5CodeInfo().getLatestZipFileUrl();

        // The SSR domain is saved on every call, even when no download follows.
        SpStoreUtils.setString(context,"ssrUrlList",bean.getSsrDomain());

        String userHtmlVersion = SpStoreUtils.getString(context, Constant.userHtmlVersionKey);

        if (!userHtmlVersion.equals(latestVersion) && NetUtils.getNetWorkState(context)==1) {
            downloadResourse(latestVersion, latestZipFileUrl);
        }

        LogUtil.e("ddddddd1", latestVersion + "//" + latestZipFileUrl + "//" + userHtmlVersion);
    }

    /**
     * 下载zip包
     */
    private void downloadResourse(final String latestVersion, String latestZipFileUrl) {

        // An empty URL skips the download and leaves the version key unchanged, so the same check
        // runs again on the next init.
        if (TextUtils.isEmpty(latestZipFileUrl)) {
            return;
        } else {
            // The zip and its extraction folder both sit under sdkh5 in the app's external
            // downloads directory, and every download targets the same app_cache.zip path.
            String tempFilePath =  AppAppaction.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/sdkh5" + File.separator +"app_cache.zip";//下载路径
            String htmlUrlCachePath = AppAppaction.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/sdkh5/cache";//解压路径
            // Takes the name between the last slash and the last ".zip"; for /res/h5_12.zip it
            // yields h5_12, which is passed to the unzip call. The URL must contain ".zip" after
            // its last slash, otherwise substring throws.
            final String substring = latestZipFileUrl.substring(latestZipFileUrl.lastIndexOf("/") + 1, latestZipFileUrl.lastIndexOf(".zip"));
            LogUtil.e("eeeeeeeeee", substring + "///");
            FileDownLoadUtils.downloadWithSession(latestZipFileUrl, tempFilePath, new FileDownLoadUtils.OnLoadListener() {
                @Override
                public void onProgress(int current, int count) {

                }
                @Override
                public void onLoadSuccess(String url, String tempFilePath) {
                    try {
                        //解压
                        ZipUtils.unzipWithCallback(tempFilePath, htmlUrlCachePath,
                                substring, new ZipUtils.OnZipListener() {
                                    @Override
                                    public void onZipSuccess() {
                                        // The new version is saved only here; onZipFail leaves the
                                        // old value in place.
                                        SpStoreUtils.setString(context, Constant.userHtmlVersionKey, latestVersion + "");
                                        String toastVersion = "当前Html版本号是：" + latestVersion;
                                        // Also stores a readable version note for the debug
                                        // environment switcher.
                                        SwitchEnvironmentHelper.saveSystemData("cache_html_version_debugtool", toastVersion);
                                    }

                                    @Override
                                    public void onZipFail(String msg) {
                                    }
                                });
                    } catch (Exception e) {
                        // An exception thrown while starting the unzip is only logged, and the
                        // version stays unchanged.
                        LogUtil.e("eeeeeeeee", e + "//");
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLoadFail(String msg) {
                    LogUtil.e("eeeeeeeee", msg);
                }
            });
        }
    }
}
