/*
 * Reports whether a mobile, Wi-Fi or Bluetooth network is in the CONNECTED state, asking the
 * system ConnectivityManager about each type.
 */
package com.cyvirix.tech.beautyyourself.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The checks stop at the first connected type, so Wi-Fi and Bluetooth are queried only if
        // no earlier type is connected.
        return (isConnected(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ||
                isConnected(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ||
                isConnected(connMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH)));
    }

    // getNetworkInfo returns null for network types the device does not support
    private static boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
