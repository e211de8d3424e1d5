package com.zalletra.talkpicture.greenDaoDB;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * H5 离线资源包的下载记录：uuid 对应的 zip 地址
 */
@Entity
public class AIResourseGd {
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String uuid;

    @Generated
    public AIResourseGd(Long id, String url, String uuid) {
        this.id = id;
        this.url = url;
        this.uuid = uuid;
    }

    @Generated
    public AIResourseGd() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
