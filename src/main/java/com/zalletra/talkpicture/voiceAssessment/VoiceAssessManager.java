/*
 * Manages one shared speech-scoring engine and its authorization. Setting a result listener starts
 * a background thread that configures a SingEngine for the cloud service, creates it and then asks
 * the app's API for a warrant. A successful reply gives the warrant and its expiry to the engine
 * and notifies the init listener. The engine can also call back for a new warrant, which sends the
 * same request again. The context is held weakly, request subscriptions are collected so they can
 * be cancelled, and release tears all of this down and clears the singleton.
 */
package com.zalletra.talkpicture.voiceAssessment;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import com.xs.utils.AiUtil;
import com.xs.utils.LogUtil;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.voiceAssessment.bean.AuthenticationResult;
import com.zalletra.talkpicture.voiceAssessment.config.UserInfoConfig;
import com.zalletra.talkpicture.voiceAssessment.impl.InitEngineListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VoiceAssessManager {
    private static final String TAG = "VoiceAssessManager";
    /**
     * The shared instance, created by the first getInstance call and set back to null by release.
     */
    private static VoiceAssessManager instance;

    /**
     * Held weakly so the long-lived singleton does not keep its context alive. Any use may find it
     * collected, which is why isContextAvailable is checked first.
     */
    private WeakReference<Context> contextRef;
    /**
     * Assigned on the init thread and stays null until that thread reaches newInstance. Until
     * then, requestWarrantId returns early.
     */
    private SingEngine singEngine = null;
    /**
     * Collects warrant-request subscriptions so release can cancel them. It is null after release.
     */
    protected CompositeDisposable disposables;
    private ResultListener resultListener;

    public VoiceAssessManager(Context context) {
        contextRef = new WeakReference<>(context);
        this.disposables = new CompositeDisposable();
    }

    private Thread initThread;

    private InitEngineListener initListener;

    /**
     * Only the context from the first call is kept. Later calls return the same manager whatever
     * context they pass, until release clears it.
     */
    public static synchronized VoiceAssessManager getInstance(Context context) {
        LogUtil.e(TAG, "getInstance voiceAssessManager = " + instance);
        if (instance == null) {
            instance = new VoiceAssessManager(context);
        }
        return instance;
    }

    public void setInitListener(InitEngineListener initListener) {
        this.initListener = initListener;
    }

    public SingEngine getSingEngine(){
        return singEngine;
    }

    /**
     * initEngine does nothing until a listener is set. Every call that passes its checks starts a
     * new init thread that builds a new engine.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        initEngine();
    }

    private void initEngine() {
        if (!isContextAvailable() || resultListener == null) {
            return;
        }

        LogUtil.e(TAG, "initEngine ");
        // A stored app id is used when present; a null or empty one falls back to the configured
        // constant.
        String appId = SpStoreUtils.getString(contextRef.get(), "en_appid_key");

        if (TextUtils.isEmpty(appId)) appId = UserInfoConfig.APP_ID;

        // Copied into an effectively final local so the anonymous thread can capture it.
        String finalAppId = appId;
        initThread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // A release before this runs leaves no context; the lookup then fails here.
                    String path =AiUtil.getFilesDir(contextRef.get().getApplicationContext()).getPath() + "/record/";
                    singEngine = SingEngine.newInstance(contextRef.get());
                    singEngine.setListener(resultListener);
                    singEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    singEngine.setWavPath(path);
                    OffLineSourceEnum source = OffLineSourceEnum.SOURCE_EN;
                    singEngine.setOffLineSource(source);
                    singEngine.setServerTimeout(10L);

                    // The config is built from the app id and secret key and applied before
                    // createEngine runs.
                    JSONObject jsonObject = singEngine.buildInitJson(finalAppId, UserInfoConfig.SECRET_KEY);
                    singEngine.setNewCfg(jsonObject);

                    // Whenever the engine reports that its warrant needs updating, the same
                    // request is sent again.
                    singEngine.setWarrantIdNeedUpdateCallback(() -> requestWarrantId());

                    singEngine.createEngine();

                    // The first warrant is requested only after createEngine. By then singEngine
                    // is set, so the null check in requestWarrantId passes.
                    requestWarrantId();
                } catch (Exception e) {
                    // Any setup failure is printed and swallowed. The init listener is then never
                    // called.
                    e.printStackTrace();
                }
            }
        };
        initThread.start();
    }

    /**
     * Posts the member id and device IP to the authorize endpoint on the io scheduler and handles
     * the reply on the main thread. It returns silently when there is no engine yet or no context.
     */
    public void requestWarrantId() {
        LogUtil.e(TAG, " getWarrantIdService mSingEngine = " + singEngine);
        if (singEngine == null) return;

        if (!isContextAvailable()) return;

        // The member id is read through the application instance, not through contextRef.
        String memberId = SpStoreUtils.getString(AppAppaction.instance, "user_constant_member_id");

        RetrofitClient.getInstance(contextRef.get()).getApiService()
                .authorizeAudio(memberId, NetUtils.getIpAddress(contextRef.get()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack() {
                    @Override
                    public void onStart(Disposable d) {
                        // Registered so that release can dispose of a request that is still
                        // pending.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The cast assumes the API delivers an AuthenticationResult.
                        AuthenticationResult authenticationResult = (AuthenticationResult) object;
                        handleResult(authenticationResult);
                    }

                    // Failure and finish do nothing. A failed request leaves the engine without a
                    // warrant, and the init listener is not called.
                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable errorMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }


                    public void handleResult(AuthenticationResult result) {
                        if (result == null) {
                            LogUtil.e(TAG, "鉴权失败 result = " + result);
                            return;
                        }

                        // Only a return code of "0" counts as success. Any other code is logged
                        // together with its message.
                        if ("0".equals(result.getReturnCode())) {
                            LogUtil.e(TAG, "鉴权成功");
                            String warrant_id = result.getData().getWarrant_id();
                            // The expiry arrives as a string and is parsed to a long. A
                            // non-numeric value throws NumberFormatException inside this callback.
                            long expire_at = Long.parseLong(result.getData().getExpire_at());
                            singEngine.setAuthInfo(warrant_id, expire_at);
                            if (initListener != null) {
                                initListener.onEngineReady();
                            }
                        } else {
                            LogUtil.e(TAG, "鉴权失败 code = " + result.getReturnCode() + " / msg = " + result.getReturnMsg());
                        }
                    }
                });
    }

    /**
     * 释放资源
     */
    public void release() {
        // The engine is deleted and the static instance dropped, so the next getInstance builds a
        // new manager with no listeners set.
        if (isContextAvailable()) {
            contextRef.clear();
            contextRef = null;
        }
        // Disposing cancels any warrant request still in flight, so its result is not delivered
        // after release.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (singEngine != null) {
            singEngine.deleteSafe();
            singEngine = null;
        }
        if (instance != null) {
            instance = null;
        }
    }


    /**
     * True only while a reference exists and its Context has not been collected.
     */
    private boolean isContextAvailable() {
        return contextRef != null && contextRef.get() != null;
    }

}
