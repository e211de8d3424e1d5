/*
 * Presenter contract: attachView binds a BaseView, and detachView releases it.
 */
package com.zalletra.library.base;

/**
 * <p>描述：mvp中基类Presenter的抽取</p>
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

}
