/*
 * Stand-in for Google Play services' client (a sign-in service, not rebuilt here). It signs in as
 * the device's first Google account and fails when there is none.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {
    private final Context context;
    private String playerName;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        // Connects at once in this stub; Play services' connect returns before connecting and
        // reports the outcome through callbacks.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        playerName = accounts.length > 0 ? accounts[0].name : null;
    }

    /**
     * Signing in here never waits, so the timeout is not needed. As the service's own, it may not
     * be called on the UI thread.
     */
    public void blockingConnect(long time, TimeUnit unit) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("blockingConnect must not be called on the UI thread");
        connect();
    }

    public boolean isConnected() {
        return playerName != null;
    }

    /** The signed-in account's name, or null. */
    public String getPlayerName() {
        return playerName;
    }
}
