/*
 * Passes login and logout notices from a web page to the native app and reports each outcome back
 * to the page. The WebView calls the JavaScript-exposed methods on a thread other than its UI
 * thread. Each method returns a small JSON status string and may also call a named JavaScript
 * function with the outcome. loginNotify stores the page's callback name in a field, and
 * sendResult and logout reuse it later. Calls back to the page go through evaluateJs, which moves
 * them onto the WebView's thread.
 */
package com.peltanix.hybridlib.api;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.peltanix.hybridlib.HybridListener;
import com.zalletra.library.modle.EventMessage;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PassportJavaScriptInterface {

    private WebView webView;
    private HybridListener listener;
    /**
     * Stays empty until loginNotify reads a cb value. An empty name fails the identifier check in
     * sendResult, so nothing is sent back to the page.
     */
    private String callbackName = "";
    /**
     * Every call reuses this one object and overwrites its code and data keys before returning its
     * text.
     */
    private JSONObject result = new JSONObject();
    private AppCompatActivity activity;

    public PassportJavaScriptInterface(AppCompatActivity activity, WebView webView, HybridListener listener) {
        this.webView = webView;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * @param data JSON with "cb" and a "data" string that holds "code", "message" and "data"
     */
    @JavascriptInterface
    public String loginNotify(String data){
        try {
            // getDeclaredField searches only the activity's own runtime class. If that class has
            // no isH5Login field, a NoSuchFieldException sends control to the catch block. The
            // flag is set before the data is parsed, so it is set even when the data is malformed.
            Field field = activity.getClass().getDeclaredField("isH5Login");
            field.setAccessible(true);
            field.setBoolean(activity,true);
            JSONObject dataObj = new JSONObject(data);
            callbackName = dataObj.getString("cb");
            String parameter = dataObj.getString("data");
            JSONObject dataJson = new JSONObject(parameter);
            String code = dataJson.getString("code");
            String message = dataJson.getString("message");
            // Only the string code "0" counts as success, and it hands the inner data to the
            // listener. Any other code reports fail to the page with the page's own message.
            if("0".equals(code)){
                sendLoginData(dataJson.getString("data"));
            }else{
                sendResult(callbackName,"fail",""+message);
            }

            // Code 200 here means only that the notice was handled, not that the login succeeded.
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            // If parsing failed before cb was read, callbackName still holds its earlier value, or
            // the empty string.
            sendResult(callbackName,"fail",""+e);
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
     * 当退出登录时，H5发送的本地通知，调用本地的退出功能
     */
    @JavascriptInterface
    public String logout(String data){
        try {
            // Parsing only checks that data is JSON. A malformed string skips the event post and
            // takes the 500 path.
            JSONObject dataJson = new JSONObject(data);
            EventMessage eventMessage = new EventMessage(1010);
            EventBus.getDefault().post(eventMessage);
            // Reuses the name stored by the last loginNotify. Before any login notice the name is
            // empty, so no callback runs.
            sendResult(callbackName,"success","ok");
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendResult(callbackName,"fail",""+e);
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

    private void sendLoginData(String data) {
        // The listener receives the data before the page hears success.
        listener.loginData(callbackName, data);
        sendResult(callbackName,"success","ok");
    }

    private void sendResult(String cb, String result, String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("result", result);
            jo.put("message", message);
            // Only a dotted identifier path such as app.onLogin is invoked. A null, empty or other
            // name ends the method without calling the page.
            if (cb == null || !cb.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                return;
            }
            // JSONObject.quote turns the JSON text into a JavaScript string literal. The page
            // therefore receives a string, for example
            // cb("{\"result\":\"fail\",\"message\":\"...\"}"), and must parse it itself.
            evaluateJs(cb + "(" + JSONObject.quote(jo.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void evaluateJs(final String s){
        // Posting to the WebView moves the call onto its UI thread, because evaluateJavascript
        // must be called there and bridge methods run on a different thread.
        webView.post(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                webView.evaluateJavascript("javascript:" + s, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String result = (String) value;
                        this.handleResult(result);
                    }

                    public void handleResult(String result){

                    }
                });
            }
        });
    }
}
