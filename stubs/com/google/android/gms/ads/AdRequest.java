// Stand-in for the ad service's request: a load of one succeeds only while the device is online.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	static boolean canLoad(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
