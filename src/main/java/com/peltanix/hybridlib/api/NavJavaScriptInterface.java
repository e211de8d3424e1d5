/*
 * Gives the page two navigation calls. back reads "releaseResource" from its JSON argument, while
 * close ignores its argument. Both post work to the UI thread that first calls
 * HybridListener.webViewBack and then either moves the WebView back or finishes the activity. Each
 * returns at once a JSON string with code "200", or "500" and the exception text if a step before
 * posting throws.
 */
package com.peltanix.hybridlib.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltanix.hybridlib.HybridListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面导航：返回上一页 / 关闭容器页
 */
public class NavJavaScriptInterface {

    private WebView webView;
    private HybridListener listener;
    private JSONObject result = new JSONObject();
    private Activity activity;

    public NavJavaScriptInterface(Activity activity, WebView webView, HybridListener listener) {
        this.webView = webView;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * 返回：网页有历史时后退一页，否则关闭页面
     * @param data JSON，可带 "releaseResource"（是否同时释放测评资源）
     */
    @JavascriptInterface
    public String back(String data){
        try {
            JSONObject dataObj = new JSONObject(data);
            // A missing key defaults to false; a non-JSON argument throws above and yields "500"
            // with no navigation at all.
            final boolean releaseResource = dataObj.optBoolean("releaseResource", false);
            // The listener call and the navigation run together on the UI thread, listener first,
            // usually after this method has already returned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.webViewBack(releaseResource);
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 关闭容器页，并释放录音、测评资源
     */
    @JavascriptInterface
    public String close(String data){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // close always passes true, so resources are released whatever the page sent,
                    // and the activity finishes even when the WebView still has history.
                    listener.webViewBack(true);
                    activity.finish();
                }
            });
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }
}
