// A stand-in for the Appnext banner view, written from its callers: it never has an ad and stays empty.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBannerSize(BannerSize size) {
	}

	public void setPlacementId(String placementId) {
	}

	public void loadAd(BannerAdRequest request) {
	}
}
