/*
 * Adds nothing to the base plugin, but each instance still gets a session helper of its own.
 */
package com.elnelin.tigrerama;

import android.app.Activity;

/**
 * Facebook post plugin, with its own session helper.
 */
public class FacebookPostPlugin extends FacebookConnectPlugin {

    public FacebookPostPlugin(Activity activity) {
        super(activity);
    }
}
