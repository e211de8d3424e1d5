/*
 * Holds one start-up publicity entry as six String fields with getters and setters; it is nested
 * inside the version reply's data record.
 */
package com.zalletra.talkpicture.ui.bean;

public class StartUpAdBean {
    /**
     * Starts as an empty string rather than null, so a reader sees "" until a setter stores
     * another value, null included.
     */
    private String  publicityLink="";

    private String publicityName;
    private String publicityDescribe;
    private String publicityId;

    /**
     * Same empty-string default as publicityLink; publicityName, publicityDescribe, publicityId
     * and publicityType start as null.
     */
    private String publicityUrl="";
    private String publicityType;

    public String getPublicityLink() {
        return publicityLink;
    }

    public void setPublicityLink(String publicityLink) {
        this.publicityLink = publicityLink;
    }

    public String getPublicityName() {
        return publicityName;
    }

    public void setPublicityName(String publicityName) {
        this.publicityName = publicityName;
    }

    public String getPublicityDescribe() {
        return publicityDescribe;
    }

    public void setPublicityDescribe(String publicityDescribe) {
        this.publicityDescribe = publicityDescribe;
    }

    public String getPublicityId() {
        return publicityId;
    }

    public void setPublicityId(String publicityId) {
        this.publicityId = publicityId;
    }

    public String getPublicityUrl() {
        return publicityUrl;
    }

    public void setPublicityUrl(String publicityUrl) {
        this.publicityUrl = publicityUrl;
    }

    public String getPublicityType() {
        return publicityType;
    }

    public void setPublicityType(String publicityType) {
        this.publicityType = publicityType;
    }
}
