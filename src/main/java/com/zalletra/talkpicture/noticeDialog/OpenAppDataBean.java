/*
 * Holds an item's link, poster id, image URL and id as plain mutable strings. Nothing here checks
 * them, and any field may be null until it is set.
 */
package com.zalletra.talkpicture.noticeDialog;

public class OpenAppDataBean {

    private String url;
    private String posterId;
    private String ddImgUrl;
    private String ddId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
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
}
