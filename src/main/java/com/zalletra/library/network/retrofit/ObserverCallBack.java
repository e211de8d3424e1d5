/*
 * Adapts RxJava's Observer to a simpler set of callbacks. onFinish runs after both completion and
 * error, and errors are first converted by ExceptionHandle.
 */
package com.zalletra.library.network.retrofit;

import com.zalletra.library.network.exception.ExceptionHandle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调：onStart(订阅) → onSuccess / onFailure → onFinish
 */
public abstract class ObserverCallBack<T> implements Observer<T> {

    public void onStart(Disposable d) {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(ExceptionHandle.ResponeThrowable e);

    public abstract void onFinish();

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(T t) {
        // Called once per emitted item, so onSuccess can run more than once for streams that emit
        // several items.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // On the error path, onFailure always runs before onFinish.
        onFailure(ExceptionHandle.handleException(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
