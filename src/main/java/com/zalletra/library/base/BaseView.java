package com.zalletra.library.base;

/**
 * <p>描述：mvp中基类View的抽取</p>
 */
public interface BaseView {

    /**
     * Contract the presenter uses to drive screen states, loading and messages.
     */
    void showEmpty();

    void showFail(String error);

    void showErrorMsg(String msg);


    /**
     * 加载轮训框
     */
    void startLoading();

    void endLoading();

    /**
     * 显示普通信息
     *
     * @param msg
     */
    void showMsg(String msg);

    /**
     * 显示短时间吐司
     *
     * @param msg
     */
    void showToastS(String msg);

    /**
     * 显示长时间吐司
     *
     * @param msg
     */
    void showToastL(String msg);

}
