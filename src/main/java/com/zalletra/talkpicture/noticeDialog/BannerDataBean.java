/*
 * A serializable banner item with getters only; the three string fields stay null unless a
 * deserializer fills them.
 */
package com.zalletra.talkpicture.noticeDialog;

import java.io.Serializable;

/**
 * 首页 banner 一项（缓存到文件，需可序列化）
 */
public class BannerDataBean implements Serializable {
    private String posterId;
    private String ddImgUrl;
    private String url;

    public String getPosterId() {
        return posterId;
    }

    public String getDdImgUrl() {
        return ddImgUrl;
    }

    public String getUrl() {
        return url;
    }
}
