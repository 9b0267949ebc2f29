/*
 * Reports whether an active network is connected, using the ConnectivityManager of XEngine's
 * context.
 */
package com.engine.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.engine.XEngine;

public class NetUtil {
	public static boolean isNetworkAvailable() {
		// XEngine.setContext must run first, or this throws.
		ConnectivityManager cm = (ConnectivityManager) XEngine.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
