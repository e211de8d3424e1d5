/*
 * Enum singleton that owns one NetStateReceiver registered for connectivity broadcasts and
 * forwards listener registration to it. init must run before registerListener or
 * unregisterListener, because it creates the receiver they call; checkContext only logs when no
 * Context has been set and does not stop the call.
 */
package com.zalletra.talkpicture.util.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalletra.talkpicture.receiver.NetStateReceiver;

/**
 * 监听网络改变的管理类
 */
public enum NetworkStateManager {

    INSTAN;

    private Context context;

    private NetStateReceiver netStateReceiver;


    public void registerListener(@NonNull OnNetStateChangeListener onNetStateChangeListener) {
        checkContext();
        netStateReceiver.addListener(onNetStateChangeListener);
    }

    public void unregisterListener(@NonNull OnNetStateChangeListener onNetStateChangeListener) {
        checkContext();
        netStateReceiver.removeListener(onNetStateChangeListener);
    }

    /**
     * Each call creates and registers a new receiver with the given Context.
     */
    public void init(Context context) {
        this.context = context;
        netStateReceiver = new NetStateReceiver(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(netStateReceiver, intentFilter);
    }


    private void checkContext() {
        if (context == null)
            Log.e("NetworkStateManager", "mContext == null !!!");
    }
}
