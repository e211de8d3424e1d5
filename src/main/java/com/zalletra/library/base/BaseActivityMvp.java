/*
 * Creates the subclass's presenter, attaches this view to it and detaches it on destroy. Every
 * BaseView status call is mapped onto BaseActivity's toast and progress-dialog helpers.
 */
package com.zalletra.library.base;

/**
 * MVP的Activity基类：创建并绑定presenter，界面状态走加载框和吐司
 */
public abstract class BaseActivityMvp<P extends BasePresenter> extends BaseActivity implements BaseView {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void getMvpPresenter() {
        mPresenter = createPresenter();
        // createPresenter may return null, so both attach and detach are guarded.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void showEmpty() {
    }

    @Override
    public void showFail(String error) {
        showToast(error);
    }

    @Override
    public void showErrorMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void startLoading() {
        showProgressDialog();
    }

    @Override
    public void endLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastS(String msg) {
        showToast(msg);
    }

    /**
     * Only this variant uses the long toast; all other messages use the short one.
     */
    @Override
    public void showToastL(String msg) {
        showToastLong(msg);
    }
}
