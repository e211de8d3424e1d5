// Stand-in for ShareSDK's WechatHandlerActivity, the base of the app's WeChat entry activity.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Empty here, unlike ShareSDK's, which handles WeChat's callback intents.
 */
public class WechatHandlerActivity extends Activity {
}
