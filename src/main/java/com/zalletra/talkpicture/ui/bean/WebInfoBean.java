/*
 * Holds two boolean switches, two Strings and a nested record naming a latest version and its zip
 * file URL. These are plain mutable holders with no logic and no Parcelable support.
 */
package com.zalletra.talkpicture.ui.bean;

public class WebInfoBean {

    /**
     * Primitive booleans default to false, so an unset switch reads as false rather than null.
     */
    private boolean useHybirdPage;
    private String hybirdIndexUrl;
    private boolean useProjectCache;
    private String ssrDomain;
    /**
     * Capitalised field name, reached through getH5CodeInfo/setH5CodeInfo; null until set.
     */
    private H5CodeInfoBean H5CodeInfo;

    public boolean isUseHybirdPage() {
        return useHybirdPage;
    }

    public void setUseHybirdPage(boolean useHybirdPage) {
        this.useHybirdPage = useHybirdPage;
    }

    public String getHybirdIndexUrl() {
        return hybirdIndexUrl;
    }

    public void setHybirdIndexUrl(String hybirdIndexUrl) {
        this.hybirdIndexUrl = hybirdIndexUrl;
    }

    public boolean isUseProjectCache() {
        return useProjectCache;
    }

    public void setUseProjectCache(boolean useProjectCache) {
        this.useProjectCache = useProjectCache;
    }

    public String getSsrDomain() {
        return ssrDomain;
    }

    public void setSsrDomain(String ssrDomain) {
        this.ssrDomain = ssrDomain;
    }

    public H5CodeInfoBean getH5CodeInfo() {
        return H5CodeInfo;
    }

    public void setH5CodeInfo(H5CodeInfoBean H5CodeInfo) {
        this.H5CodeInfo = H5CodeInfo;
    }

    public static class H5CodeInfoBean {

        /**
         * Both values are Strings with no defaults, so each reads null until set.
         */
        private String latestVersion;
        private String latestZipFileUrl;

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public String getLatestZipFileUrl() {
            return latestZipFileUrl;
        }

        public void setLatestZipFileUrl(String latestZipFileUrl) {
            this.latestZipFileUrl = latestZipFileUrl;
        }
    }
}
