/*
 * Callback receiving a downloaded bitmap on success, or a failure notice.
 */
package com.zalletra.library.imageloader.imagei;

import android.graphics.Bitmap;

/**
 * @desc : 图片下载回调
 */
public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(Bitmap bitmap);
    void onDownLoadFailed();
}
