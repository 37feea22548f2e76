/*
 * Owns a Facebook session helper built for one activity. The activity has to call each method here
 * from its own callback of the matching name, or the helper misses that part of the lifecycle.
 * uiHelper is protected, so subclasses and code in the same package can reach it.
 */
package com.elnelin.tigrerama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * Facebook login plugin. It passes every lifecycle event of the activity on to its own Facebook
 * session helper; the post and send-requests plugins do the same.
 */
public class FacebookConnectPlugin {

    protected UiLifecycleHelper uiHelper;

    public FacebookConnectPlugin(Activity activity) {
        uiHelper = new UiLifecycleHelper(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        uiHelper.onCreate(savedInstanceState);
    }

    public void onResume() {
        uiHelper.onResume();
    }

    public void onPause() {
        uiHelper.onPause();
    }

    public void onDestory() {
        uiHelper.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the helper's state into the same Bundle that a re-created activity later passes to
     * onCreate, which is how that state comes back.
     */
    public void onSaveInstanceState(Bundle outState) {
        uiHelper.onSaveInstanceState(outState);
    }

    /** Asks the native game whether game services are on: "0" means off. */
    public static native String _ping();
}
