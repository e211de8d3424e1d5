/*
 * Hands a page's album request to the host. openAlbum parses the JSON argument, posts
 * HybridListener.onOpenALbum to the UI thread and returns at once a JSON string: code "200" with
 * empty data, or "500" with the exception text when parsing fails. The page names its own callback
 * in "cb", which is passed on so the host can later deliver the chosen images.
 */
package com.peltanix.hybridlib.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltanix.hybridlib.HybridListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片：打开相册选图，选图结果由宿主页面回调 cb
 */
public class ImgJavaScriptInterface {

    private WebView webView;
    private HybridListener listener;
    /**
     * One result object serves every call; each call overwrites both "code" and "data" before
     * turning it into a string.
     */
    private JSONObject result = new JSONObject();
    private Activity activity;

    public ImgJavaScriptInterface(Activity activity, WebView webView, HybridListener listener) {
        this.webView = webView;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * @param data JSON：cb，radio（单选），selectionLimit（最多张数），compress（是否压缩），width、height（压缩尺寸）
     */
    @JavascriptInterface
    public String openAlbum(String data){
        try {
            JSONObject dataObj = new JSONObject(data);
            // "cb" is required: getString throws when it is missing, which gives the "500" reply
            // and no listener call. The other keys default to single choice, one image, no
            // compression, and width and height 0.
            final String callbackName = dataObj.getString("cb");
            final boolean radio = dataObj.optBoolean("radio", true);
            final int selectionLimit = dataObj.optInt("selectionLimit", 1);
            final boolean compress = dataObj.optBoolean("compress", false);
            final int width = dataObj.optInt("width", 0);
            final int height = dataObj.optInt("height", 0);
            // JavascriptInterface methods run on a WebView background thread, so the listener is
            // posted to the UI thread and "200" only means the request was queued.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onOpenALbum(radio, selectionLimit, compress, width, height, callbackName);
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
