/*
 * Keeps one shared, stateless AppStatus, created on the first getInstance call; each isOnline call
 * hands its context straight to NetworkUtils for the answer.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.content.Context;

import com.cyvirix.tech.beautyyourself.util.NetworkUtils;

/**
 * Answers whether the device is online, through NetworkUtils.
 */
public class AppStatus {

    private static AppStatus instance;

    /**
     * The context argument is not read here; only isOnline uses one.
     */
    public static AppStatus getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
