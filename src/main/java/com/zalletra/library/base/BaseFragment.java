/*
 * Abstract fragment base that gets its view from onCreateCustomerView and then, in onViewCreated,
 * runs a chain of setup hooks similar to BaseActivity's. initTitle and bindViews receive the
 * created view. Progress dialog calls are delegated to the hosting BaseActivity. Toasts are posted
 * through a handler and are skipped once the fragment has no activity. Subscriptions in
 * disposables are cleared when the view is destroyed.
 */
package com.zalletra.library.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context context;
    /**
     * 刷新页面的handler
     */
    protected Handler refreshUi = new Handler();

    protected abstract View onCreateCustomerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the host activity and is assigned here, so it is null until the view is first
        // created.
        context = getActivity();
        //子类实现
        View view = onCreateCustomerView(inflater, container, savedInstanceState);
        //黄油刀绑定
        initButterKnife(view);
        return view;
    }

    /**
     * 初始化黄油刀
     */
    protected void initButterKnife(View view) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //mvp相关
        getMvpPresenter();
        // 获取intent数据
        getIntentDate();
        // 初始化标题
        initTitle(view);
        //绑定实例化的组件
        bindViews(view);
        // 初始化布局
        initViews();
        // 为控件添加事件
        initListeners();
        //获取服务端数据
        getDateForService();

    }


    /**
     * bind的view
     */
    protected abstract void bindViews(View view);


    /**
     * 获取服务端的数据
     */
    protected void getDateForService() {

    }

    /**
     * mvp相关
     */
    protected void getMvpPresenter() {

    }

    /**
     * 获取intent传递过来的数据
     */
    protected void getIntentDate() {

    }

    /**
     * 初始化标题
     */
    protected void initTitle(View view) {

    }


    protected void initViews() {
    }


    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    /**
     * 关闭加载框
     */
    protected void dismissProgressDialog() {
        try {
            // The cast fails if the host is not a BaseActivity, and getActivity returns null once
            // the fragment is detached. Either exception is printed and swallowed, so the call
            // does nothing.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载框
     */
    protected void showProgressDialog() {
        try {
            // Uses the same host cast and exception handling as dismissProgressDialog.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示带吐司的
     *
     * @param msg
     */
    protected void showToast(final String msg) {
        if (refreshUi != null) {
            refreshUi.post(new Runnable() {

                public void run() {
                    // Checked when the message runs, so a toast posted just before the fragment
                    // detaches is dropped.
                    if (getActivity() != null)
                        addToastView(msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 显示带吐司的
     *
     * @param msg
     */
    protected void showToastLong(final String msg) {
        if (refreshUi != null) {
            refreshUi.post(new Runnable() {

                public void run() {
                    if (getActivity() != null)
                        addToastView(msg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 添加吐司的view
     *
     * @param msg
     * @param duration
     */
    protected void addToastView(String msg, int duration) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here, not in onDestroy, stops subscriptions when the view goes away while the
        // fragment itself may stay alive. clear keeps the container reusable for the next view.
        disposables.clear();
    }

}
