/*
 * Starts an activity for a result through a RouterFragment attached to a FragmentActivity, and
 * passes a Callback along with the launch. getInstance builds a new helper on every call. The
 * constructor reuses the fragment already registered under TAG, or adds one and runs the
 * transaction at once. Both start methods then send the launch through that fragment.
 */
package com.zalletra.photolibrary.crop;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class ActivityResultHelper {
    private static final String TAG = "ActivityResultHelper";
    private Context context;
    private RouterFragment fragment;

    /**
     * 获取Helper
     *
     * @param activity 页面
     * @return Helper
     */
    public static ActivityResultHelper getInstance(FragmentActivity activity) {
        return new ActivityResultHelper(activity);
    }

    /**
     * 构造器
     */
    private ActivityResultHelper(FragmentActivity activity) {
        this.context = activity;
        fragment = attachFragment(activity);
    }

    private RouterFragment attachFragment(FragmentActivity activity) {
        // Looking up by TAG first means repeated getInstance calls on the same activity share one
        // fragment instead of adding another each time.
        RouterFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = RouterFragment.newInstance();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add right away, so the fragment is attached before startActivityForResult
            // is called on it.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    private RouterFragment findFragment(FragmentActivity activity) {
        return (RouterFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * * 跳转页面
     *
     * @param target   目标页面
     * @param callback 页面返回后的接收者
     */
    public void startActivityForResult(Class<?> target, Callback callback) {
        // Builds an explicit Intent from the activity context, then takes the same path as the
        // Intent overload.
        startActivityForResult(new Intent(context, target), callback);
    }

    /**
     * 跳转页面
     *
     * @param target   目标页面
     * @param callback 页面关闭后的执行者
     */
    public void startActivityForResult(Intent target, Callback callback) {
        fragment.startActivityForResult(target, callback);
    }

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }


}
