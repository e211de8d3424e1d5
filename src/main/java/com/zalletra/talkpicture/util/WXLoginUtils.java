/*
 * Drives WeChat sign-in through the WeChat OpenSDK. init registers the app with the SDK, and login
 * sends an authorization request to the WeChat app. The authorization code comes back as a
 * broadcast, which ResponseReceiver passes to requestAccessToken. That method exchanges the code
 * for an access token over HTTP, then requests the user profile with the token and openid. api and
 * appContext are static, so init must run before login, requestAccessToken or registerReceiver.
 */
package com.zalletra.talkpicture.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.WxTokenBean;
import com.zalletra.talkpicture.ui.bean.WxUserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WXLoginUtils {
    /**
     * Shared SDK handle, created in init and null until then.
     */
    public static  IWXAPI api;
    public static Context appContext;
    private ResponseReceiver responseReceiver;
    public static void init(Context appContext) {
        WXLoginUtils.appContext = appContext;
        // The third argument true asks the SDK to check the app signature; the same id is then
        // registered with the SDK.
        api = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // A second handle, created with a null app id, registers the same id as well; it is not
        // kept.
        IWXAPI defaultApi = WXAPIFactory.createWXAPI(appContext, null);
        defaultApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Listens for "action_wx_share_response" on the application context. Each call replaces the
     * stored receiver, so only the last one can be unregistered later.
     */
    public void registerReceiver() {
        //注册广播接收者
        responseReceiver = new ResponseReceiver();
        IntentFilter intentFilter = new IntentFilter("action_wx_share_response");
        appContext.registerReceiver(responseReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; that is caught and logged,
            // so a repeated call only logs.
            appContext.unregisterReceiver(responseReceiver);
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    public static void login() {
        // Without WeChat installed, the user is told to use phone sign-in and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(appContext, "您的设备暂未安装微信，请选择手机号登录", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(appContext, "正在登录", Toast.LENGTH_SHORT).show();
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests access to the user's profile; the state string is sent as
        // given.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_neng";
        api.sendReq(req);
    }
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The code arrives in the "result_login" extra and is passed on even when it is null.
            String code = intent.getStringExtra("result_login");
           requestAccessToken(code);
        }
    }
    public static void requestAccessToken(String code){
        // Builds the token-exchange URL from the app credentials and the received code, with the
        // authorization_code grant type.
        String url=ServiceUtils.wxApiBaseUrl+"sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&" +
                "code="+code+"" +
                "&grant_type=authorization_code";
        RetrofitClient.getInstance(appContext)
                .getApiService()
                .getWxToken(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleTokenBean((WxTokenBean)o);
                    }

                    public void handleTokenBean(WxTokenBean wxTokenBean) {
                        // An errcode of "40029" ends the chain with no further callback. Any other
                        // value, including null, goes on to the profile request.
                        if("40029".equals(wxTokenBean.getErrcode()))
                            return;
                        requestUserInfo(wxTokenBean);
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable exception) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private static void requestUserInfo(WxTokenBean wxTokenBean) {
        // The token and openid from the token response form the query of the profile request.
        String url=ServiceUtils.wxApiBaseUrl+"sns/userinfo?access_token="+wxTokenBean.getAccess_token()+"" +
                "&openid="+wxTokenBean.getOpenid()+"";
        RetrofitClient.getInstance(appContext)
                .getApiService()
                .getWxUserInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleUserInfo((WxUserInfoBean) o);
                    }

                    public void handleUserInfo(WxUserInfoBean wxUserInfoBean) {
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable exception) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 检测是否安装微信
     * @param context
     * @return
     */
    public static boolean isWeChatInstalled(Context context){
        // Scans every installed package for the WeChat package name and returns true on the first
        // match, or false when there is none or the list is null. It does not use the SDK handle,
        // so it works before init.
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).packageName;
                if (name.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return  result;
    }

    /**
     *跳转至微信小程序进行相应的操作
     */
    public static void launchMiniProgram(Context context, String appId, String id) {
        // 通过封装方法获取到IWXAPI对象，用来向微信客户端发送API请求
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Creates its own SDK handle from appId on each call, so it does not depend on init.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 小程序原始ID
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
