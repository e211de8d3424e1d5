/*
 * Schedules a single alarm 30 seconds ahead that broadcasts to SingleDeviceReceiver, and
 * stopPolling cancels it and stops SingleDeviceService. The alarm fires once, so another poll
 * needs another startPolling call.
 */
package com.zalletra.talkpicture.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.zalletra.talkpicture.receiver.SingleDeviceReceiver;
import com.zalletra.talkpicture.service.SingleDeviceService;

public class PollingSingleDeviceUtils {

    public static void startPolling(Context context) {
        Log.d("key_time", "启动后台定时服务");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime keeps counting during sleep, and the wakeup alarm type wakes the device
        // when it is due.
        long triggerAt = SystemClock.elapsedRealtime() + 30 * 1000;
        Intent intent = new Intent(context, SingleDeviceReceiver.class);
        // Request code 0 with the same receiver intent yields the same PendingIntent in both
        // methods, which lets cancel find the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Clearing the previous alarm first keeps at most one pending.
        am.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and up may fire during Doze; API 19 to 22 get an exact alarm, and older
            // versions use set.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public static void stopPolling(Context context) {
        Log.d("key_time", "关闭后台定时服务");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SingleDeviceReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
        Intent service = new Intent(context, SingleDeviceService.class);
        context.stopService(service);
    }
}
