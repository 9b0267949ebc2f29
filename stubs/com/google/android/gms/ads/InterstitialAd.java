// Stand-in for the ad service's full-screen ad: shown as a plain dialog whose "Open" is the user's click.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub calls the listener at once, unlike the real ad, which loads and reports
	 * asynchronously.
	 */
	public void loadAd(AdRequest request) {
		loaded = AdRequest.canLoad(context);
		if (loaded)
			listener.onAdLoaded();
		else
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		new AlertDialog.Builder(context).setMessage("Ad")
				.setPositiveButton("Open", (dialog, which) -> listener.onAdLeftApplication())
				.setOnDismissListener(dialog -> listener.onAdClosed()).show();
	}
}
