/*
 * Buffers analytics records for page opens, pauses, closes, dwell times and clicks, and hands them
 * to a DataSender in batches. A single shared instance is built from an Application, and its
 * constructor registers an AspectJ callback whose methods forward each reported event to the
 * matching instance method. Each event method holds one lock while it first flushes the buffer
 * once it holds at least the threshold count, then lets DataCollector return the updated list.
 * forceSend pushes whatever is pending through the sender's forced path. Fragment open and close
 * events reuse the activity open and close paths.
 */
package com.zalletra.buriedpoint.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.zalletra.buriedpoint.AspectJManager;
import com.zalletra.buriedpoint.DataSender;
import com.zalletra.buriedpoint.bean.LogBean;
import com.zalletra.buriedpoint.collector.DataCollector;
import com.zalletra.buriedpoint.implement.AspectJCallBack;
import com.zalletra.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppCollectUtil {

    /**
     * Assigned once by getInstance; every callback registered in initAspect routes its event
     * through this reference rather than through an enclosing instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppCollectUtil sInstance;
    /**
     * Builds the log entries; each of its collect methods returns the list that then replaces
     * mArray.
     */
    private DataCollector mCollector;

    private static final String TAG = "AppCollectUtil";
    private DataSender mSender;
    /**
     * Pending records that have not yet been handed to the sender; the event methods read and
     * replace it while holding LOCK.
     */
    private List<LogBean> mArray;
    /**
     * Flush threshold: if 10 records are pending when an event arrives, those 10 are sent and
     * cleared before the new one is added, leaving 1.
     */
    private int dataSizeSend = 10;


    /**
     * Double-checked creation: once an instance exists the argument is ignored, and a null
     * Application before that returns null without creating anything.
     */
    public static AppCollectUtil getInstance(Application context) {
        if (sInstance == null) {
            synchronized (AppCollectUtil.class) {
                if (sInstance == null) {
                    if (context != null) {
                        sInstance = new AppCollectUtil(context);
                    }
                }
            }
        }
        return sInstance;
    }


    /**
     * mSender is always null at this point, so init always runs; the callbacks are registered
     * last, after the buffer and sender exist.
     */
    private AppCollectUtil(Context context) {
        mCollector = new DataCollector();
        mArray = new ArrayList<>();
        if (mSender == null) {
            init(context);
        }

        initAspect();
    }


    /**
     * Monitor shared by every event method so that a flush and the following append never
     * interleave across threads.
     */
    private final String LOCK = "lock";

    /**
     * Public, so a later call swaps in a new sender built from the given context; records already
     * handed over are not affected.
     */
    public void init(Context context) {
        mSender = new DataSender(context);
    }

    public void onActivityOpen(String activityName, String data) {
        synchronized (LOCK) {
            // Flushing before the append means the incoming event always starts a fresh batch once
            // the threshold has been reached.
            bufferFullSend();

            if (mArray != null && mCollector != null) {
                mArray = mCollector.onResume(mArray, activityName, data);
            }
        }
    }

    public void onActivityPause(String activityName, String data) {
        synchronized (LOCK) {
            bufferFullSend();

            if (mArray != null && mCollector != null) {
                mArray = mCollector.onPause(mArray, activityName, data);
            }
        }
    }

    public void onActivityClose(String activityName, String data) {
        synchronized (LOCK) {

            bufferFullSend();

            if (mArray != null && mCollector != null) {
                mArray = mCollector.onClose(mArray, activityName, data);
            }
        }
    }

    public void onActivityStatTime(String activityName, String data, long time) {
        synchronized (LOCK) {
            bufferFullSend();
            if (mArray != null && mCollector != null) {
                mArray = mCollector.onStatTime(mArray, activityName, data, time);
            }
        }
    }

    /**
     * Fragment dwell times go through the same collector method as activity dwell times, so only
     * the name tells them apart.
     */
    public void onFragmentStatTime(String fragmentName, String data, long time) {
        synchronized (LOCK) {
            bufferFullSend();
            if (mArray != null && mCollector != null) {
                mArray = mCollector.onStatTime(mArray, fragmentName, data, time);
            }
        }
    }

    public void addClick(String className, String viewId, String data) {
        synchronized (LOCK) {
            bufferFullSend();
            if (mArray != null && mCollector != null) {
                mArray = mCollector.clickCollect(className, mArray, viewId, data);
            }
        }
    }


    /**
     * Null or empty lists are skipped; batches go through the sender's normal save, unlike
     * forceUpload.
     */
    public void sendData(List<LogBean> array) {
        if (mSender != null && array != null && array.size() > 0) {
            mSender.save(array);
        }
    }


    public void forceUpload(List<LogBean> array) {
        if (mSender != null && array != null && array.size() > 0) {
            mSender.forceSave(array);
        }
    }


    /**
     * The same list object is cleared right after being handed to the sender and then keeps being
     * reused as the buffer.
     */
    private void bufferFullSend() {
        if (dataSizeSend <= mArray.size()) {
            sendData(mArray);
            mArray.clear();
        }
    }

    /**
     * Sends any pending records regardless of the threshold; an empty buffer does nothing.
     */
    public void forceSend() {
        if (mArray != null && mArray.size() > 0) {
            forceUpload(mArray);
            mArray.clear();
        }
    }


    private void  initAspect(){
        AspectJManager.init(new AspectJCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(String type, String className, String data) {

                LogUtil.d(TAG, "type=click      className=" + type + "      ViewId=" + className + "  data=" +data);

                // The callback's first argument becomes addClick's class name and the second its
                // view id, matching the labels in the log line above.
                sInstance.addClick(type, className, data);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onActivityOpen(String className, String data) {
                LogUtil.d(TAG, "type=打开页面    className=" + className+ "  data=" +data);
                sInstance.onActivityOpen(className, data);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onActivityPause(String className, String data) {
                LogUtil.d(TAG, "type=进入下一页面    className=" + className);
                sInstance.onActivityPause(className, data);
            }

            @Override
            public void onActivityClose(String className, String data) {
                LogUtil.d(TAG, "type=关闭页面    className=" + className + "  data=" +data);
                sInstance.onActivityClose(className, data);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFragmentOpen(String className, String data) {
                LogUtil.d(TAG, "type=打开Fragment    className=" + className + "  data=" +data);
                // Fragment opens are recorded exactly like activity opens.
                sInstance.onActivityOpen(className, data);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFragmentClose(String className, String data) {
                LogUtil.d(TAG, "type=关闭Fragment    className=" + className + "  data=" +data);
                sInstance.onActivityClose(className, data);
            }

            @Override
            public void onActivityStatTime(String type, String className, long time) {
                LogUtil.d(TAG, "Activity/" + type + "/停留时间/" + time + "/data/" + className);
                // The callback's second argument is passed on as the event data.
                sInstance.onActivityStatTime(type, className, time);
            }

            @Override
            public void onFragmentStatTime(String type, String className, long time) {
                LogUtil.d(TAG, "Fragment/" + type + "/停留时间/" + time + "/data/" + className);
                sInstance.onFragmentStatTime(type, className, time);
            }
        });

    }
}
