// A stand-in for the Appnext native ad listener, written from its callers.
package com.appnext.nativeads;

public abstract class NativeAdListener {
	public void onAdLoaded(NativeAd nativeAd) {
	}

	public void onAdClicked(NativeAd nativeAd) {
	}

	public void onError(NativeAd nativeAd, String error) {
	}
}
