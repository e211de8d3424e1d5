/*
 * Hosts a WebView that runs the app's H5 pages and connects them to native features. Intent extras
 * read in getIntentDate drive layout in bindViews and onReceivedTitle. initViews then configures
 * the WebView, registers the native_* JavaScript interfaces, writes session and environment
 * cookies and loads the URL. Requests pass through MyWebViewClient, which serves matching html,
 * script, style, image, audio and video files from a local cache directory or the bundled assets
 * before falling back to the network. Native results reach the page either as named callback
 * functions called with a JSON string, or as DOM CustomEvents dispatched through jsCallback.
 */
package com.zalletra.talkpicture.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.peltanix.hybridlib.HybridListener;
import com.peltanix.hybridlib.api.ImgJavaScriptInterface;
import com.peltanix.hybridlib.api.NavJavaScriptInterface;
import com.peltanix.hybridlib.api.PassportJavaScriptInterface;
import com.peltanix.hybridlib.api.PayJavaScriptInterface;
import com.peltanix.hybridlib.api.RecordJavaScriptInterface;
import com.peltanix.hybridlib.utils.AudioRecordUtil;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.library.modle.EventMessage;
import com.zalletra.library.utils.EventBusUtils;
import com.zalletra.library.utils.JsonUtil;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.library.utils.ScreenUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.library.utils.TimeUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.impl.ShareJavaScriptInterface;
import com.zalletra.talkpicture.impl.SysJavaScriptInterface;
import com.zalletra.talkpicture.ui.bean.LoginBean;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;
import com.zalletra.talkpicture.ui.presenter.PayPresenter;
import com.zalletra.talkpicture.ui.view.PayView;
import com.zalletra.talkpicture.util.AESOperatorNative;
import com.zalletra.talkpicture.util.AudioFocusManager;
import com.zalletra.talkpicture.util.FileDownLoadUtils;
import com.zalletra.talkpicture.util.MD5Util;
import com.zalletra.talkpicture.util.PhotoUtils;
import com.zalletra.talkpicture.util.SaveDataUtils;
import com.zalletra.talkpicture.util.TIMUtils;
import com.zalletra.talkpicture.util.UploadVoiceUtil;
import com.zalletra.talkpicture.util.UserUtils;
import com.zalletra.talkpicture.util.WebKeyBorad;
import com.zalletra.talkpicture.util.net.NetworkStateManager;
import com.zalletra.talkpicture.util.net.OnNetStateChangeListener;
import com.zalletra.talkpicture.voiceAssessment.VoiceAssessJavaScriptInterface;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayView so that the PayPresenter order request reports back through createDingdan;
 * selPayResult and useCouponList are left empty here.
 */
@BindEventBus
public class JSWebViewActivity extends BaseActivity<PayPresenter> implements View.OnClickListener, PayView {
    /**
     * openUrl, appId and username are filled from the create-order handler message and passed to
     * the order screen in createDingdan. url is the page loaded at start. title is the latest page
     * title, which onStop checks. ssrUrlList is the stored pattern list that
     * shouldInterceptRequest uses to rewrite request hosts.
     */
    private String openUrl, appId, username, url, title, ssrUrlList;
    private static final String TAG = JSWebViewActivity.class.getSimpleName();
    /**
     * Only the value "1" makes intData ask for the storage and record-audio permissions.
     */
    private String isCorrectTeacher;
    /**
     * When true, bindViews forces landscape with immersive full screen, and controllSystemUI
     * reapplies the system UI flags on resume and when the keyboard hides.
     */
    private boolean isLandScreen;
    private boolean isAutoMedia;
    private boolean isH5Login;//页面经 native_passport 登录时置为 true
    /**
     * Read from the "type" extra. A value of 1 lets onReceivedTitle show the native title bar for
     * ordinary titles; any other value hides it for them.
     */
    private int isShowTitle;

