/*
 * One round of single-device polling. Each start sends the local broadcast, schedules the next
 * poll through PollingSingleDeviceUtils, and then stops the service.
 */
package com.zalletra.talkpicture.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zalletra.talkpicture.util.PollingSingleDeviceUtils;

/**
 * 通知首页查询单设备登录状态（本地广播 ggxlz_msg_receive_action），并排定下一次轮询
 */
public class SingleDeviceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ggxlz_msg_receive_action"));
        PollingSingleDeviceUtils.startPolling(this);
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        // After the process is killed the service is not recreated; the next scheduled broadcast
        // starts it again.
        return START_NOT_STICKY;
    }
}
