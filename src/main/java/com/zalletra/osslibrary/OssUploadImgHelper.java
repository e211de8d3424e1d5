/*
 * Uploads one or more local images to an OSS bucket one after another and reports the resulting
 * URLs. A caller gets an instance from getIntent, sets an Activity context, purpose, member id,
 * images and listener, then calls runUpload. If no OSS client exists yet, runUpload first fetches
 * temporary credentials from the backend (getOssKey), builds the client in createOSS and re-enters
 * itself. ossUpload then puts image 0 and, from each success callback, starts the next index until
 * imgSize is reached. Listener calls are posted to the Activity's UI thread, and release drops the
 * context, cancels pending work and empties the lists.
 */
package com.zalletra.osslibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.osslibrary.bean.ResOSSKeyBean;
import com.zalletra.osslibrary.net.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OssUploadImgHelper {

    private static final String TAG = "OssUploadImgHelper";

    private static final String RESOURCE_TYPE = "pic";
    private static final String PLATFORM_TYPE = "android";
    private static final String BUCKET_NAME = "ysx-sts-upload";


    private OSS oss = null; // oss上传操作实例
    /**
     * Set from the credential response's domain name; it is both the OSSClient endpoint and the
     * prefix of every URL passed to the listener.
     */
    private String ENDPOINT; // oss 服务域名
    private String UPLOAD_PATH_PREFIX; // 上传路径前缀
    private Context context;
    private CompositeDisposable disposables;

    private List<String> uploadImgList = new ArrayList<>(); // 上传图片集合
    /**
     * Drives how many indexes the upload chain visits, independently of the list's size, so it
     * must not exceed the number of entries in uploadImgList.
     */
    private int imgSize = 0; // 上传图片数


    private String purposeType; // 上传用途
    /**
     * URLs of the images finished so far in the current batch, in upload order; the two image
     * setters empty it so a new batch starts fresh.
     */
    private List<String> ossImgPathList = new ArrayList<>();
    private String memberId; // 用户id
    private OssUploadListener ossUploadListener; // 监听回调
    /**
     * Holds only the most recent put, which is what release cancels.
     */
    private OSSAsyncTask task;

    /**
     * Returns a fresh instance on each call; nothing is shared between helpers.
     */
    public static OssUploadImgHelper getIntent(){
        LogUtil.e(TAG, "initOSSUploadImgHelper");
        return new OssUploadImgHelper();
    }

    /**
     * After this, callbacks still arriving from the SDK find no context and are dropped, so the
     * listener hears nothing more and the chain does not advance.
     */
    public void release(){
        LogUtil.e(TAG, "release -- 执行 -- ");
        if(context != null){
            context = null;
        }

        if(disposables != null){
            disposables.clear();
            disposables = null;
        }

        if(task != null){
            task.cancel();
            task = null;
        }

        if(oss != null){
            oss = null;
        }

        // allUploadSuccess is handed a copy, so clearing this list leaves the listener's URLs.
        if(ossImgPathList != null){
            ossImgPathList.clear();
            ossImgPathList = null;
        }


        if(uploadImgList != null){
            uploadImgList.clear();
            uploadImgList = null;
        }
    }

    // 上传图片
    public void runUpload(){
        // Credentials are fetched only while no client exists; once createOSS builds one it calls
        // back here with the client set, so the list check below runs on that second pass.
        if(oss == null){
            LogUtil.e(TAG, "run --- oss" + oss);
            // Clearing disposes any earlier credential request still running, so only one can
            // complete.
            if(disposables != null)
                disposables.clear();
            getOssKey(true);
            return ;
        }

        if(uploadImgList == null || uploadImgList.size() <= 0){
            LogUtil.e(TAG, "run--- 图片集合 ---" + uploadImgList + "/" + (uploadImgList == null ? 0 : uploadImgList.size()));
            return ;
        }

        ossUpload(0);
    }

    // 上传操作请求方法
    public void ossUpload(final int postion){
        LogUtil.e(TAG, "ossUpload");
        // Object name is prefix, current millis, member id, index and the literal "8.jpg"; e.g.
        // prefix "p/", millis 123, member "42", index 1 gives "p/1234218.jpg".
        final String imgName = UPLOAD_PATH_PREFIX + String.valueOf(System.currentTimeMillis())+memberId+postion+"8.jpg";

        // The bucket is fixed; the list entry is used as the local file path to read.
        PutObjectRequest putObjectRequest = new PutObjectRequest(BUCKET_NAME, imgName, ""+ uploadImgList.get(postion));

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e(TAG, "onProgress oss --- currentSize: " + currentSize + " totalSize: " + totalSize + "/" + postion + "/"+imgName);
                // Read into a local once so the null check and the Activity cast see the same
                // value even if release runs meanwhile; the context must be an Activity or the
                // cast fails.
                final Context ctx = context;
                if(ctx != null) ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ossUploadListener != null)
                            ossUploadListener.ossProgress(request, currentSize, totalSize);
                    }
                });
            }
        });

        task =  oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.e(TAG, "onSuccess oss --- task_" + imgName + "//_"+ postion+"//_//_"+imgSize);
                // pos is the number of images finished; with imgSize 3, index 2 succeeding gives
                // pos 3, which ends the chain instead of starting another put.
                final int pos = postion + 1;
                final Context ctx = context;
                if(ctx != null) ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ossUploadListener != null)
                            ossUploadListener.ossSuccess(pos);

                        // release sets the list to null, so it is rebuilt here before the URL is
                        // appended.
                        if(ossImgPathList == null)
                            ossImgPathList = new ArrayList<>();
                        ossImgPathList.add(ENDPOINT+"/"+imgName);
                        // The next put is started from the UI-thread runnable, so with no context
                        // no further image is uploaded.
                        if(pos < imgSize)
                            ossUpload(pos);
                        else{
                            if(ossUploadListener != null)
                                ossUploadListener.allUploadSuccess(new ArrayList<>(ossImgPathList));
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtil.e(TAG, "onFailure oss ---" + request.toString());
                final Context ctx = context;
                if(ctx != null) ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ossUploadListener != null)
                            ossUploadListener.ossFailure();
                    }
                });
                // The remaining details are only logged, on the SDK's callback thread rather than
                // the UI thread.
                if (request != null) {
                    Log.e(TAG,"RawMessage(request)"+request.toString());
                }

                if (clientException != null) {
                    clientException.printStackTrace();
                    Log.e(TAG,"RawMessage(clientExcepion)"+clientException.getMessage());
                }

                if (serviceException != null) {
                    Log.e(TAG,"RawMessage(ErrorCode)"+serviceException.getErrorCode());
                    Log.e(TAG,"RawMessage(RequestId)"+serviceException.getRequestId());
                    Log.e(TAG,"RawMessage(HostId)"+serviceException.getHostId());
                    Log.e(TAG,"RawMessage(serviceException)"+serviceException.getRawMessage());
                }
            }
        });
    }

    // 1： 获取阿里云秘钥
    public void getOssKey(final boolean isUploadImg){
        LogUtil.e(TAG, "getOss --- start --" + RESOURCE_TYPE+"//"+PLATFORM_TYPE+"//"+purposeType);
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the listener's ossKeyFail is also called there.
        RetrofitClient.getInstance(context).getApiService()
                .appOssAccessAuthority(RESOURCE_TYPE,PLATFORM_TYPE,purposeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResOSSKeyBean>() {
                    @Override
                    public void onSuccess(ResOSSKeyBean o) {
                        LogUtil.e(TAG, "getOss --- onSuccess --" + o);
                        // Only a return code of "0" counts as success; anything else, or a null
                        // response, reports ossKeyFail and leaves oss null.
                        if(o != null && "0".equals(o.getReturnCode())){
                            ResOSSKeyBean.DataBean dataBean = o.getData();
                            ENDPOINT = dataBean.getDomainName();
                            UPLOAD_PATH_PREFIX = dataBean.getUploadPathPrefix();
                            createOSS(isUploadImg, dataBean.getAccessKeyId(), dataBean.getAccessKeySecret(), dataBean.getSecurityToken(), dataBean.getExpiration());
                        }else {
                            if(ossUploadListener != null)
                                ossUploadListener.ossKeyFail();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {
                        LogUtil.e(TAG, "getOss --- onFailure --" + e.toString());
                        if(ossUploadListener != null)
                            ossUploadListener.ossKeyFail();
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // disposables exists only after setContext, so that must be called before
                        // any credential request.
                        disposables.add(d);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    // 2：用临时密钥创建 oss 组件
    private void createOSS(final boolean isUploadImg, final String ossAK, final String ossSK, final String ossToken, final String ossExpiration) {
        // The provider always returns the same token built from this one response; if constructing
        // it throws, the SDK receives null.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                try {
                    return new OSSFederationToken(ossAK, ossSK, ossToken, ossExpiration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // Needs context and ENDPOINT, both set before this point by setContext and the credential
        // response.
        oss = new OSSClient(context, ENDPOINT, credentialProvider);
        if(isUploadImg)
            runUpload();

    }

    /**
     * Replaces the disposable container on each call; the context is later cast to Activity for
     * UI-thread posting.
     */
    public OssUploadImgHelper setContext(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();

        return this;
    }

    /**
     * Read only when credentials are fetched, which happens only while no client exists, so
     * changing it afterwards does not affect an existing client.
     */
    public OssUploadImgHelper setPurposeType(@ImgUploadPurposType String purposeType) {
        this.purposeType = purposeType;
        return this;
    }
    /**
     * Embedded in each object name between the timestamp and the index.
     */
    public OssUploadImgHelper setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    /**
     * A non-empty path replaces the list's contents with that single entry and sets the count to
     * 1; otherwise only the count drops to 0.
     */
    public OssUploadImgHelper setUploadImgPath(String imagePath){
        if(imagePath != null && !"".equals(imagePath)){
            if(uploadImgList != null && uploadImgList.size() > 0)
                uploadImgList.clear();
            if(uploadImgList != null) uploadImgList.add(imagePath);
            imgSize = 1;
        }else
            imgSize = 0;

        if(ossImgPathList != null)
            ossImgPathList.clear();
        return this;
    }
    /**
     * @param uploadImgList 上传图片路径集合
     * @param imgSize 图片数量
     */
    public OssUploadImgHelper setUploadImgList(List<String> uploadImgList, int imgSize) {
        // Keeps the caller's list itself, so later changes to it affect which files the chain
        // reads.
        this.uploadImgList = uploadImgList;
        this.imgSize = imgSize;

        if(ossImgPathList != null)
            ossImgPathList.clear();
        return this;
    }

    /**
     * 设置监听器
     * @param ossUploadListener
     */
    public void setOssUploadListener(OssUploadListener ossUploadListener){
        this.ossUploadListener = ossUploadListener;
    }

    /**
     * All methods are called on the main thread: ossSuccess gets the count of finished images,
     * ossFailure fires once when a put fails, and allUploadSuccess gets the URLs in upload order.
     */
    public interface OssUploadListener {
        void ossKeyFail();
        void ossProgress(PutObjectRequest request, long currentSize, long totalSize);
        void ossSuccess(int pos);
        void ossFailure();
        void allUploadSuccess(List<String> ossImgPathList);
    }
}
