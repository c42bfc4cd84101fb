// A stand-in for the StartApp ad, written from its callers: it never has an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public enum AdMode {
		REWARDED_VIDEO
	}

	public StartAppAd(Context context) {
	}

	public static void disableSplash() {
	}

	public void loadAd() {
	}

	public void loadAd(AdMode mode) {
	}

	public boolean isReady() {
		return false;
	}

	public boolean showAd() {
		return false;
	}
}
