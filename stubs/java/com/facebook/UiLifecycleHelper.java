/*
 * Stand-in for the Facebook SDK's session helper (the SDK is a sign-in service that is not
 * rebuilt here). It follows the activity's lifecycle and keeps the codes of the last activity
 * result, which survive a saved and restored Bundle.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    public String state = "new";
    public int requestCode;
    public int resultCode;

    /**
     * Takes only the activity, and ignores it here; the SDK's helper also takes a session status
     * callback.
     */
    public UiLifecycleHelper(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "created";
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("com.facebook.requestCode");
            resultCode = savedInstanceState.getInt("com.facebook.resultCode");
        }
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("com.facebook.requestCode", requestCode);
        outState.putInt("com.facebook.resultCode", resultCode);
    }
}
