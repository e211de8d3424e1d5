/*
 * Static helpers for the signed-in user: reading and clearing the stored session, building the
 * WebView user agent, and switching an input field's hint and clear icon as focus changes. Session
 * data lives both in static fields on AppAppaction and in SpStoreUtils storage, and
 * clearUserSession resets both.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.library.utils.DeviceUtils;
import com.zalletra.library.utils.ScreenUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.constant.Constant;

public class UserUtils {

    public static boolean isLoggedIn() {
        String memberId = SpStoreUtils.getString(AppAppaction.instance, "user_constant_member_id");
        // A member id counts as signed in only when it is non-null, non-empty and neither "0" nor
        // "-1".
        return memberId != null && !"".equals(memberId) && !"0".equals(memberId) && !"-1".equals(memberId);
    }


    public static String buildUserAgent(Context mContext, WebSettings mWebSettings) {
        // Appends the app name, app version, status bar height in pixels and a device id to the
        // WebView's default user agent, separated by spaces, for pages loaded in that WebView.
        String userAgent = mWebSettings.getUserAgentString() + " ysxapp-1.9.1 AppName/" + Constant.appTag + " AppVersion/1.9.1 "
                + "SysStatusBarHeight/" + ScreenUtil.getStatusBarPxHeight(mContext)
                + " DeviceId/" + DeviceUtils.getUniqueId(AppAppaction.getInstance())
                + " WebviewVersion/1.0.0";
        return userAgent;
    }

    public static void clearUserSession(Context context) {
        AppAppaction.sessionKey = "";
        AppAppaction.memberId = "";
        SpStoreUtils.setString(context, "user_constant_session_key", "");
        SpStoreUtils.setString(context, "user_constant_member_id", "");
        SpStoreUtils.setString(context, Constant.userHeadKey, "");
        SpStoreUtils.setString(context, Constant.userTokenKey, "");
        SpStoreUtils.setString(context, Constant.phoneKey, "");
        SpStoreUtils.setString(context, Constant.userNameKey, "");
        // Also blanks the member id kept by the debug tools and sets their not-login-again flag to
        // false.
        SwitchEnvironmentHelper.saveSystemData("user_memberid_debugtool", "");
        SwitchEnvironmentHelper.saveNotLoginAgain(false);
    }

    /**
     * Expects ev to have a hint. On focus the hint is moved into the view's tag and blanked, and
     * the clear icon shows only if the trimmed text is non-empty. On blur an empty hint is
     * restored from the tag, so a blur must follow an earlier focus that set the tag.
     */
    public static void toggleHintAndClear(EditText ev, ImageView imageView, boolean hasFocus) {
        String hint = ev.getHint().toString();
        if (hasFocus) {
            ev.setTag(hint);
            ev.setHint("");
            if (!TextUtils.isEmpty(ev.getText().toString().trim()))
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(hint))
                hint = ev.getTag().toString();

            ev.setHint(hint);
            imageView.setVisibility(View.GONE);
        }
    }

}
