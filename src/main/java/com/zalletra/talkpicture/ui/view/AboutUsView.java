/*
 * Callbacks for the about screen's version check and update flow: version data, notice flags,
 * update prompt, download progress and failure.
 */
package com.zalletra.talkpicture.ui.view;

import com.zalletra.library.base.BaseView;
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean;

public interface AboutUsView extends BaseView {

    void setVersionData(UpdateVersionBean.DataBean bean);

    void setIsNotice(String isNotice, String isForce);

    /**
     * type 0 可关闭的更新提示，1 强制更新
     */
    void showUpdateHintDialog(int type, String adviceMsg, String maxNewVersion);

    void showUpdateProgressDialog();

    /**
     * Progress is bytesRead out of contentLength, e.g. 512 of 2048 is 25%.
     */
    void showDownloadApkProgress(long bytesRead, long contentLength);

    /**
     * 下载失败
     */
    void showFail();
}
