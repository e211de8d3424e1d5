/*
 * Turns Android permission names into short Chinese labels, either one at a time or joined with
 * commas for a list. Several permissions share one label, and any permission not listed maps to an
 * empty string.
 */
package com.zalletra.aopapply.permissionCheck.util;

import android.Manifest;
import android.text.TextUtils;

import java.util.List;

public class TranslatePermissionUtil {
	//把权限转化为中文描述
	public static StringBuilder translatePermissions(List<String> permissions){
		StringBuilder stringBuilder = new StringBuilder();
		// A null or empty list gives an empty builder, never null, so callers can append to it
		// directly.
		if(permissions == null || permissions.size() <= 0){
			return stringBuilder;
		}

		for(int i = 0;i<permissions.size(); i++){
			stringBuilder.append(translatePermission(permissions.get(i)));

			// Commas go only between entries: [CAMERA, SEND_SMS] gives 相机,短信, while an unknown
			// entry still gets its comma, so [CAMERA, X] gives 相机,.
			if(i < permissions.size() - 1){
				stringBuilder.append(",");
			}
		}


		return stringBuilder;
	}

	public static String translatePermission(String permission){
		// Guards null as well as empty, since a switch on a null String throws
		// NullPointerException.
		if(TextUtils.isEmpty(permission)){
			return "";
		}
		// Grouped cases share a label, so READ_SMS and SEND_SMS together translate to 短信,短信.
		switch (permission){
			case Manifest.permission.READ_SMS:
			case Manifest.permission.RECEIVE_MMS:
			case Manifest.permission.RECEIVE_SMS:
			case Manifest.permission.SEND_SMS:
				return "短信";
			case Manifest.permission.CALL_PHONE:
			case Manifest.permission.READ_PHONE_STATE:
			case Manifest.permission.CALL_PRIVILEGED:
				return "电话";
			case Manifest.permission.INTERNET:
			case Manifest.permission.CHANGE_NETWORK_STATE:
			case Manifest.permission.CHANGE_WIFI_STATE:
				return "网络";
			case Manifest.permission.ACCESS_FINE_LOCATION:
			case Manifest.permission.ACCESS_COARSE_LOCATION:
			case Manifest.permission.CONTROL_LOCATION_UPDATES:
				return "定位";
			case Manifest.permission.RECORD_AUDIO:
				return "麦克风";

			case Manifest.permission.CAMERA:
				return "相机";

			case Manifest.permission.READ_CONTACTS:
			case Manifest.permission.WRITE_CONTACTS:
				return "联系人通讯录";

			case Manifest.permission.BLUETOOTH:
			case Manifest.permission.BLUETOOTH_ADMIN:
				return "蓝牙";

			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				return "存储";

			case Manifest.permission.CLEAR_APP_CACHE:
			case Manifest.permission.DELETE_CACHE_FILES:
				return "应用缓存";
			case Manifest.permission.INSTALL_PACKAGES:
				return "安装应用";



			default:
				return "";
		}

	}

}
