/*
 * Integer codes choosing centre-crop or fit-centre scaling for loaded images.
 */
package com.zalletra.library.imageloader.config;

/**
 * @desc 缩放
 */
public interface ScaleMode {
    int CENTER_CROP =  0x01;
    int FIT_CENTER =  0x02;
}
