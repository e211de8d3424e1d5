/*
 * Callback contract for tracking events from activities and fragments: open, pause, time spent,
 * close and clicks. Each method receives a page or fragment ID and a JSON string. The time-spent
 * methods add a long named start, and onClick adds a button name.
 */
package com.zalletra.buriedpoint.implement;

public interface AspectJCallBack {

    void onActivityOpen(String pageID, String jsonObject);

    /**
     * 页面onPause
     */
    void onActivityPause(String pageID, String jsonObject);

    void onActivityStatTime(String pageID, String jsonObject, long start);

    /**
     * 页面onClose
     */
    void onActivityClose(String pageID, String jsonObject);

    /**
     * 页面onClick
     */
    void onClick(String pageID, String btnName, String jsonObject);


    /**
     * fragment 开始
     */
    void onFragmentOpen(String fragmentID, String jsonObject);

    /**
     * fragment 停留时间
     */
    void onFragmentStatTime(String fragmentID, String jsonObject, long start);

    /**
     * fragment 结束
     */
    void onFragmentClose(String fragmentID, String jsonObject);
}
