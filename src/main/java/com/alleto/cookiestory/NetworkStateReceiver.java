/*
 * Tells MainActivity whether the network is up on each connectivity broadcast: coming online calls
 * OnNetConnected, going offline clears its connected flag.
 */
package com.alleto.cookiestory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engine.network.NetUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before MainActivity.thiz is set are dropped.
		if (MainActivity.thiz == null)
			return;
		if (NetUtil.isNetworkAvailable())
			MainActivity.OnNetConnected();
		else
			MainActivity.mIsNetworkConnected = false;
	}
}
