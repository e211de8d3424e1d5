/*
 * Holds the debug tool's environment-switch state and its entry points: a counted tap gate with a
 * password dialog, a draggable overlay showing the current environment, a cookie builder writing
 * env_flag, env_num and env_tag, a WebView vConsole toggle, and settings stored through
 * SpStoreUtils. Every stored value is read and written with the static context, so setContext must
 * run before any getter, setter, float or cookie method. The switch page is never opened here
 * directly; it is requested by posting an SeEventMessage on the default EventBus, from
 * onVersionClick, the float click or a correct password.
 */
package com.zalletra.debugtools.switchEnvironment.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.draggableFloat.DraggableFloatWindow;
import com.zalletra.debugtools.utils.DebugToolHelper;
import com.zalletra.debugtools.utils.LogUtil;
import com.zalletra.debugtools.utils.SpStoreUtils;
import com.zalletra.widgt.NoMenuEditText;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SwitchEnvironmentHelper {

    /**
     * Used by every storage call, showFloat and intoActionManageOverlayPermission; assigned only
     * through setContext.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Created on the first showFloat and reused afterwards, with one FloatClickListener attached
     * at creation.
     */
    @SuppressLint("StaticFieldLeak")
    private static DraggableFloatWindow floatWindow;
    /**
     * Set true by showFloat; dismissFloat and updateFloatMsg do nothing while it is false.
     * dismissFloat does not clear it, only setFloatShown(false) or resetAll does.
     */
    private static boolean floatShown;

    public static void setContext(Context context) {
        SwitchEnvironmentHelper.context = context;
    }

    private static final String PASSWORD = "mengmengda";
    private static final int CLICK_THRESHOLD = 6;
    /**
     * Taps counted since class load or the last resetAll. It is not reset on reaching the
     * threshold, so the sixth tap and every tap after it trigger again.
     */
    private static int clickCount;

    /**
     * 点击6次
     */
    public static void onVersionClick(Context context) {
        clickCount++;
        if (clickCount >= CLICK_THRESHOLD) {
            // An empty stored password means the dialog has not been passed yet; once
            // checkPassword saves it, taps post the open event directly.
            if (TextUtils.isEmpty(getPassword())) {
                showPasswordDialog(context);
            } else {
                postOpenSwitchEvent();
            }
        }
    }

    /*
     ******************************
     *
     *  Float view
     *
     ******************************
     */

    public static boolean isFloatShown() {
        return floatShown;
    }

    public static void setFloatShown(boolean floatShown) {
        SwitchEnvironmentHelper.floatShown = floatShown;
    }

    public static void refreshFloat() {
        // Reapplies the float using the stored ENV_VALUE_FLOAT switch, so turning that switch off
        // dismisses a shown window.
        updateFloat(isEnvValueFloat());
    }

    /**
     * 刷新悬浮窗
     */
    public static void updateFloat(boolean floatVisible) {
        if (!floatVisible) {
            dismissFloat();
            return;
        }
        int style = getEnvStyle();
        int num = getEnvNum();
        String tag = getEnvTag();
        // The float stays closed only when it is not already shown, the environment is not fully
        // chosen (style and num both positive), the not-login-again flag is off and no tag is set.
        // Example: style 1, num 0, no tag, flag off and not shown returns here; style 1 with num 3
        // goes on to open it.
        if (!floatShown && !(style > 0 && num > 0) && !isNotLoginAgain() && TextUtils.isEmpty(tag)) {
            return;
        }
        // openFloat shows the window only if overlay permission is already granted; otherwise
        // nothing is requested, floatShown stays as it was, and updateFloatMsg writes the text
        // only if the window was shown.
        openFloat();
        updateFloatMsg(buildMessage(style, num, tag));
    }

    /**
     * 显示悬浮窗
     */
    public static void openFloat() {
        // A null activity means a missing permission is not requested; see
        // requestOverlayPermission.
        checkOverlayPermission(null, -1);
    }

    /**
     * 检测悬浮窗权限
     *
     * @param activity    有则回调到activity, 无则不回调
     * @param requestCode 请求码
     */
    public static void checkOverlayPermission(Activity activity, int requestCode) {
        if (canDrawOverlays(context)) {
            showFloat();
        } else {
            requestOverlayPermission(activity, requestCode);
        }
    }

    /**
     * 移除悬浮窗
     */
    public static void dismissFloat() {
        // Also does nothing before the first showFloat has created floatWindow.
        if (floatWindow == null || !floatShown) {
            return;
        }
        floatWindow.dismiss();
    }

    /**
     * 更新悬浮窗文字
     */
    public static void updateFloatMsg(String msg) {
        if (floatWindow == null || !floatShown) {
            return;
        }
        floatWindow.setShowMsg(msg);
    }

    /**
     * 生成环境cookie
     */
    public static String buildCookie() {

        // Merges the environment choice into the stored core cookie and saves the result. Existing
        // env_flag, env_num and env_tag pairs are replaced in place, or dropped when the new value
        // is empty; missing ones are appended, and the final ';' is removed. Example: stored
        // 'a=1;env_flag=beta' with style 1, num 3 and no tag becomes
        // 'a=1;env_flag=stage;env_num=3'; with style 0 it becomes 'a=1'.
        int developEnviron = getEnvStyle();
        int developEnvironNum = getEnvNum();
        String developEnvironTag = getEnvTag();

        String cookieKey = "env_flag=";
        String cookieKeyValue = "";
        String developEnvironNumKey = ";env_num=";
        String developEnvironNumValue = "";
        String developEnvironTagKey = ";env_tag=";
        String developEnvironTagValue = "";

        String cookie = getCookie().trim();
        if (cookie.startsWith(";")) {
            cookie = cookie.substring(1);
        }

        LogUtil.error("switchHelper", "cookie = " + cookie + " / isEmpty = " + TextUtils.isEmpty(cookie)
                + " / developEnviron = " + developEnviron + " / developEnvironNum = "
                + developEnvironNum + " / developEnvironTag = " + developEnvironTag);

        // Adding a trailing ';' lets every pair, including the last, be matched below as a whole
        // 'key=value;' unit.
        if (!TextUtils.isEmpty(cookie) && !cookie.endsWith(";")) {
            cookie += ";";
        }

        // Only positive styles set any value; with style 0 all three stay empty, so the loop below
        // removes existing env pairs. A positive style other than 1 or 2 leaves env_flag empty but
        // still fills num and tag.
        if (developEnviron > 0) {
            if (developEnviron == 1) {
                cookieKeyValue = "env_flag=stage;";
            } else if (developEnviron == 2) {
                cookieKeyValue = "env_flag=beta;";
            }
            if (developEnvironNum > 0) {
                developEnvironNumValue = "env_num=" + developEnvironNum + ";";
            }
            if (!TextUtils.isEmpty(developEnvironTag)) {
                // substring(1) drops the leading ';' of the key constant, giving 'env_tag='.
                developEnvironTagValue = developEnvironTagKey.substring(1) + developEnvironTag + ";";
            }
        }

        String[] cookies = cookie.split(";");
        if (cookies.length > 0) {
            //有可能有多个;
            for (int i = 0; i < cookies.length; i++) {
                String keyValue = cookies[i];
                String keyValueLabel = keyValue + ";";
                // Matching uses contains, so any pair whose text includes 'env_flag=' is replaced
                // by the whole new pair, and String.replace swaps every identical occurrence in
                // the cookie.
                if (keyValueLabel.contains(cookieKey)) {
                    cookie = cookie.replace(keyValueLabel, cookieKeyValue);
                } else if (keyValueLabel.contains(developEnvironNumKey.substring(1))) {
                    cookie = cookie.replace(keyValueLabel, developEnvironNumValue);
                } else if (keyValueLabel.contains(developEnvironTagKey.substring(1))) {
                    cookie = cookie.replace(keyValueLabel, developEnvironTagValue);
                }
            }
        }
        // Appends only pairs that are absent after the loop; an empty value appends nothing.
        if (!cookie.contains(cookieKey)) {
            cookie += cookieKeyValue;
        }
        if (!cookie.contains(developEnvironNumKey.substring(1))) {
            cookie += developEnvironNumValue;
        }
        if (!cookie.contains(developEnvironTagKey.substring(1))) {
            cookie += developEnvironTagValue;
        }

        if (!TextUtils.isEmpty(cookie) && cookie.endsWith(";")) {
            cookie = cookie.substring(0, cookie.length() - 1);
        }

        LogUtil.error("switchHelper", "end cookie = " + cookie);

        // Saved under the configured key, so the next call starts from this merged result.
        saveCookie(cookie);
        return cookie;
    }

    /**
     * 设置vconsole
     */
    public static void setWebViewVConsole(final WebView webView) {
        // Syncs the page's vconsole_open_flag in localStorage with the stored H5 vConsole switch.
        // When on, API 19 and above read the flag first and write '1' and reload only if it is not
        // already '1', so an open page is not reloaded on every call; older APIs write and reload
        // each time. When off, the flag is removed and the page always reloads.
        if (isH5VConsole()) {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(
                        "window.localStorage.getItem('vconsole_open_flag');", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleValue(value);
                            }

                            public void handleValue(String value) {
                                boolean isOpenVConsole = false;
                                LogUtil.error("setWebViewShowVConsole", "valueGet = " + value);
                                if (!TextUtils.isEmpty(value)) {
                                    // evaluateJavascript hands back the result JSON-encoded, so a
                                    // stored '1' arrives in quotes and they are stripped before
                                    // comparing; a missing item arrives as null, which also
                                    // compares false.
                                    String valueText = value.replace("\"", "").trim();
                                    isOpenVConsole = "1".equals(valueText);
                                    LogUtil.error("setWebViewShowVConsole", "valueGet = " + value + " / isOpenVConsole = " + isOpenVConsole + " / valuePure = " + valueText);

                                }
                                if (!isOpenVConsole) {
                                    webView.evaluateJavascript("window.localStorage.setItem('vconsole_open_flag','1');", null);
                                    webView.reload();
                                }
                            }
                        });
            } else {
                webView.loadUrl("javascript:localStorage.setItem('vconsole_open_flag','1');");
                webView.reload();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(
                        "window.localStorage.removeItem('vconsole_open_flag');", null);
            } else {
                webView.loadUrl("javascript:localStorage.removeItem('vconsole_open_flag');");
            }
            webView.reload();
        }

    }

    /*
     ******************************
     *
     *  保存数据
     *
     ******************************
     */

    public static void savePassword(String password) {
        SpStoreUtils.saveString(context,
                "INPUT_SE_PW_debugtool_se", password);
    }

    public static String getPassword() {
        return SpStoreUtils.getString2(context,
                "INPUT_SE_PW_debugtool_se");
    }

    public static void saveNotLoginAgain(boolean notLoginAgain) {
        SpStoreUtils.saveBoolean(context,
                "NOT_LOGIN_AGAIN_debugtool_se", notLoginAgain);
    }

    public static boolean isNotLoginAgain() {
        return SpStoreUtils.getBoolean2(context,
                "NOT_LOGIN_AGAIN_debugtool_se");
    }

    public static void saveEnvStyle(int style) {
        SpStoreUtils.saveInt(context,
                "ENVIROMENT_STYLE_debugtool_se", style);
    }

    public static int getEnvStyle() {
        return SpStoreUtils.getInt3(context,
                "ENVIROMENT_STYLE_debugtool_se");
    }

    public static void saveEnvNum(int num) {
        SpStoreUtils.saveInt(context,
                "ENVIROMENT_NUM_debugtool_se", num);
    }

    public static int getEnvNum() {
        return SpStoreUtils.getInt3(context,
                "ENVIROMENT_NUM_debugtool_se");
    }

    public static void saveEnvTag(String tag) {
        // This key ends in _debugtool_edit, unlike the _debugtool_se keys around it; all keys here
        // must keep their exact spelling or stored values are no longer found.
        SpStoreUtils.saveString(context,
                "ENVIROMENT_TAG_debugtool_edit", tag);
    }

    public static String getEnvTag() {
        return SpStoreUtils.getString2(context,
                "ENVIROMENT_TAG_debugtool_edit");
    }

    public static void saveH5VConsole(boolean vConsole) {
        SpStoreUtils.saveBoolean(context,
                "H5_VCONSOLE_debugtool_se", vConsole);
    }

    public static boolean isH5VConsole() {
        return SpStoreUtils.getBoolean2(context,
                "H5_VCONSOLE_debugtool_se");
    }

    public static void saveEnvValueFloat(boolean floatValue) {
        SpStoreUtils.saveBoolean(context,
                "ENV_VALUE_FLOAT_debugtool_se", floatValue);
    }

    public static boolean isEnvValueFloat() {
        return SpStoreUtils.getBoolean2(context,
                "ENV_VALUE_FLOAT_debugtool_se");
    }

    public static void saveEnvCloseKickoff(boolean closeKickoff) {
        SpStoreUtils.saveBoolean(context,
                "ENV_CLOSE_KICKOFF_debugtool_se", closeKickoff);
    }

    public static boolean isEnvCloseKickoff() {
        return SpStoreUtils.getBoolean2(context,
                "ENV_CLOSE_KICKOFF_debugtool_se");
    }

    public static void saveEditTextMenu(boolean isOn) {
        SpStoreUtils.saveBoolean(context,
                "EDITTEXT_MENU_SWIRCHE_debugtool_se", isOn);
    }

    public static boolean isEditTextMenu() {
        return SpStoreUtils.getBoolean2(context,
                "EDITTEXT_MENU_SWIRCHE_debugtool_se");
    }

    public static void saveH5UseAssets(boolean isOn) {
        SpStoreUtils.saveBoolean(context,
                "H5_USE_ASSETS_debugtool_se", isOn);
    }

    public static boolean isH5UseAssets() {
        return SpStoreUtils.getBoolean2(context,
                "H5_USE_ASSETS_debugtool_se");
    }

    /**
     * 测试环境（stage / beta）下未开启"H5使用本地资源"时，H5 请求不被拦截；线上环境始终拦截
     */
    public static boolean isRequestInterceptDisabled() {
        // Example: style 2 with assets off returns true; style 0 returns false whatever the assets
        // switch says.
        return getEnvStyle() != 0 && !isH5UseAssets();
    }

    public static void saveChromeDebug(boolean isOn) {
        SpStoreUtils.saveBoolean(context,
                "CHROME_DEBUG_debugtool_se", isOn);
    }

    public static boolean isChromeDebug() {
        return SpStoreUtils.getBoolean2(context,
                "CHROME_DEBUG_debugtool_se");
    }

    public static void saveJsFunLog(boolean is) {
        SpStoreUtils.saveBoolean(context,
                "JS_FUN_ISSHOW_LOG_debugtool_se", is);
    }

    public static boolean isJsFunLog() {
        return SpStoreUtils.getBoolean2(context,
                "JS_FUN_ISSHOW_LOG_debugtool_se");
    }

    /**
     * core cookie
     */
    public static void saveCookie(String cookie) {
        // The key comes from DebugToolHelper's config, so saveCookie and getCookie must see the
        // same config to meet.
        String key = DebugToolHelper.getConfig().getCookieSpKey();
        SpStoreUtils.saveString(context, key, cookie);
    }

    public static String getCookie() {
        String key = DebugToolHelper.getConfig().getCookieSpKey();
        return SpStoreUtils.getString2(context, key);
    }

    /**
     * 自定义数据
     */
    public static void saveSystemData(String key, String value) {
        // The whole map is read, changed and written back as one JSON string; a null map from
        // getSystemData starts a fresh one. A null or empty value removes the key.
        HashMap<String, String> systemData = getSystemData();
        if (systemData == null) {
            systemData = new HashMap<>();
        }
        if (TextUtils.isEmpty(value)) {
            systemData.remove(key);
        } else {
            systemData.put(key, value);
        }
        // When the last key is removed, the stored value is cleared so no old entry remains.
        if (systemData.isEmpty()) {
            SpStoreUtils.saveString(context, "SYSYTEM_DATA_SP_KEY_debugtool", "");
            return;
        }
        try {
            // If Gson fails, the exception is printed and the previously stored JSON stays as it
            // was.
            String value2Save = new Gson().toJson(systemData);
            SpStoreUtils.saveString(context, "SYSYTEM_DATA_SP_KEY_debugtool", value2Save);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, String> getSystemData() {
        try {
            // Gson yields null for an empty or missing string, and parse errors are caught and
            // also give null, so callers must handle null.
            String value2Get = SpStoreUtils.getString2(context, "SYSYTEM_DATA_SP_KEY_debugtool");
            // The TypeToken keeps the HashMap<String, String> generic type so Gson builds that map
            // rather than a raw one.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return new Gson().fromJson(value2Get, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     ******************************
     *
     *  自定义逻辑
     *
     ******************************
     */

    /**
     * 重置环境配置
     */
    public static void resetEnvValues() {
        // Style 0 takes the non-test branch in buildMessage and buildCookie, where no env pairs
        // are written.
        saveEnvStyle(0);
        saveEnvNum(0);
        saveEnvTag("");
    }

    /**
     * 清除数据后副操作
     */
    public static void resetAll() {
        // Also clears the tap count and password, so six more taps bring back the password dialog.
        // setFloatShown(false) clears only the flag and does not dismiss a visible window. H5
        // assets, Chrome debug, JS log, edit-text menu, cookie and system data keep their values.
        clickCount = 0;
        savePassword("");
        saveEnvStyle(0);
        saveEnvNum(0);
        saveEnvTag("");
        saveNotLoginAgain(false);
        saveH5VConsole(false);
        setFloatShown(false);
        saveEnvValueFloat(false);
        saveEnvCloseKickoff(false);
    }

    /**
     * 构建悬浮窗文字
     */
    private static String buildMessage(int style, int num, String tag) {
        // The result is msg1, a comma, the tag part, a comma, then msg2, so both commas appear
        // even when the tag part and msg2 are empty. Example: style 1, num 3, tag 'x', flag off
        // gives the stage=3 line, ',', '\nenv_tag=x', ','. A positive style other than 1 or 2
        // leaves msg1 empty, and a tag is shown only for positive styles.
        String msg1 = "";
        String msg1Tag = ",";
        String msg2 = "";
        String msg1TagPart = "";
        if (isNotLoginAgain()) {
            msg2 = "\n未重新登录";
        }
        if (style > 0) {
            if (style == 1) {
                msg1 = "当前环境：\n stage=" + num;
            } else if (style == 2) {
                msg1 = "当前环境：\n beta=" + num;
            }
            if (!TextUtils.isEmpty(tag)) {
                msg1TagPart = "\nenv_tag=" + tag;
            }
        } else {
            msg1 = "当前环境:正式";
        }
        return msg1 + msg1Tag +
                msg1TagPart + msg1Tag +
                msg2;
    }

    /*
     ******************************
     *
     *  悬浮窗
     *
     ******************************
     */

    @SuppressLint("ShowToast")
    private static void showFloat() {
        // The window and its listener are created once; later calls only show the existing window
        // again.
        if (floatWindow == null) {
            floatWindow = DraggableFloatWindow.getInstance(context, null);
            floatWindow.setOnFloatClickListener(new FloatClickListener());
        }
        floatWindow.show();
        floatShown = true;
    }

    static void postOpenSwitchEvent() {
        // Posted with type 0 and a fixed data string that a subscriber must match; this method
        // only posts and opens nothing itself.
        SeEventMessage message = new SeEventMessage(0);
        message.setData("OPEN_SWITCH_EACTIVITY_debugtool_se");
        EventBus.getDefault().post(message);
    }

    /*
     ******************************
     *
     *  环境设置入口
     *
     ******************************
     */

    /**
     * 检测悬浮窗权限
     */
    private static boolean canDrawOverlays(Context context) {
        // Below API 23 no runtime grant is needed, so the answer is true. From API 23 the result
        // comes from Settings.canDrawOverlays invoked by reflection; any exception falls through
        // to the final true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                Settings.canDrawOverlays(context);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 请求开启悬浮窗
     */
    private static void requestOverlayPermission(Activity activity, int requestCode) {
        // Nothing is requested without an activity to receive the result, which is the case for
        // every openFloat call.
        if (Build.VERSION.SDK_INT < 23 || activity == null) {
            //这里只处理6.0及以上版本
            return;
        }
        intoActionManageOverlayPermission(activity, requestCode);
    }

    /**
     * 打开悬浮窗权限设置页
     */
    private static void intoActionManageOverlayPermission(Activity activity, int requestCode) {
        // Opens the system overlay settings page for this app's package; the outcome returns to
        // the activity's onActivityResult with requestCode.
        Intent bIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        bIntent.setData(Uri.parse("package:" + context.getPackageName()));
        activity.startActivityForResult(bIntent, requestCode);
    }

    /**
     * 弹出密码框, 展示切换环境页面入口
     */
    @SuppressLint("ShowToast")
    private static void showPasswordDialog(Context context) {
        // The same NoMenuEditText instance goes to PasswordClickListener, so checkPassword reads
        // exactly what was typed here; only a positive button is set on the dialog.
        NoMenuEditText text = new NoMenuEditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("开发者模式");
        builder.setView(text);
        builder.setPositiveButton("确认", new PasswordClickListener(text, context));
        builder.create().show();
    }


}
