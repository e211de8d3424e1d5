/*
 * Load priority levels, from 1 (lowest) up to 4 (immediate).
 */
package com.zalletra.library.imageloader.config;

/**
 * @desc  优先级，越大优先级越高
 */
public interface PriorityMode {
    int PRIORITY_IMMEDIATE = 0x04; //最高优先级
    int PRIORITY_HIGH = 0x03;
    int PRIORITY_NORMAL = 0x02;
    int PRIORITY_LOW = 0x01;
}
