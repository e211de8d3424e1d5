package com.zalletra.talkpicture.hwpush.common.handler;

/**
 * 推送接口回调的公共父接口，各 handler 只以类型区分
 */
public interface ICallbackCode {
}
