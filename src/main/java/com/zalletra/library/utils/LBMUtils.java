/*
 * Registers and unregisters receivers on the app-local LocalBroadcastManager, which only delivers
 * intents sent within this process.
 */
package com.zalletra.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager）
 */
public class LBMUtils {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Each registration matches a single action; unRegisterReceiver removes every filter the
        // receiver was registered with.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
