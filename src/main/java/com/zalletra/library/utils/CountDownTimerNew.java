/*
 * An abstract subclass of the platform CountDownTimer that adds nothing; subclasses still
 * implement onTick and onFinish and call start().
 */
package com.zalletra.library.utils;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔countDownInterval回调onTick，到时回调onFinish
 */
public abstract class CountDownTimerNew extends CountDownTimer {

    public CountDownTimerNew(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
