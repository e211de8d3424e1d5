/*
 * Callbacks the main screen gets for a forced logout and a finished log upload.
 */
package com.zalletra.talkpicture.ui.view;

import com.zalletra.library.base.BaseView;

public interface MainView extends BaseView {

    /**
     * 单设备登录被踢下线
     */
    void showLogout(int type);

    /**
     * 日志上传成功
     */
    void uploadSuccess();
}
