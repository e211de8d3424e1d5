/*
 * Bridges a WebView page to a speech-scoring engine, which is reached through VoiceAssessManager.
 * The page calls the JavascriptInterface methods with JSON that names a callback in "cb". Each
 * call returns a code/data JSON string at once, while engine events arrive later through the
 * listener set in initSingEngine. Those events are turned into JSON and passed to the most
 * recently named callback through evaluateJs. Long-sentence runs also arm an aspect-driven
 * automatic stop, which stopRecord and release cancel. The flags recording, stopRequested and
 * longSent are shared between the page calls and the engine callbacks and decide how results are
 * labelled.
 */
package com.zalletra.talkpicture.voiceAssessment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.constraint.ResultBody;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xs.SingEngine;
import com.xs.impl.OnRealTimeResultListener;
import com.zalletra.aopapply.delay.annotation.Delay;
import com.zalletra.aopapply.delay.annotation.DelayCancel;
import com.zalletra.aopapply.delay.aspect.DelayCancelAspect;
import com.zalletra.library.utils.JsonUtil;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.util.JsonUtilN;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评jsbridge
 */
public class VoiceAssessJavaScriptInterface {
    private WebView webView;
    private String memberId;
    private Activity activity;
    private Handler handler;
    private RxPermissions rxPermissions;
    private boolean feedbackEnabled = true;//测评时feedback参数，true传1；false传0
    private SingEngine singEngine;
    /**
     * Set only by handleReady; until then startAssessment refuses to start and re-registers the
     * listeners instead.
     */
    private boolean engineReady = false;
    private String callbackName = "";//回调的js方法名称
    private boolean longSent;//是否是长对话类型
    private boolean recording = false;//是否开始过录音
    private boolean stopRequested = false;//是否手动点击过结束录音
    private String audioUrl;//录音地址
    /**
     * One object reused by both result builders, so every returned string holds the code and data
     * of the latest call.
     */
    private JSONObject resultJson;
    private VoiceAssessManager voiceAssessManager;
    /**
     * Holds the outcome of the permission-gated start, which startRecord cannot return because
     * that start happens later.
     */
    private String lastResult;

    public VoiceAssessJavaScriptInterface(Activity mActivity, WebView webView) {
        this.activity = mActivity;
        this.webView = webView;
        memberId = SpStoreUtils.getString(AppAppaction.instance, "user_constant_member_id");
        rxPermissions = new RxPermissions((FragmentActivity) mActivity);
        resultJson = new JSONObject();
        voiceAssessManager = VoiceAssessManager.getInstance(activity);
        initSingEngine();
    }

    /**
     * Does nothing once release has cleared the manager.
     */
    public void stopManager() {
        if (voiceAssessManager != null) {
            voiceAssessManager.requestWarrantId();
        }
    }

