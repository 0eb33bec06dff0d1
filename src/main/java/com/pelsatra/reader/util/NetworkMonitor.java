/*
 * register creates one connectivity receiver for a context and keeps it in a static map.
 * unregister takes it out of the map and unregisters it. Each change is only logged.
 */
package com.pelsatra.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs connectivity changes while a context is registered.
 */
public class NetworkMonitor {

    /**
     * The map holds each registered context until unregister removes it.
     */
    private static final Map<Context, BroadcastReceiver> receivers = new HashMap<>();

    public static void register(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing manager or no active network logs false.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                Logger.info("network connected = " + (info != null && info.isConnected()));
            }
        };
        // unregister finds the receiver through this map entry.
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        // A context that was never registered is ignored.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
