/*
 * Bridge whose @JavascriptInterface methods let page script open a share panel or share straight
 * to WeChat, and then report the outcome back into the same WebView. Each call parses a JSON
 * string, starts the share and at once returns a JSON status with code "200" or "500". The real
 * result arrives later, when a share listener calls sendShareCallback. That method builds a result
 * object and has evaluateJs run a script on the WebView's thread that finds the page callback by
 * its dotted name and calls it. One resultJson object is shared by all calls.
 */
package com.zalletra.talkpicture.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalletra.library.utils.LogUtil;
import com.zalletra.talkpicture.ui.share.OnShareListener;
import com.zalletra.talkpicture.ui.share.ShareFragment;
import com.zalletra.talkpicture.util.ShareUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJavaScriptInterface {


    /**
     * Shared by openPanel and direct: each call overwrites "code" and "data" on this object before
     * returning it as text.
     */
    private JSONObject resultJson = new JSONObject();
    private FragmentActivity activity;
    private WebView webView;

    public ShareJavaScriptInterface(FragmentActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }


    /**
     * 打开分享面板
     */

    @JavascriptInterface
    public String openPanel(String json) {
        // All six keys are required, because getString throws JSONException for any missing key.
        // That sends control to the catch, which returns code "500" with the exception text before
        // any panel is shown.
        LogUtil.e("jsWebview", "openPanel  json = " + json);
        try {
            JSONObject object = new JSONObject(json);
            String type = object.getString("type");
            String title = object.getString("title");
            String desc = object.getString("desc");
            String imgUrl = object.getString("imgUrl");
            String link = object.getString("link");
            final String callbackId = object.getString("cb");

            // The panel is shown before its listener is set, and that listener always reports with
            // PLAT_NAME, so every result carries a "target" mapped from the platform name.
            ShareFragment newInstance = ShareFragment.newInstance(type, 2, imgUrl, link, title, desc);
            newInstance.show(activity,"share");
            newInstance.setOnShareListener(new OnShareListener() {
                @Override
                public void onShareSuccess(String platName) {
                    sendShareCallback(PLAT_NAME, callbackId, platName, "success");
                }

                @Override
                public void onShareFail(String platName, String message) {
                    sendShareCallback(PLAT_NAME, callbackId, platName, "fail");
                }

                @Override
                public void onShareCancel(String platName) {
                    sendShareCallback(PLAT_NAME, callbackId, platName, "cancel");
                }
            });

            // Code "200" means only that the panel was opened; the share outcome comes later
            // through the "cb" callback.
            resultJson.put("code", "200");
            resultJson.put("data", "");

        } catch (JSONException e) {
            LogUtil.e("jsWebview", "openPanel  error = " + e.toString());
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /**
     * 直接分享
     * dest 分享平台  wx_friend:微信好友  wx_timeline：微信朋友圈
     * cb  分享回调
     */
    @JavascriptInterface
    public String direct(String json) {
        // dest, type, imgUrl and cb are required for every type, while title, desc and link are
        // read only for type "1". A missing key in either case gives code "500".
        LogUtil.e("jsWebview", "direct  json = " + json);
        try {
            JSONObject object = new JSONObject(json);
            String dest = object.getString("dest");
            String type = object.getString("type");
            String imgUrl = object.getString("imgUrl");
            String callback = object.getString("cb");
            // If dest is neither of these two values, or type is not "1", "2" or "3", nothing is
            // shared and code "200" is still returned.
            switch (dest) {
                case "wx_friend":
                    // When WeChat is not installed, only a toast is shown, the cb callback is
                    // never called, and the method still returns code "200".
                    if (ShareUtil.isWechatInstalled(activity)) {
                        if ("1".equals(type)) {
                            String title = object.getString("title");
                            String desc = object.getString("desc");
                            String link = object.getString("link");
                            // The one-argument MyShareListener leaves shareType at 0 (WE_BRIDGE),
                            // so results from direct carry no "target" key.
                            ShareUtil.shareToWechat(activity, imgUrl, link, title, desc, new MyShareListener(callback));
                        } else if ("2".equals(type)) {
                            ShareUtil.shareTextToWechat(activity, imgUrl, new MyShareListener(callback));
                        } else if ("3".equals(type)) {
                            // For type "3", imgUrl is treated as a data URL: everything after the
                            // first comma is decoded as base64, so "data:image/png;base64,xyz"
                            // decodes "xyz". With no comma, indexOf returns -1 and the whole
                            // string is decoded.
                            String base64Str = imgUrl.substring(imgUrl.indexOf(",") + 1, imgUrl.length());
                            byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            ShareUtil.shareBitmapToWechat(activity, bitmap, new MyShareListener(callback));
                        }

                    }else {
                        Toast.makeText(activity,"请先安装微信客户端",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "wx_timeline":
                    if (ShareUtil.isWechatInstalled(activity)) {
                        if ("1".equals(type)) {
                            String title = object.getString("title");
                            String desc = object.getString("desc");
                            String link = object.getString("link");
                            ShareUtil.shareToWechatMoments(activity, imgUrl, link, title, desc, new MyShareListener(callback));
                        } else if ("2".equals(type)) {
                            ShareUtil.shareTextToWechatMoments(activity, imgUrl, new MyShareListener(callback));
                        } else if ("3".equals(type)) {
                            // Same data-URL handling as the wx_friend branch.
                            String base64Str = imgUrl.substring(imgUrl.indexOf(",") + 1, imgUrl.length());
                            byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            ShareUtil.shareBitmapToWechatMoments(activity, bitmap, new MyShareListener(callback));
                        }

                    }else {
                        Toast.makeText(activity,"请先安装微信客户端",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (JSONException e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    //分享结果回調的方式
    private static final int WE_BRIDGE = 0;
    /**
     * With PLAT_NAME, sendShareCallback adds a "target" key; any other value, WE_BRIDGE included,
     * sends only "result".
     */
    private static final int PLAT_NAME = 1;  //回調中带上分享的平台

    /**
     * Inner class, so it can call the outer sendShareCallback. Each outcome is sent with the
     * stored callback id, and PLAT_NAME is used only when shareType equals it.
     */
    public class MyShareListener implements OnShareListener {
        private String callbackId;
        private int shareType;

        public MyShareListener(String callbackId) {
            this.callbackId = callbackId;
        }

        public MyShareListener(String callbackId, int shareType) {
            this.callbackId = callbackId;
            this.shareType = shareType;
        }

        @Override
        public void onShareSuccess(String platName) {
            LogUtil.e("shareJs", "onShareSuccess platName = " + platName + " / type = " + shareType);
            if (shareType == PLAT_NAME) {
                sendShareCallback(PLAT_NAME, callbackId, platName, "success");
            } else {
                sendShareCallback(WE_BRIDGE, callbackId, platName, "success");
            }
        }

        @Override
        public void onShareFail(String platName, String message) {
            LogUtil.e("shareJs", "onShareFail platName = " + platName + " / message = " + message + " / type = " + shareType);
            if (shareType == PLAT_NAME) {
                sendShareCallback(PLAT_NAME, callbackId, platName, "fail");
            } else {
                sendShareCallback(WE_BRIDGE, callbackId, platName, "fail");
            }
        }

        @Override
        public void onShareCancel(String platName) {
            LogUtil.e("shareJs", "onShareCancel platName = " + platName + " / type = " + shareType);
            if (shareType == PLAT_NAME) {
                sendShareCallback(PLAT_NAME, callbackId, platName, "cancel");
            } else {
                sendShareCallback(WE_BRIDGE, callbackId, platName, "cancel");
            }
        }
    }

    private void sendShareCallback(int type, String callBack, String platName, String shareResult) {
        LogUtil.e("shareJs", "genterCallBack  type = " + type + " / callBack = " + callBack + " / platName = " + platName + " / shareResult= " + shareResult);
        try {
            // Builds {"result": shareResult} and adds "target" only for PLAT_NAME. For example,
            // "WEIXIN_CIRCLE" with "success" gives {"result":"success","target":"wx_timeline"}. A
            // platform name not listed adds no target.
            JSONObject object = new JSONObject();
            object.put("result", shareResult);
            if (type == PLAT_NAME) {
                if (platName.equals("QQ")) {
                    object.put("target", "qq_friend");
                } else if (platName.equals("wxsession") || platName.equals("WEIXIN")) {
                    object.put("target", "wx_friend");
                } else if (platName.equals("wxtimeline") || platName.equals("WEIXIN_CIRCLE")) {
                    object.put("target", "wx_timeline");
                }
            }
            // The injected function walks the dotted callback name from window. For
            // "app.share.done" it ends with o = window.app.share.done and t = window.app.share,
            // then calls o with t as this. The result is passed as a JSON string, not as an
            // object. JSONObject.quote escapes quotes and backslashes, so each value is embedded
            // as one JavaScript string literal.
            evaluateJs("(function(n,d){var o=window,t=window,p=n.split('.');"
                    + "for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}o.call(t,d);})("
                    + JSONObject.quote(callBack) + "," + JSONObject.quote(object.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("shareJs", "genterCallBack error = " + e.toString());
        }
    }

    //分享回調
    private void evaluateJs(final String result) {
        LogUtil.e("shareJs", "shareCallback result = " + result);
        // evaluateJavascript must be called on the WebView's thread, and bridge methods run on a
        // background thread, so the call is posted to the view.
        webView.post(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                // evaluateJavascript needs API 19 (KITKAT); the value the script returns is
                // received and ignored.
                webView.evaluateJavascript("javascript:" + result, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {

                    }
                });
            }
        });
    }
}
