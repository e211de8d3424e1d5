/*
 * Shows a dialog naming the denied permissions, which TranslatePermissionUtil builds from a
 * DenyBean's deny list. The positive button closes the dialog and calls SettingUtil.gotoSetting
 * with the same Context.
 */
package com.zalletra.aopapply.permissionCheck.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalletra.aopapply.permissionCheck.bean.DenyBean;

public class DeniedHintUtil {
	/**
	 * 弹窗提示拒绝了的权限，手动去开启
	 */
	public static void showHintDialog(final Context context, DenyBean denyBean){
		// A null DenyBean shows no dialog at all.
		if(denyBean == null){
			return;
		}
		//翻译
		StringBuilder stringBuilder = TranslatePermissionUtil.translatePermissions(denyBean.getDenyList());
		// Example: a deny list of CAMERA and RECORD_AUDIO yields the message 相机,麦克风权限被禁止，需要手动打开.
		stringBuilder.append("权限被禁止，需要手动打开");

		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(stringBuilder)
				//确定
		.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SettingUtil.gotoSetting(context);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();

	}
}
