/*
 * Lazily created singleton that builds a LogBean for each page lifecycle event: entering, leaving,
 * closing and time spent. All four methods follow one pattern. A null pageId returns null, so
 * DataCollector adds nothing. Otherwise a fresh bean gets the current time, a fixed type and name
 * pair, the intent JSON and, when the ID is non-empty, the page ID. The instance holds no state,
 * so every call is independent.
 */
package com.zalletra.buriedpoint.collector;

import android.text.TextUtils;

import com.zalletra.buriedpoint.bean.LogBean;

public class PageCollector {
    private static final String TAG = "PageCollector";
    private static PageCollector mInstance;

    private PageCollector() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PageCollector getInstance() {
        if (mInstance == null)
            mInstance = new PageCollector();
        return mInstance;
    }


    /**
     * 页面初始化 and 页面onResume
     *
     * @param pageId     页面ID
     * @param intentJson
     * @return LogBean 如果返回为空 则直接返回 不插入文件
     */
    public LogBean onResume(String pageId, String intentJson) {

        // Only null is rejected; an empty pageId passes and yields a bean whose page_id stays "",
        // because TextUtils.isEmpty guards the setter below.
        if (pageId == null) {
            return null;
        }

        long date = System.currentTimeMillis();
        LogBean mLogBean = null;

        try {

            mLogBean = new LogBean();
            // Type "pv" with an entering name; onPause uses the same type with a leaving name, so
            // only bhv_name tells the two apart.
            mLogBean.setBhv_type("pv");
            mLogBean.setBhv_name("进入页面");
            mLogBean.setDate(date);
            mLogBean.setIntent_json(intentJson);
            if (!TextUtils.isEmpty(pageId))
                mLogBean.setPage_id(pageId);
        } catch (Exception e) {

        }

        return mLogBean;
    }

    /**
     * 页面Pause收集
     *
     * @param pageId     页面ID
     * @param intentJson
     * @return LogBean 如果返回为空 则直接返回 不插入文件
     */
    public LogBean onPause(String pageId, String intentJson) {

        if (pageId == null) {
            return null;
        }

        long date = System.currentTimeMillis();

        LogBean mLogBean = null;

        try {

            mLogBean = new LogBean();
            mLogBean.setBhv_type("pv");
            mLogBean.setBhv_name("离开页面");
            mLogBean.setDate(date);
            mLogBean.setIntent_json(intentJson);
            if (!TextUtils.isEmpty(pageId))
                mLogBean.setPage_id(pageId);
        } catch (Exception e) {

        }

        return mLogBean;
    }

    /**
     * 页面onDestory收集
     *
     * @param pageId     页面ID
     * @param intentJson
     * @return LogBean 如果返回为空 则直接返回 不插入文件
     */
    public LogBean onClose(String pageId, String intentJson) {

        if (pageId == null) {
            return null;
        }

        long date = System.currentTimeMillis();
        LogBean mLogBean = null;

        try {

            mLogBean = new LogBean();
            // Uses type "close", distinct from the "pv" entries written on resume and pause.
            mLogBean.setBhv_type("close");
            mLogBean.setBhv_name("关闭页面");
            mLogBean.setDate(date);
            mLogBean.setIntent_json(intentJson);
            if (!TextUtils.isEmpty(pageId))
                mLogBean.setPage_id(pageId);
        } catch (Exception e) {

        }

        return mLogBean;
    }

    /**
     * 页面停留时间收集
     *
     * @param pageId     页面ID
     * @param intentJson
     * @param stayTime
     * @return LogBean 如果返回为空 则直接返回 不插入文件
     */
    public LogBean onStatTime(String pageId, String intentJson, long stayTime) {

        if (pageId == null) {
            return null;
        }

        long date = System.currentTimeMillis();
        LogBean mLogBean = null;

        try {

            mLogBean = new LogBean();
            mLogBean.setBhv_type("stay");
            mLogBean.setBhv_name("页面停留时长");
            mLogBean.setDate(date);
            // Concatenating with "" turns the long into decimal text, e.g. 3500 becomes "3500";
            // the other event types leave stayTime as "".
            mLogBean.setStayTime(stayTime + "");
            mLogBean.setIntent_json(intentJson);
            if (!TextUtils.isEmpty(pageId))
                mLogBean.setPage_id(pageId);
        } catch (Exception e) {

        }

        return mLogBean;
    }
}
