package com.ralvanix.rhc_free2.billing.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that notifies a listener of changes in the app's billing.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Called when an in-app purchase event is received.
     */
    public interface IabBroadcastListener {
        void onBroadcastReceived();
    }

    private final IabBroadcastListener listener;

    /**
     * The listener may be null; broadcasts are then received but ignored.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so every broadcast this receiver gets triggers the callback
        // once.
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
