/*
 * Holds a version-check reply: a code, a message and a nested data record of twenty-five fields,
 * twenty-four Strings plus one start-up publicity entry. The classes are plain mutable holders
 * with no logic and, unlike the order beans, are not Parcelable. Flags such as isForce, isShare
 * and isNotice are Strings rather than booleans, and nothing here interprets them, so each reader
 * decides which values count as set.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * Field names differ from accessor names: code and msg are reached through
 * getReturnCode/setReturnCode and getReturnMsg/setReturnMsg, so anything mapping by field name
 * sees code and msg, while anything mapping by bean property sees returnCode and returnMsg.
 */
public class UpdateVersionBean {

    private String code;
    private String msg;
    /**
     * Null until set, so a reply without it leaves getData returning null.
     */
    private DataBean data;

    public String getReturnCode() {
        return code;
    }

    public void setReturnCode(String code) {
        this.code = code;
    }

    public String getReturnMsg() {
        return msg;
    }

    public void setReturnMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Twenty-four String fields and one StartUpAdBean, all null until set; there are no defaults
     * and no parsing.
     */
    public static class DataBean {

        private String id;
        private String newVersionDownloadUrl;
        /**
         * isForce, isShare, isNotice, isNotify, isShowRead and isLive are text, so checks compare
         * string values; an unset flag is null, not false.
         */
        private String isForce;
        /**
         * maxNewVersion, versionNumber and schoolDateVersion are Strings; compared as text, "10"
         * sorts before "9", so numeric ordering needs parsing first.
         */
        private String maxNewVersion;
        /**
         * releaseDate and notifyTime are raw text; no format is imposed here.
         */
        private String releaseDate;
        private String msgContent;
        /**
         * Nested publicity entry; its link and URL default to empty strings, but the entry itself
         * is null when never set.
         */
        private StartUpAdBean startUpAd;
        private String isShare;
        private String urlTitle;
        private String urlContent;
        private String urlIcon;
        private String isNotice;
        private String noticeContent;
        private String isNotify;
        private String notifyTime;
        private String notifyContent;
        private String shareUrl;
        private String adviceMsg;
        private String versionNumber;
        private String isShowRead;
        private String downloadUrl;
        private String isLive;
        private String appId;
        private String appType;
        private String schoolDateVersion;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getUrlTitle() {
            return urlTitle;
        }

        public void setUrlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
        }

        public String getIsForce() {
            return isForce;
        }

        public void setIsForce(String isForce) {
            this.isForce = isForce;
        }

        public String getNotifyTime() {
            return notifyTime;
        }

        public void setNotifyTime(String notifyTime) {
            this.notifyTime = notifyTime;
        }

        public String getIsLive() {
            return isLive;
        }

        public void setIsLive(String isLive) {
            this.isLive = isLive;
        }

        public String getIsShowRead() {
            return isShowRead;
        }

        public void setIsShowRead(String isShowRead) {
            this.isShowRead = isShowRead;
        }

        /**
         * Returns the stored StartUpAdBean itself, not a copy, so setters called on it change this
         * record.
         */
        public StartUpAdBean getStartUpAd() {
            return startUpAd;
        }

        public void setStartUpAd(StartUpAdBean startUpAd) {
            this.startUpAd = startUpAd;
        }

        public String getSchoolDateVersion() {
            return schoolDateVersion;
        }

        public void setSchoolDateVersion(String schoolDateVersion) {
            this.schoolDateVersion = schoolDateVersion;
        }


        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getUrlContent() {
            return urlContent;
        }

        public void setUrlContent(String urlContent) {
            this.urlContent = urlContent;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMaxNewVersion() {
            return maxNewVersion;
        }

        public void setMaxNewVersion(String maxNewVersion) {
            this.maxNewVersion = maxNewVersion;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getUrlIcon() {
            return urlIcon;
        }

        public void setUrlIcon(String urlIcon) {
            this.urlIcon = urlIcon;
        }

        public String getIsNotice() {
            return isNotice;
        }

        public void setIsNotice(String isNotice) {
            this.isNotice = isNotice;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        /**
         * newVersionDownloadUrl and downloadUrl are separate fields with separate accessors;
         * neither falls back to the other.
         */
        public String getNewVersionDownloadUrl() {
            return newVersionDownloadUrl;
        }

        public void setNewVersionDownloadUrl(String newVersionDownloadUrl) {
            this.newVersionDownloadUrl = newVersionDownloadUrl;
        }

        public String getNotifyContent() {
            return notifyContent;
        }

        public void setNotifyContent(String notifyContent) {
            this.notifyContent = notifyContent;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getAdviceMsg() {
            return adviceMsg;
        }

        public void setAdviceMsg(String adviceMsg) {
            this.adviceMsg = adviceMsg;
        }

        /**
         * Like the other is-prefixed accessors, returns the raw String or null.
         */
        public String getIsNotify() {
            return isNotify;
        }

        public void setIsNotify(String isNotify) {
            this.isNotify = isNotify;
        }

    }
}
