/*
 * Broadcast receiver that reads the wifi and mobile network states on each broadcast it gets and
 * reports one of three codes to a ValueCallback. The listener must be set through setListener
 * before a broadcast arrives, since onReceive calls it without a null check.
 */
package com.melvitia.ibeautystore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvitia.ibeautystore.view.callback.ValueCallback;

/**
 * 网络广播
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {


    /**
     * Passed as the code to listener.onResult, with the value always null.
     */
    public static final int STATE_MOBILE = 0;
    public static final int STATE_NONE = STATE_MOBILE + 1;
    public static final int STATE_WIFI = STATE_NONE + 1;

    private ValueCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager  = (ConnectivityManager)context .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without wifi or a mobile radio (e.g. a wifi-only tablet) has no info for it.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
        NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();

        // Wifi present but not connected with mobile connected gives STATE_MOBILE (0). Both
        // present and neither connected gives STATE_NONE (1). Wifi connected gives STATE_WIFI (2),
        // whatever mobile is. If wifi info is null, or mobile info is null while wifi is down, no
        // branch matches and the listener is not called.
        if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState){
            listener.onResult(STATE_MOBILE, null);
        }else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState){
            listener.onResult(STATE_NONE, null);
        }else if(wifiState != null && NetworkInfo.State.CONNECTED == wifiState){
            listener.onResult(STATE_WIFI, null);
        }
    }

    public ValueCallback getListener() {
        return listener;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }
}
