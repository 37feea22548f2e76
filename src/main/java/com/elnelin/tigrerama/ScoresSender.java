/*
 * Reads HelloCpp's static arrays when it runs, not when it is built, so it may be queued only
 * after they are filled.
 */
package com.elnelin.tigrerama;

import android.util.Log;

/**
 * Marks the load finished, then passes the shared arrays to native code.
 */
class ScoresSender implements Runnable {
	final SocialWeekScoresCallback callback;

	ScoresSender(final SocialWeekScoresCallback callback) {
		this.callback = callback;
	}

	public void run() {
		HelloCpp.setCallbackStatus(true);
		Log.i("GP", "ENTRANDO AL THREAD");
		HelloCpp.sendInformationGoogle(HelloCpp.scores, HelloCpp.urls, HelloCpp.names);
	}
}
