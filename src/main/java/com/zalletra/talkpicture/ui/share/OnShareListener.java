/*
 * Callback for the outcome of a share; each method gets the platform name, and a failure also gets
 * a message.
 */
package com.zalletra.talkpicture.ui.share;

/**
 * 分享结果回调，platName 为分享平台名
 */
public interface OnShareListener {

    void onShareSuccess(String platName);

    void onShareFail(String platName, String message);

    void onShareCancel(String platName);
}
