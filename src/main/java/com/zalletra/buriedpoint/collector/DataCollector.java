/*
 * Turns page and click events into queued log entries. Each public method asks PageCollector or
 * ClickCollector for a LogBean. InsertJSONObject then fills in the member, session, user agent,
 * network and screen fields from BaseApplication, appends the bean to the caller's list and logs
 * it as one line. The list is changed in place and the same object is returned; when the collector
 * returns null, nothing is added.
 */
package com.zalletra.buriedpoint.collector;

import com.zalletra.buriedpoint.bean.LogBean;
import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.library.utils.ScreenUtil;

import java.util.List;

public class DataCollector {

    private static final String TAG = "DataCollector";

    /**
     * A null bean, which PageCollector returns for a null pageId, skips all stamping and logging.
     */
    private List<LogBean> InsertJSONObject(LogBean mLogBean, List<LogBean> mLogBeanList) {
        if (mLogBean != null) {
            mLogBean.setMember_id(BaseApplication.memberId);
            mLogBean.setSeeeionkey(BaseApplication.sessionKey);
            mLogBean.setUser_agent(BaseApplication.userAgent);
            mLogBean.setNet(NetUtils.getNetworkStates(BaseApplication.instance));
            //手机分辨率
            mLogBean.setRes(ScreenUtil.getScreenHeight(BaseApplication.instance) + "*" + ScreenUtil.getScreenWidth(BaseApplication.instance));
            mLogBeanList.add(mLogBean);
            LogUtil.e("statistics", getLine(mLogBean));
            return mLogBeanList;
        }

        return mLogBeanList;
    }

    /**
     * Joins the thirteen fields in a fixed order with "&&" and ends with CRLF; empty fields leave
     * doubled separators, e.g. a click with no bhv_name gives "...&&click&&&&home/buy&&...".
     */
    private String getLine(LogBean mLogBean) {
        String dataString = mLogBean.getDate() + "&&";
        String mmeber_id = mLogBean.getMember_id() + "&&";
        String seeeionkey = mLogBean.getSeeeionkey() + "&&";
        String ngxuid = mLogBean.getNgxUid() + "&&";
        String user_agent = mLogBean.getUser_agent() + "&&";
        String page_id = mLogBean.getPage_id() + "&&";
        String bhv_type = mLogBean.getBhv_type() + "&&";
        String bhv_name = mLogBean.getBhv_name() + "&&";
        String btn_id = mLogBean.getBtn_id() + "&&";
        String net = mLogBean.getNet() + "&&";
        String res = mLogBean.getRes() + "&&";
        String intent_json = mLogBean.getIntent_json() + "&&";
        String stayTime = mLogBean.getStayTime() + "\r\n";

        return dataString + mmeber_id + seeeionkey + ngxuid + user_agent + page_id + bhv_type + bhv_name + btn_id + net + res + intent_json + stayTime;
    }

    /**
     * Only a null pageId suppresses the entry; an empty ID still yields an entry with a blank page
     * field.
     */
    public List<LogBean> onResume(List<LogBean> mLogBeanList, String pageId, String jsonObject) {

        LogBean mLogBean = PageCollector.getInstance().onResume(pageId, jsonObject);
        return InsertJSONObject(mLogBean, mLogBeanList);
    }

    public List<LogBean> onPause(List<LogBean> mLogBeanList, String pageId, String jsonObject) {

        LogBean mLogBean = PageCollector.getInstance().onPause(pageId, jsonObject);
        return InsertJSONObject(mLogBean, mLogBeanList);
    }

    public List<LogBean> onClose(List<LogBean> mLogBeanList, String pageId, String jsonObject) {

        LogBean mLogBean = PageCollector.getInstance().onClose(pageId, jsonObject);
        return InsertJSONObject(mLogBean, mLogBeanList);
    }

    /**
     * stayTime is passed through unchanged and stored as its decimal text.
     */
    public List<LogBean> onStatTime(List<LogBean> mLogBeanList, String pageId, String jsonObject, long stayTime) {

        LogBean mLogBean = PageCollector.getInstance().onStatTime(pageId, jsonObject, stayTime);
        return InsertJSONObject(mLogBean, mLogBeanList);
    }

    /**
     * Unlike the page methods, this takes pageId before the list.
     */
    public List<LogBean> clickCollect(String pageId, List<LogBean> mLogBeanList, String btnName, String jsonObject) {
        LogBean mLogBean = ClickCollector.clickInfoGenerated(pageId, btnName, jsonObject);
        return InsertJSONObject(mLogBean, mLogBeanList);
    }


}
