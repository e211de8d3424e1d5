/*
 * ISetting implementation that, below Android M, launches the package named in the code directly
 * if it is installed and returns null; otherwise it returns an Intent for the system settings
 * screen.
 */
package com.zalletra.aopapply.permissionCheck.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.zalletra.aopapply.permissionCheck.interfac.ISetting;

/**
 * vivo 设置界面
 */

public class Vivo implements ISetting {
	private Context context;
	public Vivo(Context context){
		this.context = context;
	}

	@Override
	public Intent getSetting() {
		Intent intent = null;
		Intent appIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
		if(appIntent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			//直接打开 i管家，无需返回 Intent
			context.startActivity(appIntent);
		}else{
			intent = new Intent();
			// NEW_TASK lets the Intent be started from a Context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Settings.ACTION_SETTINGS);
		}
		return intent;
	}
}
