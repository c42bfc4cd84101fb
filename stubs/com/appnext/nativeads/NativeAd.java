// A stand-in for the Appnext native ad, written from its callers: it never has an ad, so a load reports an error.
package com.appnext.nativeads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd {
	private NativeAdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, "No Ads");
		}
	}

	public String getAdTitle() {
		return "";
	}

	public String getAdDescription() {
		return "";
	}

	public String getIconURL() {
		return "";
	}

	public String getCTAText() {
		return "";
	}

	public void registerClickableViews(List<View> views) {
	}

	public void destroy() {
	}
}
