/*
 * Turns each single-device polling broadcast into a start of SingleDeviceService, which does the
 * work and schedules the next round.
 */
package com.zalletra.talkpicture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletra.talkpicture.service.SingleDeviceService;

/**
 * 单设备登录轮询的定时广播，收到后交给 SingleDeviceService 处理
 */
public class SingleDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SingleDeviceService.class));
    }
}
