/*
 * Plain holder for one notice record: eight String fields whose getters and setters store and
 * return values unchanged, with no validation or conversion.
 */
package com.zalletra.talkpicture.noticeDialog;

public class NoticeDataBean {

    /**
     * openDate and daysApart are kept as text, so any date or number parsing falls to the code
     * that reads them, and an unset field stays null.
     */
    private String openDate;
    private String daysApart;
    private String posterId;
    private String url;
    private String ddImgUrl;
    private String ddId;

    /**
     * alertType and blockType are likewise free-form strings; no allowed values are enforced here.
     */
    private String alertType;
    private String blockType;

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getDaysApart() {
        return daysApart;
    }

    public void setDaysApart(String daysApart) {
        this.daysApart = daysApart;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDdImgUrl() {
        return ddImgUrl;
    }

    public void setDdImgUrl(String ddImgUrl) {
        this.ddImgUrl = ddImgUrl;
    }

    public String getDdId() {
        return ddId;
    }

    public void setDdId(String ddId) {
        this.ddId = ddId;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }
}
