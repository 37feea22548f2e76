/*
 * Gives a cocos2d-x game activity a Play Games client and a sign-in step that subclasses answer
 * through two abstract hooks. The client field is set once, in onCreate, and stays null if the
 * static flag was false at that moment, so getApiClient then returns null.
 */
package com.elnelin.tigrerama;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base activity that owns the Play Games client. The client is built only while game services
 * are on, so subclasses set the flag before onCreate runs.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity {

    /**
     * Static, so one value is shared by every instance; changing it after onCreate has run leaves
     * the existing client, or its absence, as it was.
     */
    protected static boolean enable = false;
    private GoogleApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enable)
            mClient = new GoogleApiClient(this);
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    /**
     * Connects the client and reports the outcome to onSignInSucceeded or onSignInFailed.
     */
    public void beginUserInitiatedSignIn() {
        mClient.connect();
        // The outcome is read as soon as connect returns, so it counts as success only if connect
        // finished connecting before it returned.
        if (mClient.isConnected())
            onSignInSucceeded();
        else
            onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
