/*
 * Serializable holder for one tracking event: a timestamp plus twelve String fields, each starting
 * as "" so an unset field prints empty rather than "null" when DataCollector.getLine joins them.
 * PageCollector and ClickCollector fill in the event fields. DataCollector.InsertJSONObject then
 * adds the member, session, user agent, network and resolution fields before the bean is queued.
 */
package com.zalletra.buriedpoint.bean;

import java.io.Serializable;

public class LogBean implements Serializable {
    /**
     * Event time in epoch milliseconds from System.currentTimeMillis; it stays 0 until setDate is
     * called.
     */
    private long date;


    private String member_id = "";
    private String seeeionkey = "";
    private String ngxUid = "";
    private String user_agent = "";
    /**
     * Set only when the collectors receive a non-empty page ID; otherwise it stays "".
     */
    private String page_id = "";

    /**
     * Event kind written by the collectors: "pv", "close", "stay" or "click".
     */
    private String bhv_type = "";
    private String bhv_name = "";
    /**
     * For clicks, the page ID and button name joined with a slash.
     */
    private String btn_id = "";
    private String net = "";
    /**
     * Screen size as height*width, e.g. 1920*1080.
     */
    private String res = "";
    private String intent_json = "";
    private String stayTime = "";

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getIntent_json() {
        return intent_json;
    }

    public void setIntent_json(String intent_json) {
        this.intent_json = intent_json;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSeeeionkey() {
        return seeeionkey;
    }

    public void setSeeeionkey(String seeeionkey) {
        this.seeeionkey = seeeionkey;
    }

    public String getNgxUid() {
        return ngxUid;
    }

    public void setNgxUid(String ngxUid) {
        this.ngxUid = ngxUid;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getBhv_type() {
        return bhv_type;
    }

    public void setBhv_type(String bhv_type) {
        this.bhv_type = bhv_type;
    }

    public String getBhv_name() {
        return bhv_name;
    }

    public void setBhv_name(String bhv_name) {
        this.bhv_name = bhv_name;
    }

    public String getBtn_id() {
        return btn_id;
    }

    public void setBtn_id(String btn_id) {
        this.btn_id = btn_id;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
