/*
 * Fragment counterpart of BaseActivityMvp. It builds and attaches the presenter in getMvpPresenter
 * and forwards every BaseView status call to BaseFragment's toast and progress-dialog helpers.
 */
package com.zalletra.library.base;

/**
 * MVP的Fragment基类：创建并绑定presenter，界面状态走加载框和吐司
 */
public abstract class BaseFragmentMvp<P extends BasePresenter> extends BaseFragment implements BaseView {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void getMvpPresenter() {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    @Override
    public void showToastL(String msg) {
        showToastLong(msg);
    }
}
