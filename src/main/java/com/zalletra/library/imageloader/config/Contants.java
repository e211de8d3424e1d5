/*
 * String prefixes and separators for building asset, resource and raw-folder image URIs.
 */
package com.zalletra.library.imageloader.config;

/**
 * @desc : 常量
 */
public interface Contants {
    String ASSERTS_PATH =  "file:///android_asset/";
    String ANDROID_RESOURCE = "android.resource://";
    String RAW = "/raw/";
    String FOREWARD_SLASH =  "/";
}
