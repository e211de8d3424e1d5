/*
 * Carries the context, request code and denied permission list, all filled through setters; only
 * the list has a getter.
 */
package com.zalletra.aopapply.permissionCheck.bean;

import android.content.Context;

import java.util.List;

/**
 * 权限被拒绝时交给 PermissionCanceled / PermissionDenied 方法的信息
 */
public class DenyBean {
    private Context context;
    private int requestCode;
    private List<String> denyList;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public List<String> getDenyList() {
        return denyList;
    }

    public void setDenyList(List<String> denyList) {
        this.denyList = denyList;
    }
}
