package com.zalletra.talkpicture.noticeDialog;

/**
 * @description dialog click callback
 * */

public interface NoticeManagerInterface {
    /**
     * @description 弹窗点击回调
     * */
    void handleClickDialog();
}
