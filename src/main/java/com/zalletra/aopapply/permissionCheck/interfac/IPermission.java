/*
 * Callback for a permission request's outcome: all granted, some denied, or some denied with never
 * ask again.
 */
package com.zalletra.aopapply.permissionCheck.interfac;

import java.util.List;

public interface IPermission {
	void permissionGranted(); // 都授予了

	void permissionDenied(int requestCode, List<String> denyList);	// 有权限拒绝了

	void permissionNoAskDenied(int requestCode, List<String> denyList); //不再提示的拒绝了
}
