/*
 * Same as the base plugin, plus a public online flag that stays false until the owning activity
 * sets it.
 */
package com.elnelin.tigrerama;

import android.app.Activity;

/**
 * Facebook send-requests plugin, with its own session helper.
 */
public class FacebookSendRequestsPlugin extends FacebookConnectPlugin {

    /** Whether the device was online when the activity was created. */
    public boolean isOnline = false;

    public FacebookSendRequestsPlugin(Activity activity) {
        super(activity);
    }
}
