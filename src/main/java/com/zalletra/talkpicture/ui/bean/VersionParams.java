/*
 * Carries an app type and version for a version check; they are set once in the constructor and
 * have no accessors.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 版本检测参数：应用标识与当前版本号
 */
public class VersionParams {
    private String appType;
    private String version;

    public VersionParams(String appType, String version) {
        this.appType = appType;
        this.version = version;
    }
}
