/*
 * Opens a settings screen where the user can grant permissions again.
 */
package com.zalletra.aopapply.permissionCheck.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zalletra.aopapply.permissionCheck.support.Vivo;

public class SettingUtil {
	//打开权限设置界面：vivo 用其设置页，其他机型用应用详情页
	public static void gotoSetting(Context context) {
		Intent intent;
		// Build.MANUFACTURER is compared case-insensitively; on a match the intent comes from the
		// Vivo class, and a null result opens nothing.
		if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
			intent = new Vivo(context).getSetting();
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
			// NEW_TASK lets a non-Activity context, such as the Application, start the screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
