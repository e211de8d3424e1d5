/*
 * Broadcast receiver that fans the network state out to registered listeners. On each broadcast it
 * reads the state once through NetUtils and passes that same string to every listener.
 */
package com.zalletra.talkpicture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletra.library.utils.NetUtils;
import com.zalletra.talkpicture.util.net.OnNetStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：把当前网络状态分发给所有监听者
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Holds no nulls and no duplicates (by equals), because addListener filters both.
     */
    private final List<OnNetStateChangeListener> listeners = new ArrayList<>();

    /**
     * A null listener is accepted and simply not registered.
     */
    public NetStateReceiver(OnNetStateChangeListener listener) {
        addListener(listener);
    }

    public void addListener(OnNetStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnNetStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = NetUtils.getNetworkStates(context);
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnNetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onNetStateChange(state);
        }
    }
}
