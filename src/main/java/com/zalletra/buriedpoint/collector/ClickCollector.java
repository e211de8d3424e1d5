/*
 * Builds the LogBean for a button click, stamped with the current time and typed "click";
 * DataCollector.clickCollect then adds the shared device and session fields.
 */
package com.zalletra.buriedpoint.collector;

import android.text.TextUtils;

import com.zalletra.buriedpoint.bean.LogBean;

public class ClickCollector {

    private final static String TAG = "ClickCollector";

    public ClickCollector() {
    }

    /**
     * 点击事件日志生成
     *
     * @param pageId     页面ID
     * @param btnName    按钮名称
     * @param intentJson 跳转的地方
     * @return
     */
    public static LogBean clickInfoGenerated(String pageId, String btnName, String intentJson) {
        LogBean mLogBean = null;
        long date = System.currentTimeMillis();
        try {


            mLogBean = new LogBean();
            mLogBean.setDate(date);
            mLogBean.setBhv_type("click");
            mLogBean.setBhv_name("");
            // Joins page and button, e.g. "home" and "buy" give "home/buy"; page_id below stays ""
            // when pageId is empty or null.
            mLogBean.setBtn_id(pageId + "/" + btnName);
            mLogBean.setIntent_json(intentJson);
            if (!TextUtils.isEmpty(pageId))
                mLogBean.setPage_id(pageId);
        } catch (Exception e) {
        }
        return mLogBean;
    }


}
