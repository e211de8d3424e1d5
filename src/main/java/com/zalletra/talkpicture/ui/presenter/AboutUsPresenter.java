/*
 * Fetches the app's version info from the server, passes it to the About Us view and decides which
 * update prompt or message to show. getDataFromSertvice posts a fixed client name and version. On
 * a zero return code it hands the data to checkIsUpdateApp, which also stores the download link in
 * downloadUrl. downloadUpdateApk reads that field, so it only has a link after a successful check,
 * and its listener reports preparing, progress, success and failure to the view. Every view call
 * here is guarded by isAttachedView, so a detached view is skipped rather than called.
 */
package com.zalletra.talkpicture.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.zalletra.library.base.RxPresenter;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean;
import com.zalletra.talkpicture.ui.bean.VersionParams;
import com.zalletra.talkpicture.ui.view.AboutUsView;
import com.zalletra.talkpicture.util.ServiceUtils;
import com.zalletra.talkpicture.util.SystemUtil;
import com.zalletra.talkpicture.util.UpdateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AboutUsPresenter extends RxPresenter<AboutUsView> {
    /**
     * Used to build the Retrofit client, to resolve the FileProvider URI and to start the
     * installer activity.
     */
    private Context context;
    private static final String SPLASH_AD_IMGURL = "splash_ad_imgurl";
    private static final String SPLASH_AD_LINK = "splash_ad_link";

    public AboutUsPresenter(Context context) {
        this.context = context;
    }

    public void getDataFromSertvice() {
        // The client name and version are fixed literals, not read from the installed package.
        VersionParams versionParams = new VersionParams("ptalking_android", "1.9.1");
        RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl)
                .getApiService().getAppVersion(versionParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<UpdateVersionBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        addSubscribe(d);//加入管理类中
                    }

                    @Override
                    public void onSuccess(UpdateVersionBean data) {
                        // A null body ends the call silently, and a non-zero return code likewise
                        // shows nothing.
                        if(data == null){
                            return;
                        }
                        if("0".equals(data.getReturnCode())){
                          UpdateVersionBean.DataBean dataBean =  data.getData();
                            if(isAttachedView()) {
                                // The view receives the raw data first; then checkIsUpdateApp runs
                                // and may show a dialog or a message.
                                mViewWR.get().setVersionData(dataBean);
                            }
                           checkIsUpdateApp(dataBean);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {

                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }




    /**
     * Chooses the prompt by checking the fields in a fixed order: isNotice "1" wins, then isForce
     * "2", then isForce "1", and only otherwise is the version compared. The first two show the
     * dialog with 1, the others with 0. For example, isNotice "0" with isForce "1" shows the
     * dialog with 0 and no comparison. With isNotice "0" and isForce "0", a newer max version also
     * shows it with 0, and one that is not newer shows the up-to-date message. isNotice and
     * isForce must be non-null, since equals is called on them.
     */
    public void checkIsUpdateApp(UpdateVersionBean.DataBean data) {
        String isNotice = data.getIsNotice(); //通知
        String maxNewVersion = data.getMaxNewVersion();// 最新版本;
        String isForce = data.getIsForce(); //强制更新;
        String adviceMsg = data.getAdviceMsg();//建议:
        // Kept in a field for downloadUpdateApk and overwritten on every check.
        downloadUrl = data.getNewVersionDownloadUrl();//下载链接

        if(isAttachedView()){
            // The view learns both flags before any dialog is chosen.
            mViewWR.get().setIsNotice(isNotice,isForce);
        }

        if (isNotice.equals("1")) {
            if(isAttachedView()) {
                mViewWR.get().showUpdateHintDialog(1, adviceMsg, maxNewVersion);
            }
        } else if (isForce.equals("2")) {
            if(isAttachedView()) {
                mViewWR.get().showUpdateHintDialog(1, adviceMsg, maxNewVersion);
            }
        } else if (isForce.equals("1")) {
            if(isAttachedView()) {
                mViewWR.get().showUpdateHintDialog(0, adviceMsg, maxNewVersion);
            }
        } else {
            if (SystemUtil.hasNewVersion(maxNewVersion)) {
                if(isAttachedView()) {
                    mViewWR.get().showUpdateHintDialog(0, adviceMsg, maxNewVersion);
                }
            } else {
                if(isAttachedView()) {
                    mViewWR.get().showMsg("已是最新版本");
                }
            }
        }
    }

    private UpdateUtils updateUtils;
    /**
     * Set by checkIsUpdateApp and read by downloadUpdateApk; it is null until a check has
     * completed.
     */
    private String downloadUrl;
    /**
     * Message codes handled by mHandler.
     */
    private static final int DOWNLOAD_UPDATE = 100;
    private static final int DOWNLOAD_SUCCESS = 101;
    private static final int DOWNLOAD_FAIL = 102;
    private long startTime = System.currentTimeMillis();
    /**
     * Starts the APK download through a new UpdateUtils on each call, replacing the previous
     * instance in updateUtils. The paused callback is ignored. Success only shows a message and
     * does not call installApk.
     */
    @SuppressLint("CheckResult")
    public void downloadUpdateApk() {
        // Copied into a local, so the download uses the link present at call time.
        String downloadUrl = this.downloadUrl;

        updateUtils = new UpdateUtils(new UpdateUtils.OnProgressListener() {
            @Override
            public void prepare(int progress, int code) {
                if(isAttachedView()) {
                    mViewWR.get().showUpdateProgressDialog();
                }
            }

            @Override
            public void success() {
                if(isAttachedView()) {
                    mViewWR.get().showMsg("下载成功");
                }
            }

            @Override
            public void paused(int progress, int code) {

            }

            @Override
            public void fail() {
                if(isAttachedView()) {
                    mViewWR.get().showFail();
                }
            }

            @Override
            public void getProgress(int bytesRead, int contentLength) {
                if(isAttachedView()) {
                    mViewWR.get().showDownloadApkProgress(bytesRead, contentLength);
                }
            }
        });

        updateUtils.downloadApk(downloadUrl, context);
    }


    //安装apk
    protected void installApk() {
        //android 7.0 行为限制问题  这里进行适配 解决自动安装
        try {

            // Builds an ACTION_VIEW intent for the APK named talkpicture.apk in the root of
            // external storage, which must already hold the downloaded file.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            File apkPath = new File(Environment.getExternalStorageDirectory().
                    getAbsolutePath() + "/talkpicture.apk");
            //对 SDK进行判断
            Uri packageUri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                // 1.参数 上下文 2. authority - 与<provider>的“android:authorities”相匹配的字符串标识符 3. file - 包可信任区域内的文件路径
                packageUri = FileProvider.getUriForFile(context, "com.zalletra.talkpicture.fileprovider", apkPath);
            } else {
                packageUri = Uri.fromFile(apkPath);
            }
            if (Build.VERSION.SDK_INT >= 24) {                                          // 添加一个临时权限标志，以后可能会由Intent的接收者授予。
                // Without this grant, the installer could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception e) {
            // Any failure here, such as a missing provider or installer, is only printed, so the
            // user sees no message.
            e.printStackTrace();
        }
    }
    /**
     * Runs on the looper of the thread that created the presenter and routes download messages to
     * the view; a success message both reports and calls installApk.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressLint("CheckResult")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DOWNLOAD_UPDATE:

                  // The value stored under bytesRead goes into totalLength and the one under
                  // contentLength into curProgress, and they are passed to the view in that order.
                  long  totalLength = msg.getData().getLong("bytesRead");
                  long curProgress = msg.getData().getLong("contentLength");
                    if(isAttachedView()) {
                        mViewWR.get().showDownloadApkProgress(totalLength, curProgress);
                    }

                    break;

                case DOWNLOAD_SUCCESS:
                    if(isAttachedView()) {
                        mViewWR.get().showMsg("下载成功");
                    }
                    installApk();
                    break;

                case DOWNLOAD_FAIL:
                    if(isAttachedView()) {
                        mViewWR.get().showMsg("下载失败了");
                    }
                    break;
            }
        }
    };

}
