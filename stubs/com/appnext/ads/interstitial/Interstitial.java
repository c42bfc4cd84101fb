// A stand-in for the Appnext interstitial ad, written from its callers: it never has an ad.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {
	public Interstitial(Context context, String placementId) {
	}

	public void setOrientation(String orientation) {
	}

	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void showAd() {
	}
}
