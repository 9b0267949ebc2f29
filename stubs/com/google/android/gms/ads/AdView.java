// Stand-in for the ad service's banner: a loaded banner is a plain solid bar of the screen's width.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	/**
	 * The id is ignored in this stub; the real AdView needs it set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {}

	public void loadAd(AdRequest request) {
		if (AdRequest.canLoad(getContext())) {
			setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
			setMinimumHeight(adSize.getHeightInPixels(getContext()));
			setBackgroundColor(0xFFFAC828);
		}
	}
}
