/*
 * Static permission checks, each stopping at the first entry that decides the answer.
 */
package com.zalletra.aopapply.permissionCheck.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
	//是否已拥有全部权限
	public static boolean hasSelfPermissions(Context context, String... permissions) {
		// An empty permission list counts as fully granted.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	//是否有权限需要向用户解释
	public static boolean shouldShowRequestPermissionsRationale(Activity activity, String... permissions) {
		// True as soon as any one permission should be explained.
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	//请求结果是否全部授予
	public static boolean verifyPermissions(int... grantResults) {
		// An empty result array, as delivered when a request is interrupted, counts as not
		// granted.
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
