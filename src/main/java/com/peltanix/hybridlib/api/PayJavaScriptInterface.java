/*
 * Forwards payment and order requests from a web page to native code through a Handler. Each
 * JavaScript-exposed method wraps the raw data string in a Message with its own what code: 4 for
 * alipay, 3 for wechat and 5 for createOrder. It then queues that Message on the supplied Handler,
 * which processes it later on its own thread. The JSON each method returns says only whether
 * queuing succeeded, never what happened to the payment.
 */
package com.peltanix.hybridlib.api;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJavaScriptInterface {

    /**
     * All three methods reuse this one object, overwriting code and data on every call.
     */
    private JSONObject result = new JSONObject();
    private Handler handler;

    /**
     * With a null handler, every call throws NullPointerException, which is caught and returned as
     * code 500.
     */
    public PayJavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public String alipay(String data){
        try {
            // The raw string is passed on unparsed, so any checking of its content falls to the
            // handler's code.
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj= data;
            handler.sendMessage(msg);
            // 200 is set right after queuing, before the handler has run.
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


    @JavascriptInterface
    public String wechat(String data){
        try {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj= data;
            handler.sendMessage(msg);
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
     * 创建订单接口
     */
    @JavascriptInterface
    public String createOrder(String data){
        try {
            Message msg = Message.obtain();
            // A distinct what value lets the handler tell order creation apart from the two
            // payment requests.
            msg.what = 5;
            msg.obj= data;
            handler.sendMessage(msg);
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
