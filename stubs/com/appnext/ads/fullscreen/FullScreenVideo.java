// A stand-in for the Appnext full-screen video ad, written from its callers: it never has an ad.
package com.appnext.ads.fullscreen;

import android.content.Context;

public class FullScreenVideo {
	public FullScreenVideo(Context context, String placementId) {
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
