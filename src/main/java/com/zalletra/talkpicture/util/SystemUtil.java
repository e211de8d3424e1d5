/*
 * Version and install checks: hasNewVersion compares a server version with this build's
 * VERSION_NAME through VersionUtils, and isAppInstalled asks the package manager for a package.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalletra.talkpicture.BuildConfig;

public class SystemUtil {
    /**
     * 服务端最新版本是否高于当前版本
     */
    public static boolean hasNewVersion(String maxNewVersion) {
        // A null or empty server version means no update; otherwise there is an update only when
        // compareVersions(server, current) is above zero.
        return !TextUtils.isEmpty(maxNewVersion) && VersionUtils.compareVersions(maxNewVersion, BuildConfig.VERSION_NAME) > 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
