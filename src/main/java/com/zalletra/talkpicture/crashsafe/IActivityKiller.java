/*
 * Each method receives the lifecycle message whose handling threw. Cockroach.killActivity maps the
 * message code to one of these methods.
 */
package com.zalletra.talkpicture.crashsafe;

import android.os.Message;

/**
 * 生命周期方法抛异常时，按系统版本结束出错的 Activity
 */
public interface IActivityKiller {

    /**
     * Also called for API 28+ transaction messages, which reach the default case.
     */
    void killLaunchActivity(Message msg);

    void killPauseActivity(Message msg);

    void killPauseFinishingActivity(Message msg);

    void killStopActivity(Message msg);
}
