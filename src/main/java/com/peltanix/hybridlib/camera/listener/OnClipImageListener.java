package com.peltanix.hybridlib.camera.listener;

/**
 * 裁剪结果监听
 */
public interface OnClipImageListener {

    /** @param path 裁剪后图片的文件路径 */
    void onClipSuccess(String path);

    /**
     * Called when clipping ends without a result, so no path is delivered.
     */
    void onCancel();
}
