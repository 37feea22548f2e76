package com.elnelin.tigrerama;

import android.util.Log;

/**
 * Marks the load finished, then passes the shared arrays to native code.
 */
class HelloCpp$4$1$1 implements Runnable {
	final HelloCpp$4$1 callback;

	HelloCpp$4$1$1(final HelloCpp$4$1 callback) {
		this.callback = callback;
	}

	public void run() {
		HelloCpp.setCallbackStatus(true);
		Log.i("GP", "ENTRANDO AL THREAD");
		HelloCpp.sendInformationGoogle(HelloCpp.scores, HelloCpp.urls, HelloCpp.names);
	}
}