    /**
     * 开始录音
     */
    @JavascriptInterface // 一定要写， 否则 js 调用填充错误
    @SuppressLint("CheckResult")
    public String startRecord(final String json) {
        // A missing or malformed "cb" returns an error string at once, and the permission is never
        // requested.
        LogUtil.e(TAG, "js startRecord json = " + json);
        callbackName = "";
        audioUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("cb");
        } catch (JSONException e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
        // The permission request is posted to the main looper, so it always runs on the UI thread
        // even though JavaScript calls arrive on another thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (rxPermissions != null) {
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(isOpen -> {
                    LogUtil.e(TAG, "js startRecord rxPermissions isOpen= " + isOpen);
                    if (isOpen) {
                        lastResult = startAssessment(json);
                    } else {
                        handleError(70006);
                    }
                });
            }
        });
        // This return only says the request was scheduled; if the permission is denied, the page
        // learns it through the error callback with 70006.
        lastResult = getResultJsonSuccess("");
        return lastResult;
    }

    /**
     * "refText" is read even for long sentences, so leaving it out fails the parse there too.
     * Example: coreType "2" takes the long-sentence path and ignores refText and rank. Any other
     * coreType scores refText at the given rank.
     */
    private String startAssessment(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("cb");
            String coreType = jsonObject.getString("coreType");
            longSent = "2".equals(coreType);
            String refText = jsonObject.getString("refText");
            String rankString = "";
            // A missing "rank" key defaults to 100. A present but empty "rank" also ends up as
            // 100, through the isEmpty check below. A non-numeric value throws
            // NumberFormatException, which the catch below reports as an error.
            boolean hasRand = jsonObject.has("rank");
            if (hasRand) {
                rankString = jsonObject.getString("rank");
            } else {
                rankString = "100";
            }
            int rank = 100;
            if (!TextUtils.isEmpty(rankString)) {
                rank = Integer.parseInt(rankString);
            }
            // Re-registers the listeners so that a later onReady can set engineReady, reports
            // 70002 to the page, and returns an error for this attempt.
            if (!engineReady) {
                initSingEngine();
                handleError(70002);
                return getResultJsonError("测评工具未初始成功,稍后重试");
            }
            if (longSent) {
                return startEnCnLongSent();
            } else {
                return startEnCnSent(refText, rank);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }

    /**
     * 结束录音
     */
    @JavascriptInterface // 一定要写， 否则 js 调用填充错误
    public String stopRecord(final String json) {
        LogUtil.e(TAG, "js stopRecord ");
        callbackName = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("cb");
            // Marks the stop as user-initiated, so the next handleResult labels its output
            // "success" rather than "timeOutResult".
            stopRequested = true;
            // For long sentences, the pending 299-second automatic stop is cancelled before the
            // manual stop.
            if (longSent) {
                delayEnCnLongSentCancel();
            }
            // Success here only means stop() was issued; the scored result comes later through
            // onResult.
            return stopEvaluation();
        } catch (JSONException e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }

    /**
     * 回放录音
     */
    @JavascriptInterface // 一定要写， 否则 js 调用填充错误
    public String playBack(final String json) {
        LogUtil.e(TAG, "js playBack ");
        callbackName = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("cb");
            // Also set by playback calls, so a result that arrives afterwards is labelled
            // "success".
            stopRequested = true;
            return playBackRecord();
        } catch (JSONException e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }

    /**
     * 停止回放录音
     */
    @JavascriptInterface // 一定要写， 否则 js 调用填充错误
    public String stopPlayBack(final String json) {
        LogUtil.e(TAG, "js stopPlayBack ");
        callbackName = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("cb");
            stopRequested = true;
            return stopPlayBackRecord();
        } catch (JSONException e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }

    /**
     * Reports the start only while recording is true. The start methods set that flag just before
     * calling start(), and stopEvaluation clears it.
     */
    private void handleBegin() {
        LogUtil.e(TAG, "cb callBackBegin");
        if (recording) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "success");
                jsonObject.put("content", "成功开始录音测评");
                evaluateJs(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "cb callBackBegin error = " + e.toString());
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void handleResult(JSONObject msg) {
        LogUtil.e(TAG, "cb callBackResult msg = " + msg.toString());
        try {
            String content = msg.getString("result");
            String url = msg.getString("audioUrl");
            String overAll = JsonUtil.getFieldValue(content, "overall");
            String audioTime = JsonUtil.getFieldValue(content, "wavetime");
            audioUrl = url;
            JSONArray array = null;
            if (longSent) {
                array = JsonUtilN.getJsonArray(content, "wrd_details");
            } else {
                array = JsonUtilN.getJsonArray(content, "details");
            }
            JSONObject resultJsonObject = new JSONObject();
            // User stops produce "success". Automatic stops (the delay, record length out, back
            // VAD timeout) clear the flag first and so produce "timeOutResult".
            if (stopRequested) {
                resultJsonObject.put("type", "success");
            } else {
                resultJsonObject.put("type", "timeOutResult");
            }
            if (array != null) {
                resultJsonObject.put("content", array);
            }
            resultJsonObject.put("overAll", overAll);
            resultJsonObject.put("audioUrl", url);
            resultJsonObject.put("audioTime", audioTime);
            evaluateJs(resultJsonObject);
            // Cleared after each result so the label does not carry over to the next run.
            stopRequested = false;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "cb callBackResult error = " + e.toString());
        }
    }

    @SuppressLint("LongLogTag")
    private void handleRealTimeEval(JSONObject msg) {
        LogUtil.e(TAG, "cb callBackRealTimeEval msg = " + msg.toString());
        try {
            String content = msg.getString("result");
            String url = null;
            JSONArray array = null;
            if (msg.has("audioUrl")) {
                url = msg.getString("audioUrl");
            }
            if (longSent) {
                array = JsonUtilN.getJsonArray(content, "wrd_details");
            } else {
                array = JsonUtilN.getJsonArray(content, "realtime_details");
            }
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("type", "realTimeEval");
            if (!TextUtils.isEmpty(url)) {
                resultJsonObject.put("audioUrl", url);
            }
            if (array != null) {
                resultJsonObject.put("content", array);
            }
            evaluateJs(resultJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "cb callBackRealTimeEval error = " + e.toString());
        }
    }

    /**
     * End events reach the page through the real-time path, typed "realTimeEval".
     */
    private void handleEnd(ResultBody msg) {
        LogUtil.e(TAG, "cb callBackEnd msg = " + msg.toString());
        handleRealTimeEval(msg.a());
    }

    private void handleFrontVadTimeOut() {
        LogUtil.e(TAG, "cb callBackFrontVadTimeOut");
    }

    /**
     * Only clears the flag and does not stop the engine, so a later result is labelled
     * "timeOutResult".
     */
    private void handleBackVadTimeOut() {
        LogUtil.e(TAG, "cb callBackBackVadTimeOut");
        stopRequested = false;
    }

    /**
     * Clears the flag before stopping, so the resulting score is labelled "timeOutResult".
     */
    private void handleRecordLengthOut() {
        LogUtil.e(TAG, "cb callBackRecordLengthOut");
        stopRequested = false;
        stopEvaluation();
    }

    /**
     * The only place engineReady becomes true; it also picks up the engine the manager now holds.
     */
    private void handleReady() {
        engineReady = true;
        LogUtil.e(TAG, "cb callBackReady");
        singEngine = voiceAssessManager.getSingEngine();
    }

    private void handlePlayCompleted() {
        LogUtil.e(TAG, "cb callBackPlayCompeleted");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "success");
            evaluateJs(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "cb callBackPlayCompeleted error = " + e.toString());
        }
    }

    private void handleRecordStop() {
        LogUtil.e(TAG, "cb callBackRecordStop");
    }

    /**
     * The switch runs side effects for a few codes, and then every code, listed or not, is sent to
     * the page. Example: 70006 produces {"type":"error","content":"70006"}. Code 40092 stops the
     * engine, 70017 calls requestWarrantId, and 0 resets the recording flags only while recording.
     */
    private void handleError(int resultCode) {
        LogUtil.e(TAG, "handleEndError resultCode = " + resultCode);
        switch (resultCode) {
            case 70017:
                if (voiceAssessManager != null) {
                    voiceAssessManager.requestWarrantId();
                }
                break;
            case 40092:
                stopEvaluation();
                break;
            case 0:
                if (recording) {
                    recording = false;
                    stopRequested = false;
                }
                break;
        }
        JSONObject eJson = new JSONObject();
        try {
            eJson.put("type", "error");
            eJson.put("content", String.valueOf(resultCode));
            evaluateJs(eJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early if the manager is null, leaving no listener registered. The init listener
     * refreshes singEngine whenever the manager reports a new engine. The final lookup may still
     * give null before the engine is ready.
     */
    private void initSingEngine() {
        LogUtil.e(TAG, "initSingEngine voiceAssessManager = " + voiceAssessManager);
        if (voiceAssessManager == null) {
            return;
        }
        voiceAssessManager.setResultListener(new OnRealTimeResultListener() {
            @Override
            public void onBegin() {
                handleBegin();
            }

            @Override
            public void onResult(JSONObject msg) {
                handleResult(msg);
            }

            @Override
            public void onRealTimeEval(JSONObject msg) {
                handleRealTimeEval(msg);
            }

            @Override
            public void onEnd(ResultBody msg) {
                handleEnd(msg);
            }

            @Override
            public void onUpdateVolume(int volume) {
                onUpdateVolume2(volume);
            }

            @Override
            public void onFrontVadTimeOut() {
                handleFrontVadTimeOut();
            }

            @Override
            public void onBackVadTimeOut() {
                handleBackVadTimeOut();
            }

            @Override
            public void onRecordingBuffer(byte[] readBytes, int iBufSize) {
                onRecordingBuffer2(readBytes, iBufSize);
            }

            @Override
            public void onRecordLengthOut() {
                handleRecordLengthOut();
            }

            @Override
            public void onReady() {
                handleReady();
            }

            @Override
            public void onPlayCompeleted() {
                handlePlayCompleted();
            }

            @Override
            public void onRecordStop() {
                handleRecordStop();
            }
        });
        voiceAssessManager.setInitListener(() -> {
            LogUtil.e(TAG, "updateSingEngine");
            singEngine = voiceAssessManager.getSingEngine();
        });
        singEngine = voiceAssessManager.getSingEngine();
    }

    private void onUpdateVolume2(int volume) {

    }

    private void onRecordingBuffer2(byte[] readBytes, int iBufSize) {

    }

    private static final String TAG = "VoiceAssessJavaScriptInterface";
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once from the static initializer, so both static join point parts exist before either
     * aspect-routed method is called.
     */
    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("VoiceAssessJavaScriptInterface.java", VoiceAssessJavaScriptInterface.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delayEnCnLongSent", "com.zalletra.talkpicture.voiceAssessment.VoiceAssessJavaScriptInterface", "", "", "", "void"), 611);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delayEnCnLongSentCancel", "com.zalletra.talkpicture.voiceAssessment.VoiceAssessJavaScriptInterface", "", "", "", "void"), 621);
    }


    /**
     * 长对话测评开始后，延时299秒自动停止
     */
    @Delay(delay = 299, timeUnit = TimeUnit.SECONDS, key = "delayEnCnLongSent", async = true)
    public void delayEnCnLongSent() {
        try {
            org.aspectj.lang.JoinPoint makeJP = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this);
            com.zalletra.aopapply.delay.aspect.DelayAspect aspectOf = com.zalletra.aopapply.delay.aspect.DelayAspect.aspectOf();
            org.aspectj.lang.ProceedingJoinPoint linkClosureAndJoinPoint = new VoiceAssessJavaScriptInterface$AjcClosure1(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = VoiceAssessJavaScriptInterface.class.getDeclaredMethod("delayEnCnLongSent", new Class[0]).getAnnotation(Delay.class);
                ajc$anno$0 = annotation;
            }
            aspectOf.doDelayMethod(linkClosureAndJoinPoint, (Delay) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The delayed body. Clearing stopRequested before stopping makes the long-sentence result
     * arrive as "timeOutResult".
     */
    static final void ajc$inlineAccessMethod$com_zalletra_talkpicture_voiceAssessment_VoiceAssessJavaScriptInterface$delayEnCnLongSent(VoiceAssessJavaScriptInterface voiceAssessJavaScriptInterface, org.aspectj.lang.JoinPoint joinPoint) {
        LogUtil.e(TAG, "delayEnCnLongSent : >>>>>" + Thread.currentThread().getName());
        voiceAssessJavaScriptInterface.stopRequested = false;
        voiceAssessJavaScriptInterface.stopEvaluation();
    }

    /**
     * 取消长对话测评的延时停止
     */
    @DelayCancel(key = "delayEnCnLongSent")
    public void delayEnCnLongSentCancel() {
        try {
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = VoiceAssessJavaScriptInterface.class.getDeclaredMethod("delayEnCnLongSentCancel", new Class[0]).getAnnotation(DelayCancel.class);
                ajc$anno$1 = annotation;
            }
            DelayCancelAspect.aspectOf().doDelayAwayMethod(new VoiceAssessJavaScriptInterface$AjcClosure3(new Object[]{this, org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_1, this, this)}).linkClosureAndJoinPoint(69648), (DelayCancel) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void ajc$inlineAccessMethod$com_zalletra_talkpicture_voiceAssessment_VoiceAssessJavaScriptInterface$delayEnCnLongSentCancel(VoiceAssessJavaScriptInterface voiceAssessJavaScriptInterface, org.aspectj.lang.JoinPoint joinPoint) {
        LogUtil.e(TAG, "delayEnCnLongSentCancel : >>>>");
    }

    /**
     * Tries the manager once more when no engine is held, and returns an error if there is still
     * none. The config is passed through buildStartJson with memberId, and the object that comes
     * back is what setStartCfg receives.
     */
    private String startEnCnSent(String refText, int rank) {
        if (singEngine == null) {
            singEngine = voiceAssessManager.getSingEngine();
        }
        LogUtil.e(TAG, "fun startEnCnSent ");
        if (singEngine == null) {
            return getResultJsonError("测评工具对象为空");
        }
        try {
            JSONObject json = new JSONObject();
            json.put("coreType", "cn.sent.score");
            json.put("refText", refText);
            json.put("rank", rank);
            json.put("symbol", 0);
            // Example: feedbackEnabled true sends 1 and false sends 0.
            int fb = feedbackEnabled ? 1 : 0;
            json.put("feedback", fb);
            json = singEngine.buildStartJson(memberId, json);
            singEngine.setStartCfg(json);
            // Set before start() so that handleBegin, which reports only while recording, sends
            // the start notice.
            recording = true;
            singEngine.start();
            return getResultJsonSuccess("");
        } catch (Exception e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }

    /**
     * 开始录音测评:中文长对话录音测评
     */
    private String startEnCnLongSent() {
        if (singEngine == null) {
            singEngine = voiceAssessManager.getSingEngine();
        }
        LogUtil.e(TAG, "fun startEnCnLongSent ");
        if (singEngine == null) {
            return getResultJsonError("测评工具对象为空");
        }
        try {
            JSONObject json = new JSONObject();
            json.put("coreType", "cn.longsent.rec");
            json.put("symbol", 0);
            int fb = feedbackEnabled ? 1 : 0;
            json.put("feedback", fb);
            json = singEngine.buildStartJson(memberId, json);
            singEngine.setStartCfg(json);
            recording = true;
            singEngine.start();
            // Arms the automatic stop only after start() returns without throwing. An exception
            // here returns an error before it is scheduled.
            delayEnCnLongSent();
            return getResultJsonSuccess("");
        } catch (Exception e) {
            e.printStackTrace();
            return getResultJsonError(e.toString());
        }
    }


    /**
     * 停止
     *
     */
    private String stopEvaluation() {
        // recording is cleared immediately, but the score arrives later through handleResult.
        LogUtil.e(TAG, "fun stopEn ");
        if (singEngine == null) {
            return getResultJsonError("测评工具对象为空");
        }
        singEngine.stop();
        recording = false;
        return getResultJsonSuccess("");
    }

    /**
     * 回放录音
     *
     */
    private String playBackRecord() {
        LogUtil.e(TAG, "fun playBackRecord ");
        if (singEngine == null) {
            return getResultJsonError("测评工具对象为空");
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return getResultJsonError("没有测评录音");
        }
        singEngine.playback();
        return getResultJsonSuccess("");
    }

    /**
     * 停止回放录音
     *
     */
    private String stopPlayBackRecord() {
        LogUtil.e(TAG, "fun stopPlayBackRecord ");
        if (singEngine == null) {
            return getResultJsonError("测评工具对象为空");
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return getResultJsonError("没有测评录音");
        }
        singEngine.stopPlayBack();
        return getResultJsonSuccess("");
    }

    /**
     * Overwrites code and data in the shared resultJson. Example: msg "" gives the string with
     * code "200" and data "". The error variant is the same but uses "500".
     */
    private String getResultJsonSuccess(String msg) {
        LogUtil.e(TAG, "fun  getResultJsonSuccess msg = " + msg);
        try {
            resultJson.put("code", "200");
            resultJson.put("data", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "fun  getResultJsonSuccess resultJson = " + resultJson.toString());
        return resultJson.toString();
    }

    private String getResultJsonError(String msg) {
        LogUtil.e(TAG, "fun  getResultJsonError msg = " + msg);
        try {
            resultJson.put("code", "500");
            resultJson.put("data", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "fun  getResultJsonError resultJson = " + resultJson.toString());
        return resultJson.toString();
    }

    /**
     * Builds a call such as cb('{"type":"success"}') using the current callbackName, so events go
     * to whichever callback the page named last. Evaluation is posted to the WebView's thread.
     * Only API 19 and above evaluate it, and the returned value is ignored.
     */
    private void evaluateJs(JSONObject jsonObject) {
        if (webView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(callbackName).append("('").append(jsonObject.toString()).append("')");
        String message = builder.toString();
        LogUtil.e(TAG, "evaluateJS  cb = " + callbackName);
        LogUtil.e(TAG, "evaluateJS javascript:" + message);
        webView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:" + message, value -> {

                });
            }
        });
    }

    /**
     * Order: release the manager, drop the handler, cancel any pending long-sentence stop, then
     * clear the engine's default-path WAV files and delete the engine. After this, every
     * engine-dependent call returns an error.
     */
    public void release() {
        LogUtil.e(TAG, "release ev versionName = " + (singEngine != null ? singEngine.getVersionName() : null));
        if (voiceAssessManager != null) {
            voiceAssessManager.release();
            voiceAssessManager = null;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        delayEnCnLongSentCancel();
        if (singEngine != null) {
            singEngine.clearWavWithDefaultPath(activity);
            singEngine.deleteSafe();
            singEngine = null;
        }
        if (rxPermissions != null) {
            rxPermissions = null;
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