    @BindView(R.id.web_view)
    WebView webView;
    @BindView(com.zalletra.debugtools.R.id.rel_title_all)
    LinearLayout relTitleAll;
    @BindView(R.id.main_top_left2)
    TextView mainTopLeft2;
    @BindView(R.id.main_top_btn_right)
    Button mainTopBtnRight;
    @BindView(R.id.main_top_right)
    TextView mainTopRight;
    @BindView(R.id.main_img_right)
    ImageView mainImgRight;
    @BindView(R.id.main_top_leftimg2)
    ImageButton mainTopLeftimg2;
    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.view_statusbar)
    View viewStatusbar;
    @BindView(R.id.ibt_back)
    ImageButton ibtBack;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_refech)
    TextView tvRefech;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.guideline)
    Guideline guideline;
    @BindView(R.id.title_view)
    View titleView;
    @BindView(R.id.pb)
    ProgressBar progressBar;


    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public void selPayResult(ResPayBean bean) {

    }

    @Override
    public void useCouponList(VoucherSelectListBean.DataBean bean) {

    }

    /**
     * Puts every flag into the Intent; getIntentDate later reads "type" into isShowTitle.
     */
    public static void startJsWebViewActivity(Context context, String url, int type, String isCorrectTeacher, boolean isLandScreen, boolean isAutoMedia) {
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("isCorrectTeacher", isCorrectTeacher);
        intent.putExtra("isLandScreen", isLandScreen);
        intent.putExtra("isAutoMedia", isAutoMedia);
        context.startActivity(intent);
    }

    /**
     * "type" is put twice, and the later put replaces the earlier one, so the started page
     * receives titleType as isShowTitle.
     */
    public static void startJsWebViewActivity(Context context, String url, int type, String isCorrectTeacher, boolean isLandScreen, boolean isAutoMedia, int titleType) {
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("isCorrectTeacher", isCorrectTeacher);
        intent.putExtra("isLandScreen", isLandScreen);
        intent.putExtra("isAutoMedia", isAutoMedia);
        intent.putExtra("type", titleType);
        context.startActivity(intent);
    }

    /**
     * Same as the seven-argument form plus a posterId extra; here too the "type" entry ends up
     * holding titleType.
     */
    public static void startJsWebViewActivity(Context context, String url, int type, String isCorrectTeacher, boolean isLandScreen, boolean isAutoMedia, int titleType, String posterId) {
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("isCorrectTeacher", isCorrectTeacher);
        intent.putExtra("isLandScreen", isLandScreen);
        intent.putExtra("isAutoMedia", isAutoMedia);
        intent.putExtra("type", titleType);
        intent.putExtra("posterId", posterId);
        context.startActivity(intent);
    }

    /**
     * Created in initViews and registered as native_record. It is kept here so that the back,
     * stop, upload and destroy paths can pause or release the recorder.
     */
    private RecordJavaScriptInterface recordJavaScriptInterface;
    /**
     * initViews sets this to true only when H5 is served from assets, so onPageFinished attaches
     * the debug console once, on the first finished page.
     */
    private boolean isFirstPageFinished = false;
    /**
     * path is the cache root under the app's external Downloads folder. It ends in a slash so that
     * request paths without their scheme can be appended directly. pathFile is the same directory
     * as a File.
     */
    private String path;
    private File pathFile;
    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        // Any exception leaves the fields at their defaults. bindViews and initViews both rely on
        // url being set by this point.
        try {
            url = getIntent().getStringExtra("url");
            isShowTitle = getIntent().getIntExtra("type", 0);
            isCorrectTeacher = getIntent().getStringExtra("isCorrectTeacher");
            isLandScreen = getIntent().getBooleanExtra("isLandScreen", false);
            isAutoMedia = getIntent().getBooleanExtra("isAutoMedia", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
        // The cache root is created up front. shouldInterceptRequest checks it again on each
        // request and recreates it if it has gone.
        path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/sdkh5/cache/";
        pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Read once per activity. Every intercepted request is matched against this list.
        ssrUrlList = SpStoreUtils.getString(context,"ssrUrlList");
        NetworkStateManager.INSTAN.registerListener((OnNetStateChangeListener) this);
        // The listener is enabled in onResume and disabled in onPause, so it only reacts while the
        // activity is in the foreground.
        mSreenOrientationListener = new SreenOrientationListener(context);

        // A page URL containing this marker hides the floating back button from the start.
        // onPageFinished hides it anyway after each load.
        if (url.contains("webview_title_bar_no_back_btn")) {
            ibtBack.setVisibility(View.GONE);
        }
        // Gives the floating back button a top margin equal to the status bar height, which moves
        // it below the status bar.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ibtBack.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        ibtBack.setImageResource(R.mipmap.title_btn_back);
        ibtBack.setLayoutParams(params);
        // Each time the soft keyboard hides, controllSystemUI runs again so landscape pages get
        // their system UI flags back.
        new WebKeyBorad(this).setKeyBoradListener(new WebKeyBorad.KeyBoradListener() {
            @Override
            public void show() {
            }


            @Override
            public void hidden() {
                controllSystemUI();
            }
        });
        // Landscape pages request landscape only if it is not already requested, then hide the
        // system bars. Every other page is locked to portrait.
        if (isLandScreen) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            enterFullScreen();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Immersive sticky mode combined with the layout flags: content is laid out under the hidden
     * status and navigation bars and stays in place when the user swipes the bars in for a moment.
     */
    private void enterFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public SreenOrientationListener mSreenOrientationListener;

    /**
     * Switches between landscape and reverse landscape as the device turns, but only while the
     * current configuration is not portrait.
     */
    public class SreenOrientationListener extends OrientationEventListener {
        public SreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Returns at once while the configuration is portrait, so portrait pages are never
            // rotated by this listener.
            int requestedOrientation = getResources().getConfiguration().orientation;
            if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            // Sensor angles from 226 to 314 degrees select landscape, and 46 to 134 select reverse
            // landscape. Angles near 0 or 180, and ORIENTATION_UNKNOWN (-1), change nothing. For
            // example, 270 requests landscape and 90 requests reverse landscape.
            if (orientation > 225 && orientation < 315) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation > 45 && orientation < 135) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the system UI flags every time the activity returns to the front, before
        // sensor callbacks start again.
        controllSystemUI();
        mSreenOrientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in front; onResume turns them back on.
        mSreenOrientationListener.disable();
    }

    /**
     * Does nothing on portrait pages. On landscape pages, full immersive mode is used while the
     * requested orientation is landscape. Any other requested orientation, such as reverse
     * landscape from the orientation listener, hides only the navigation bar and keeps the status
     * bar.
     */
    private void controllSystemUI() {
        if (isLandScreen) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                enterFullScreen();
            } else {
                int uiOptions;
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions use the
                // same set of flags without it.
                if (Build.VERSION.SDK_INT >= 23) {
                    uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        // All settings are applied before loadUrl, so the first page already runs with JavaScript,
        // DOM storage and the chosen user agent.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置文件编码
        webSettings.setJavaScriptEnabled(true);    //允许使用js
        webSettings.setSupportZoom(true);    //支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowContentAccess(true);
        // App cache starts switched off. It is switched on below only when the debug switch says
        // H5 comes from assets.
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);   //是否支持缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//关闭各种播放需要手势限制
        // In assets mode, an app cache of 8 * 1024 * 1024 = 8,388,608 bytes is kept in the app's
        // cache directory, and file access is allowed.
        if (SwitchEnvironmentHelper.isH5UseAssets()) {
            isFirstPageFinished = true;
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);// 可以读取文件缓存
            webSettings.setAppCacheEnabled(true);
        }
        // When no user agent is stored, one is built from the WebView settings. Otherwise the
        // stored value gets a fixed WebviewVersion suffix appended.
        if (TextUtils.isEmpty(AppAppaction.userAgent)) {
            webSettings.setUserAgentString(UserUtils.buildUserAgent(context, webSettings));   //设置User-Agent
        } else {
            webSettings.setUserAgentString(AppAppaction.userAgent + " WebviewVersion/1.0.0");   //设置User-Agent
        }
        // Mixed content mode and the remote debugging switch exist from API 21. Compatibility mode
        // lets an HTTPS page load some HTTP subresources, such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            if (SwitchEnvironmentHelper.isChromeDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Several MyHybridListener instances are created. None holds state of its own, so they all
        // act on this activity's fields.
        recordJavaScriptInterface = new RecordJavaScriptInterface(this, webView, new MyHybridListener());
        voiceAssessJavaScriptInterface = new VoiceAssessJavaScriptInterface(this, webView);
        webView.addJavascriptInterface(new NavJavaScriptInterface(this, webView, new MyHybridListener()), "native_nav");
        webView.addJavascriptInterface(new ImgJavaScriptInterface(JSWebViewActivity.this, webView, new MyHybridListener()), "native_img");
        webView.addJavascriptInterface(new ShareJavaScriptInterface(JSWebViewActivity.this, webView), "native_share");
        webView.addJavascriptInterface(new SysJavaScriptInterface(this, webView, new MyHybridListener()), "native_sys");
        webView.addJavascriptInterface(new PassportJavaScriptInterface(this, webView, new MyHybridListener()), "native_passport");
        // The pay interface receives only mHandler. Order requests therefore arrive as messages
        // handled on the thread that created this activity.
        webView.addJavascriptInterface(new PayJavaScriptInterface(mHandler), "native_pay");
        webView.addJavascriptInterface(recordJavaScriptInterface, "native_record");
        webView.addJavascriptInterface(voiceAssessJavaScriptInterface, "native_evaluate");
        // Cookies are written before loadUrl so that the first request already carries SessionKey
        // and the environment cookies.
        synCookies(this);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        mainTopLeft.setOnClickListener(this);
        LogUtil.e(TAG, "url = " + url);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void intData() {
        if ("1".equals(isCorrectTeacher)) {
            // RxPermissions reports granted only when every requested permission is granted. Any
            // denial just shows a toast and the page still loads.
            new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .subscribe(granted -> {
                        if (!granted) {
                            showToastS("需要开启录音权限");
                        }
                    });
        }
    }

    /**
     * ibt_back always closes the activity. tv_back, on the error view, steps back in history when
     * it can. tv_refech reloads and hides the error view that onReceivedError showed.
     */
    @OnClick({R.id.ibt_back, R.id.tv_back, R.id.tv_refech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibt_back: {
                finish();
            }
            break;
            case R.id.tv_back: {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            break;
            case R.id.tv_refech: {
                webView.reload();
                clEmpty.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMessage messageEvent) {
        // Lets the page react to the app moving between background and foreground through a
        // YsxApp_webview_status CustomEvent on document.
        if (1006 == messageEvent.getCode()) {//切后台
            jsCallback("var event = new CustomEvent(\"YsxApp_webview_status\", {detail: { status: \"background\" },});document.dispatchEvent(event);");
        } else if (1007 == messageEvent.getCode()) {
            // On code 1007, voice assessment is stopped before the foreground event is sent, and
            // only if its interface has not been released yet.
            if (voiceAssessJavaScriptInterface != null) {
                voiceAssessJavaScriptInterface.stopManager();
            }
            jsCallback("var event = new CustomEvent(\"YsxApp_webview_status\", {detail: { status: \"foreground\" },});document.dispatchEvent(event);");
        }
    }

    /**
     * Target of the camera capture, set when the camera option is chosen. onActivityResultAboveL
     * returns it when the camera result comes back without an Intent.
     */
    private Uri imageUri;

    /**
     * Used when page video enters full screen. quitFullScreen undoes both the flag and the
     * orientation.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Called by the presenter after the encrypted order request. It forwards the order together
     * with openUrl, appId and username kept from the last create-order message. Request code 101
     * makes onActivityResult close this page when the order screen returns RESULT_OK.
     */
    @Override
    public void createDingdan(ResDingdanDetailBean.DataBean bean) {
        Intent intent = new Intent(context, ComfirmOrderActivtiy.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("dingdanBean", bean);
        bundle.putString("openUrl", openUrl);
        bundle.putString("appId", appId);
        bundle.putString("userName", username);
        bundle.putString("productType", bean.getProductType());
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    /**
     * Drives the progress bar and the native title bar, answers file inputs with the native
     * picker, and swaps in the full-screen video view.
     */
    public class MyWebChromeClient extends WebChromeClient {
        /*
        自定义全屏的View
         */
        private View myView = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 means the load is done and the bar hides; any lower value shows the bar at that
            // percentage. progressBar is checked for null on each branch.
            if (newProgress == 100) {
                if (progressBar!=null){
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (progressBar!=null){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        // 设置网页标题
        @Override
        public void onReceivedTitle(WebView view, String title1) {
            super.onReceivedTitle(view, title1);
            // The stored title comes from the WebView, not from the callback argument. onStop
            // checks it for the grading-page marker text.
            title = view.getTitle();
            // Branches are checked in order. The fixed bind page always hides the bar. An empty
            // title shows an empty bar only when isShowTitle is 1. The error text and the two
            // fixed title texts show the bar whatever isShowTitle is. Any other title follows
            // isShowTitle. Every branch that shows the bar also sizes the status bar spacer to the
            // status bar height.
            if (url.contains("https://c.webapp.example/bind_alipay.html")) {
                relTitleAll.setVisibility(View.GONE);
                return;
            } else {
                if (TextUtils.isEmpty(title1)) {
                    if (isShowTitle == 1) {
                        relTitleAll.setVisibility(View.VISIBLE);
                        mainTopTitle.setText("");
                        mainTopLeft.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusbar.getLayoutParams();
                        params.height = ScreenUtil.getStatusBarHeight(context);
                        viewStatusbar.setLayoutParams(params);
                    } else {
                        relTitleAll.setVisibility(View.GONE);
                    }
                } else if ((title1).contains("出错啦")) {
                    // An error title shows the bar with no text, with its left back button
                    // visible.
                    relTitleAll.setVisibility(View.VISIBLE);
                    mainTopTitle.setText("");
                    mainTopLeft.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusbar.getLayoutParams();
                    params.height = ScreenUtil.getStatusBarHeight(context);
                    viewStatusbar.setLayoutParams(params);
                } else if ((title1).contains("支付宝")) {
                    // Here the bar shows the fixed matched word instead of the full page title.
                    relTitleAll.setVisibility(View.VISIBLE);
                    mainTopTitle.setText("支付宝");
                    mainTopLeft.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusbar.getLayoutParams();
                    params.height = ScreenUtil.getStatusBarHeight(context);
                    viewStatusbar.setLayoutParams(params);
                } else if (title1.contains("示例学堂|大语文启蒙年课")) {
                    relTitleAll.setVisibility(View.VISIBLE);
                    mainTopTitle.setText(title1);
                    mainTopLeft.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusbar.getLayoutParams();
                    params.height = ScreenUtil.getStatusBarHeight(context);
                    viewStatusbar.setLayoutParams(params);
                } else if (isShowTitle == 1) {
                    relTitleAll.setVisibility(View.VISIBLE);
                    mainTopTitle.setText(title1);
                    mainTopLeft.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusbar.getLayoutParams();
                    params.height = ScreenUtil.getStatusBarHeight(context);
                    viewStatusbar.setLayoutParams(params);
                } else {
                    relTitleAll.setVisibility(View.GONE);
                }
            }
        }

        // For Android > 5.0
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // The callback is held until the picker result, or a cancel in the popup, answers it.
            // The permission check then opens the picker popup. Returning true tells the WebView
            // the chooser is being handled here.
            mUploadCallbackAboveL = uploadMsg;
            LogUtil.e("selIMG", fileChooserParams.getAcceptTypes()[0] + "//");
            initCheckPersimission();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The full-screen video view takes the WebView's place in the same parent. The WebView
            // stays in memory and onHideCustomView puts it back.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            view.setBackgroundColor(getResources().getColor(R.color.black));
            parent.addView(view);
            myView = view;
            setFullScreen();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Acts only while a custom view is showing, so a second hide call does nothing.
            if (myView != null) {
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                // addView appends, so the WebView comes back as the parent's last child.
                parent.addView(webView);
                myView = null;
                quitFullScreen();
            }
        }

    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen flag through the window attributes, then removes
        // FLAG_LAYOUT_NO_LIMITS and locks portrait again.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 检查是否有读写权限
     * 检查是否有相机权限
     */
    @SuppressLint("CheckResult")
    private void initCheckPersimission() {
        // Storage and camera permissions are requested together. The picker popup opens only when
        // all of them are granted.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        selectPigPop();
                    } else {
                        showToast("您已经拒绝了读写权限，有可能会影响您的正常使用");
                    }
                });
    }

    //   弹出选择相机相册的pop
    private void selectPigPop() {
        // The popup fills the whole screen. The empty area, cancel, camera and album views all
        // send their clicks to handlePigPopClick together with this popup.
        View view = getLayoutInflater().inflate(R.layout.popupwindow_select_pig, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        View vEmpty = view.findViewById(R.id.view_empty);
        TextView tv_xiangji = (TextView) view.findViewById(R.id.tv_xiangji);
        TextView tv_xiangce = (TextView) view.findViewById(R.id.tv_xiangce);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View.OnClickListener onClickListener = v -> handlePigPopClick(popupWindow, v);
        vEmpty.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
        tv_xiangji.setOnClickListener(onClickListener);
        tv_xiangce.setOnClickListener(onClickListener);
    }

    final void handlePigPopClick(PopupWindow popupWindow, View view) {
        switch (view.getId()) {
            case R.id.tv_xiangce:
                // The album result comes back under PHOTO_REQUEST in onActivityResult.
                PhotoUtils.openAlbum(JSWebViewActivity.this, PHOTO_REQUEST);
                popupWindow.dismiss();
                break;
            case R.id.tv_xiangji:
                // The file name is SystemClock.currentThreadTimeMillis, the calling thread's CPU
                // time in milliseconds, not wall-clock time.
                File outputImagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
                imageUri = Uri.fromFile(outputImagePath);
                if (Build.VERSION.SDK_INT >= 24) {
                    //android 7.0系统解决拍照的问题
                    imageUri = FileProvider.getUriForFile(JSWebViewActivity.this, getPackageName() + ".fileprovider", outputImagePath);
                }
                PhotoUtils.takePicture(JSWebViewActivity.this, imageUri, PHOTO_REQUEST);
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel:
            case R.id.view_empty: {
                // Answering the chooser with null tells the page that nothing was picked, and
                // clears the pending callback.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
                popupWindow.dismiss();
            }
            break;
            default:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Reused for every create-order message. It is cleared before each fill, and
     * createDingdanRequest then adds further fields to it.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Only the native title bar's left button is handled. It walks back through WebView
        // history and closes the page once there is no history left.
        switch (v.getId()) {
            case R.id.main_top_left: {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is a JSON string. type "1" also carries username and appId, and type "2"
                // carries openUrl. "params" is itself a JSON string whose keys are copied into map
                // as strings, so {"a":"1","b":2} becomes a=1, b=2. A missing key throws
                // JSONException, and no order request is sent.
                case SDK_CREATE_ORDER_FLAG:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String type = jsonObject.getString("type");
                        if ("1".equals(type)) {
                             username = jsonObject.getString("username");
                             appId = jsonObject.getString("appId");

                        } else if ("2".equals(type)) {
                            openUrl = jsonObject.getString("openUrl");
                        }
                        String params = jsonObject.getString("params");
                        JSONObject params1 = new JSONObject(params);
                        Iterator<String> iterator = params1.keys();
                        map.clear();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map.put(key, params1.getString(key));
                        }
                        createDingdanRequest(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onReceiveEvent(EventMessage event) {
        super.onReceiveEvent(event);
        // Code 1000 is what loginData posts after an H5 login. The page reloads and the cookies
        // are rewritten so that the new SessionKey is used.
        if (event.getCode() == 1000) {
            if (webView != null) {
                webView.reload();
            }
            synCookies(context);
        }
    }

    /**
     * Adds four fixed fields to the caller's map, then encrypts the whole map after
     * AESOperatorNative.init. The sign is the MD5 of the encrypted text with a fixed suffix
     * appended, in UTF-8. Both go to the presenter, which answers through createDingdan.
     */
    private void createDingdanRequest(Map<String, String> map) {
        map.put("appAccount", "2");
        map.put("memberId", AppAppaction.memberId);
        map.put("terminalDeviceType", "Andriod");
        map.put("clientIP", NetUtils.getLocalIpAddress());
        AESOperatorNative.init();
        String encode = AESOperatorNative.encrypt(map);
        String sign = MD5Util.md5(encode + "SIGN_SALT_PLACEHOLDER", "UTF-8");
        mPresenter.createDingdan(encode, sign);
    }
    /**
     * Message what value for order requests from native_pay; mHandler handles no other value.
     */
    private static final int SDK_CREATE_ORDER_FLAG = 5;
    /**
     * Pending file chooser callback from onShowFileChooser. It is answered and cleared either by a
     * popup cancel or by onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code shared by the album and camera intents. onActivityResult passes it to
     * onActivityResultAboveL.
     */
    private static final int PHOTO_REQUEST = 102;

    public void synCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first. Each cookie below is then written with an explicit
        // expiry.
        cookieManager.removeSessionCookie();
        // Thirty days in milliseconds is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which is more
        // than Integer.MAX_VALUE (2,147,483,647). The L suffix keeps the product in long
        // arithmetic.
        String expires = TimeUtils.longToData(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L);
        int env_flag = SwitchEnvironmentHelper.getEnvStyle();
        // Environment style 1 writes env_flag=stage and 2 writes env_flag=beta; any other value
        // writes no env_flag cookie.
        if (env_flag == 1) {
            cookieManager.setCookie(".webapp.example", "env_flag=stage;Domain=.webapp.example;Path=/;Expires=" + expires);
        } else if (env_flag == 2) {
            cookieManager.setCookie(".webapp.example", "env_flag=beta;Domain=.webapp.example;Path=/;Expires=" + expires);
        }
        int env_num = SwitchEnvironmentHelper.getEnvNum();
        // env_num is written only when it is non-zero, and env_tag only when it is non-empty.
        if (env_num != 0) {
            cookieManager.setCookie(".webapp.example", "env_num=" + env_num + ";Domain=.webapp.example;Path=/;Expires=" + expires);
        }
        String env_tag = SwitchEnvironmentHelper.getEnvTag();
        if (!TextUtils.isEmpty(env_tag)) {
            cookieManager.setCookie(".webapp.example", "env_tag=" + env_tag + ";Domain=.webapp.example;Path=/;Expires=" + expires);
        }
        // SessionKey is written on every call, so each reload after login or an order result
        // carries the current key.
        cookieManager.setCookie(".webapp.example", "SessionKey=" + AppAppaction.sessionKey + ";Domain=" + ".webapp.example" + ";Path=/;Expires=" + expires);
        // flush persists the cookies on API 21 and later; older versions go through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @SuppressLint("JavascriptInterface")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open through an ACTION_VIEW intent. If no activity can take it, the
            // exception sends the URL back to default handling.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns the default response, so requests not handled by the overload below go to
            // the network.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A debug switch turns all local serving off.
            if (SwitchEnvironmentHelper.isRequestInterceptDisabled()) {
                return super.shouldInterceptRequest(view, request);
            }
            String url = request.getUrl().toString();
            Map<String, String> requestHeaders = request.getRequestHeaders();
            LogUtil.e("拦截到的url11=", url);
            try {
                // Requests matching the stored ssrUrlList have their origin swapped for one of two
                // fixed hosts. One is used for .html URLs or when the stored cookie string holds a
                // stage or beta env_flag, the other for everything else. Any failure here leaves
                // url unchanged.
                if (SaveDataUtils.matchesPattern(ssrUrlList, url)) {
                    URI urlUri = SaveDataUtils.getOriginUri(new URI(url));
                    if(url.contains(".html")||AppAppaction.cookis.contains("env_flag=stage")||AppAppaction.cookis.contains("env_flag=beta")){
                        url = url.replace(urlUri.toString().trim(),"m.webapp.example");
                    }else{
                        url = url.replace(urlUri.toString().trim(),"cdn.webapp.example");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String substring=null;
            if (url.startsWith("http://")){
                substring = url.replace("http://","");
            }else if (url.startsWith("https://")){
                substring = url.replace("https://","");
            }else {
                substring = url;
            }

            LogUtil.e("拦截到的url=", url);
            // If the cache root is gone, the else branch recreates it and this request goes to the
            // network.
            if (pathFile.exists()) {
                // Any request whose resolved path leaves the cache root, such as one with enough
                // ../ segments, goes straight to the network.
                if (!isInsideCacheDir(new File(path + substring))) {
                    return super.shouldInterceptRequest(view, request);
                }
                if (url.contains(".html")) {//html
                    try {
                        // Everything after the last .html is dropped: lastIndexOf plus the 5
                        // characters of ".html". So h/a/index.html?x=1 is looked up as
                        // h/a/index.html.
                        String cachePath = substring.substring(0, substring.lastIndexOf(".html")+5);
                        File file = new File(path + cachePath);
                        if (!isInsideCacheDir(file)) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        // A downloaded copy in the cache is preferred over the asset bundled under
                        // the same relative path.
                        if (file.exists()){
                            return SaveDataUtils.buildFileResponse(file, requestHeaders, "text/html");
                        }else {
                            return SaveDataUtils.buildStreamResponse(requestHeaders, getAssets().open(cachePath), "text/html");
                        }
                    } catch (Exception e) {
                        // When neither source exists, the file is downloaded into the cache, under
                        // the full stripped URL including any query, for later loads. This load
                        // goes to the network.
                        FileDownLoadUtils.downloadWithSession(url,path + substring,null);
                        return super.shouldInterceptRequest(view, request);
                    }

                }else if (url.endsWith(".js") || url.contains(".css") || ((SaveDataUtils.getMimeType(url).contains("image/")))||((SaveDataUtils.getMimeType(url).contains("audio/")))) {//js css img  audio
                    try {
                        File file = new File(path + substring);
                        if (file.exists()) {
                            return SaveDataUtils.buildFileResponse(file, requestHeaders, SaveDataUtils.getMimeType(url));
                        } else {
                            return SaveDataUtils.buildStreamResponse(requestHeaders, getAssets().open(substring), SaveDataUtils.getMimeType(url));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.endsWith(".js") || url.contains(".css") || ((SaveDataUtils.getMimeType(url).contains("image/")))){
                            FileDownLoadUtils.downloadWithSession(url,path + substring,null);
                        }
                        return super.shouldInterceptRequest(view, request);
                    }
                } else if(SaveDataUtils.getMimeType(url).contains("video/")) {
                    File file = new File(path + substring);
                    if (file.exists()) {
                        return SaveDataUtils.buildVideoFileResponse(file, requestHeaders);
                    } else {
                        try {
                            return SaveDataUtils.buildVideoResponse(requestHeaders, getAssets().open(substring));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return super.shouldInterceptRequest(view, request);
                        }

                    }
                } else {
                    // Any other type is left to the network.
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                pathFile.mkdirs();
            }


            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The floating back button is hidden after every finished load, and cookies stay
            // accepted.
            ibtBack.setVisibility(View.GONE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Runs once per activity, and only in assets mode, because the flag is cleared on the
            // first pass.
            if (isFirstPageFinished) {
                isFirstPageFinished = false;
                SwitchEnvironmentHelper.setWebViewVConsole(webView);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The native title bar hides at each page start; onReceivedTitle shows it again if it
            // should be shown.
            relTitleAll.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error view. Its refresh button reloads the page and hides the view again.
            clEmpty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error is refused, so pages with such errors stop loading.
            handler.cancel();
        }

    }

    /**
     * Compares canonical paths, which resolve . and .. segments, against the cache root plus a
     * separator. The trailing separator stops a sibling such as cache2 from passing as cache. An
     * IOException counts as outside.
     */
    private boolean isInsideCacheDir(File file) {
        try {
            String base = pathFile.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }




    private void putAudioFileToService(String callBack, String updateFilePath, int duration) {
        UploadVoiceUtil voiceUpUtil = new UploadVoiceUtil(context, new UploadVoiceUtil.OnUploadImageListener() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String ossUrl) {
                // On success the recorder is released. The reported duration comes from
                // AudioRecordUtil, not from the duration argument.
                if (recordJavaScriptInterface!=null){
                    recordJavaScriptInterface.release();
                }
                genterCallBack(callBack, "send", "success", "ok", ossUrl, AudioRecordUtil.getInstance().getDuration());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, String errorMessage) {
                String errorm = errorMessage;
                // An upload error whose message contains the network-error text is replaced with a
                // friendlier retry message.
                if (errorMessage.contains("网络错误")) {
                    errorm = "网络开小差了，请重新上传～";
                }
                genterCallBack(callBack, "send", "fail", "" + errorm, "", duration);
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void ossFailure(PutObjectRequest request, ClientException clientException, String errorMessage) {
                // ossFailure and ossKeyFail report failure with the passed duration; ossKeyFail
                // always uses the fixed message ossKeyFail.
                genterCallBack(callBack, "send", "fail", "" + errorMessage, "", duration);
            }

            @Override
            public void ossKeyFail() {
                genterCallBack(callBack, "send", "fail", "ossKeyFail", "", duration);
            }
        });

        voiceUpUtil.uploadVoice(updateFilePath);
    }

    @Override
    public void onNetStateChange(String netState) {
        // Sent as a YsxApp_notify_webview CustomEvent with eventType networkMonitoring. netState
        // is placed between quotes, so "wifi" gives data {"status":"wifi"}.
        jsCallback("var event = new CustomEvent(\"YsxApp_notify_webview\", {detail: { eventType: \"networkMonitoring\", data: {\"status\":\"" + netState + "\"}},});document.dispatchEvent(event);");
        LogUtil.e(TAG, "netState  = " + netState);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void shareCallback(String callBack, String result) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("result", result);
            webView.evaluateJavascript("javascript:" + callBack + "('" + jo.toString() + "')", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload result for callBack. duration is sent as a string field, so 3000 arrives
     * as "3000".
     */
    private void genterCallBack(String callBack, String eventType, String jsonSuccess, String message, String url, long date) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventType", eventType);
            jo.put("result", jsonSuccess);
            jo.put("message", message);
            jo.put("url", url);
            jo.put("duration", "" + date);
            webView.evaluateJavascript("javascript:" + callBack + "('" + jo.toString() + "')", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Short form carrying only result and message, used by loginData.
     */
    private void genterCallBack(String callBack, String jsonSuccess, String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("result", jsonSuccess);
            jo.put("message", message);
            webView.evaluateJavascript("javascript:" + callBack + "('" + jo.toString() + "')", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * evaluateJavascript must run on the WebView's thread, and EventBus and network callbacks may
     * come from elsewhere. The script is therefore posted, and the null check runs when the posted
     * task executes.
     */
    private void jsCallback(String javascript) {
        LogUtil.e(TAG, "jsCallback  javascript = " + javascript);
        try {
            webView.post(() -> {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:" + javascript, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("selIMG", "requestCode = " + requestCode + " / mUploadCallbackAboveL = " + mUploadCallbackAboveL);
        // Code 100 with RESULT_OK reloads the page with fresh cookies. Code 101 is the order
        // screen started by createDingdan, and its RESULT_OK closes this page. Picker results are
        // handled only while a chooser callback is pending.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            webView.reload();
            synCookies(context);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == PHOTO_REQUEST && mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        LogUtil.e("selIMG", "AboveL requestCode = " + requestCode + " / mUploadCallbackAboveL = " + mUploadCallbackAboveL);
        if (requestCode != PHOTO_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        // Any result other than RESULT_OK leaves results null, which tells the page that nothing
        // was chosen.
        if (resultCode == RESULT_OK) {
            // A camera capture comes back without an Intent and writes to imageUri, so that URI is
            // the result.
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select album result fills results from ClipData. A non-null data string
                // then replaces them with a single URI, so when both are present only the data URI
                // is returned.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        LogUtil.e("selIMG", "img results = " + results);
        // The callback is answered and cleared, so the next file chooser starts with a new one.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It steps back in history or finishes, and in both cases
        // releases the recorder and voice assessment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
            } else {
                finish();
            }
            if (recordJavaScriptInterface != null) {
                recordJavaScriptInterface.release();
            }
            releaseVoiceAssessJavaScriptInterface();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording pauses only on pages whose last title contains the grading-page marker; on
        // other pages it keeps running while the activity is stopped.
        if (recordJavaScriptInterface != null && !TextUtils.isEmpty(title) && title.contains("批改页")) {
            recordJavaScriptInterface.pauseRecording();
        }
    }

    @Override
    protected void onDestroy() {
        // The interfaces are released and the WebView destroyed before super.onDestroy. Afterwards
        // the network listener registered in bindViews is removed.
        if (recordJavaScriptInterface != null) {
            recordJavaScriptInterface.release();
        }
        releaseVoiceAssessJavaScriptInterface();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        NetworkStateManager.INSTAN.unregisterListener(this);
        // From API 27 onward, the requested orientation is set to sensor portrait on the way out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Nulling the field makes later calls do nothing, whether they come from back, from hybrid
     * back or from destroy.
     */
    private void releaseVoiceAssessJavaScriptInterface() {
        if (voiceAssessJavaScriptInterface != null) {
            voiceAssessJavaScriptInterface.release();
            voiceAssessJavaScriptInterface = null;
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_js_webview;
    }

    /**
     * Receives requests from the hybrid JavaScript interfaces and answers through page callbacks
     * or activity state.
     */
    private class MyHybridListener implements HybridListener {

        @Override
        public void webViewBack(boolean isReleaseResource) {
            // The recorder is always released. Voice assessment is released only when the page
            // asks for resources to be released.
            if (recordJavaScriptInterface != null) {
                recordJavaScriptInterface.release();
            }
            if (isReleaseResource) {
                releaseVoiceAssessJavaScriptInterface();
            }
        }

        @Override
        public void onOpenALbum(boolean radio, int selectionLimit, boolean compress, int width, int height, String callBack) {
        }

        @Override
        public void loginData(String callBack, String json) {
            // A JSON string that cannot be parsed gets a fail callback, and nothing is stored.
            LoginBean loginBean = JsonUtil.parseJsonToBean(json, LoginBean.class);
            if (loginBean == null) {
                genterCallBack(callBack, "fail", "json解析异常");
                return;
            }
            // The member id and session key go into AppAppaction and into stored preferences along
            // with the profile fields. Event code 1000 is then posted, the code onReceiveEvent
            // handles by reloading with fresh cookies.
            AppAppaction.memberId = loginBean.getMemberId() + "";
            AppAppaction.sessionKey = loginBean.getSessionkey();
            TIMUtils.registerXgPushWithAlias();
            SpStoreUtils.setString(context, "user_constant_member_id", loginBean.getMemberId() + "");
            SpStoreUtils.setString(context, "user_constant_session_key", loginBean.getSessionkey());
            SpStoreUtils.setString(context, Constant.userNameKey, loginBean.getNickName());
            SpStoreUtils.setString(context, Constant.phoneKey, loginBean.getPhone());
            SpStoreUtils.setString(context, Constant.userHeadKey, loginBean.getHeadPicBig());
            SpStoreUtils.setString(context, Constant.userTokenKey, loginBean.getToken());
            EventBusUtils.post(new EventMessage(1000, loginBean));
            genterCallBack(callBack, "success", "ok");
        }

        @Override
        public void manageraudioFocus(Boolean isacquire, String callBack) {
            // With isacquire true, focus is requested with a listener whose start sends success
            // and whose pause sends fail. A request granted immediately also sends success at
            // once.
            if (isacquire) {//获取audioFocus
                if (audioFocusManager != null) {
                    if (audioFocusManager.requestAudioFocus(new AudioFocusManager.AudioListener() {
                        @Override
                        public void start() {
                            shareCallback(callBack, "success");
                        }

                        @Override
                        public void pause() {
                            shareCallback(callBack, "fail");
                        }
                    }) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        shareCallback(callBack, "success");
                    }
                }
            } else {
                // Releasing focus always reports success. When audioFocusManager is null, neither
                // branch sends anything back.
                if (audioFocusManager != null) {
                    audioFocusManager.abandonAudioFocus();
                    shareCallback(callBack, "success");
                }
            }
        }

        @Override
        public void putPathToService(String callBack, String resultPath, int duration) {
            // Hands the recorded file to putAudioFileToService, which reports the upload outcome
            // to callBack.
            putAudioFileToService(callBack, resultPath, duration);
        }
    }

    /**
     * Created in initViews and cleared by releaseVoiceAssessJavaScriptInterface. The foreground
     * event's stopManager and every release path check it for null.
     */
    private VoiceAssessJavaScriptInterface voiceAssessJavaScriptInterface;
}
