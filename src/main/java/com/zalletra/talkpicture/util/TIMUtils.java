/*
 * Registers the device with XGPush, with or without an alias built from AppAppaction.memberId,
 * after turning on the extra push channels and debug output. The outcome is reported through the
 * static Constant.placeholderText and the preference stored under Constant.userPushTokenKey. It
 * can also tell whether the current process is the app's main process by matching the pid and the
 * package name. Both registration methods repeat the same configuration calls, which run before
 * registerPush.
 */
package com.zalletra.talkpicture.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.constant.Constant;

import java.util.List;

public class TIMUtils {
    private static final String TAG = "TIMUtils";

    /**
     * The body is empty, so calling init has no effect.
     */
    public static void init() {
    }


    /**
     * 注册信鸽推送
     */

    public static void registerXgPushWithAlias() {
        // For example, memberId 42 gives the alias "ZS42"; the success callback also echoes the
        // alias into the status text.
        String alias = "ZS" + AppAppaction.memberId;
        XGPushConfig.setMiPushAppId(AppAppaction.getInstance(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(AppAppaction.getInstance(), "YOUR_MIPUSH_APP_KEY");

        // Turns on third-party channels, using the app ID and key set just above.
        XGPushConfig.enableOtherPush(AppAppaction.getInstance(), true);
        //开启日志的输出,逆行调试任用
        XGPushConfig.enableDebug(AppAppaction.getInstance(), true);

        XGPushConfig.setHuaweiDebug(true);

        XGPushManager.registerPush(AppAppaction.getInstance(), alias, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Constant.placeholderText = "注册成功，设备token为：" + data + "别名为：" + alias;
                // On success the token is stored; onFail writes an error text under the same key,
                // so that preference holds either a token or an error message.
                SpStoreUtils.setString(AppAppaction.getInstance(), Constant.userPushTokenKey, data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Constant.placeholderText = "注册失败，错误码：" + errCode + ",错误信息：" + msg;
                SpStoreUtils.setString(AppAppaction.getInstance(), Constant.userPushTokenKey, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

    }

    public static void registerXgPush() {
        XGPushConfig.setMiPushAppId(AppAppaction.getInstance(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(AppAppaction.getInstance(), "YOUR_MIPUSH_APP_KEY");

        XGPushConfig.enableOtherPush(AppAppaction.getInstance(), true);
        //开启日志的输出,逆行调试任用
        XGPushConfig.enableDebug(AppAppaction.getInstance(), true);

        XGPushConfig.setHuaweiDebug(true);

        XGPushManager.registerPush(AppAppaction.getInstance(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Constant.placeholderText = "注册成功，设备token为：" + data;
                SpStoreUtils.setString(AppAppaction.getInstance(), Constant.userPushTokenKey, data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Constant.placeholderText = "注册失败，错误码：" + errCode + ",错误信息：" + msg;
                SpStoreUtils.setString(AppAppaction.getInstance(), Constant.userPushTokenKey, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

    }

    /**
     * 判断是否是主进行
     */
    public static boolean isMainProcess() {
        // A process matches only if its pid is this one and its name equals the package name; a
        // component running in a separately named process gets false.
        ActivityManager am = ((ActivityManager) AppAppaction.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = AppAppaction.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
