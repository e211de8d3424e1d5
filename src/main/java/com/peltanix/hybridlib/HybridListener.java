package com.peltanix.hybridlib;

/**
 * 网页桥接口交给宿主页面处理的事件
 */
public interface HybridListener {

    /** 获取(true)或放弃(false)音频焦点，结果回调 callBack */
    void manageraudioFocus(Boolean isacquire, String callBack);

    /** 上传录音文件，duration 为录音秒数 */
    void putPathToService(String callBack, String resultPath, int duration);

    /** H5 登录成功后的用户数据 */
    void loginData(String callBack, String json);

    /** 网页返回/关闭，isReleaseResource 为 true 时同时释放测评资源 */
    void webViewBack(boolean isReleaseResource);

    /** 打开相册选图 */
    void onOpenALbum(boolean radio, int selectionLimit, boolean compress, int width, int height, String callBack);
}
