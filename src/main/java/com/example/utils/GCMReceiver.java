/*
 * Hands GCM broadcasts to GCMIntentService by returning that service's class name.
 */
package com.example.utils;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

    public class GCMReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
