/*
 * Base presenter that holds its view only through a weak reference and collects RxJava
 * subscriptions in a lazily created CompositeDisposable. detachView disposes every subscription
 * and drops the view reference.
 */
package com.zalletra.library.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * <p>描述：MVP中基础presenter的抽取</p>
 */
public class RxPresenter<V extends BaseView> implements BasePresenter<V> {

    protected WeakReference<V> mViewWR;

    protected CompositeDisposable mCompositeDisposable;

    protected void addSubscribe(Disposable subscription) {
        // Created on demand because unSubscribe sets the container to null. After a detach, a new
        // subscription gets a fresh container rather than being disposed at once by the old,
        // disposed one.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void attachView(V view) {
        mViewWR = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        unSubscribe();
        if (isAttachedView()) {
            mViewWR.clear();
            mViewWR = null;
        }
    }

    public boolean isAttachedView() {
        return mViewWR != null && mViewWR.get() != null;
    }
}
