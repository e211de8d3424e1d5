/*
 * Callback interface whose single method receives a network state string.
 */
package com.zalletra.talkpicture.util.net;

/**
 * 监听网络改变接口
 */
public interface OnNetStateChangeListener {
    void onNetStateChange(String state);
}
