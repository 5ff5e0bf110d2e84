/*
 * Maps each connectivity broadcast to one boolean and passes it to whatever listener the static
 * field holds at that moment; with no listener set, the broadcast is dropped.
 */
package com.prinenex.questionprompt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by BaseActivity for CONNECTIVITY_ACTION. Each broadcast tells the one static
 * listener (set through MyApplication.setConnectivityListener) whether the device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it and the last listener set wins; it is read on
     * each broadcast, not captured when the receiver is registered.
     */
    public static ConnectivityReceiverListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as disconnected, and so does a network that exists but
        // is not connected yet.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (connectivityListener != null) {
            connectivityListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
