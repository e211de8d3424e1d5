package com.zalletra.talkpicture.crashsafe;

/**
 * Cockroach 的回调
 */
public abstract class ExceptionHandler {

    /**
     * 主线程出现未捕获异常，进入安全模式（主线程继续处理消息）
     */
    protected abstract void onEnterSafeMode();

    /**
     * 任一线程出现未捕获异常
     */
    protected abstract void handleException(Thread thread, Throwable e);

    /**
     * 安全模式下主线程再次抛出的异常、Activity 生命周期中的异常
     */
    protected abstract void onCaughtException(Throwable throwable);

    /**
     * 异常发生在绘制/布局中，界面可能已黑屏
     */
    protected abstract void onMayBeBlackScreen(Throwable throwable);
}
