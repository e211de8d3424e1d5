/*
 * Integer codes for selecting how an animation is supplied to a load.
 */
package com.zalletra.library.imageloader.config;

/**
 * @desc : 动画样式
 */
public interface AnimationMode {
    int ANIMATIONID = 1; //通过id加载
    int ANIMATION = 2;
    int ANIMATOR = 3;
}
