// A stand-in for the Appnext banner sizes, written from its callers.
package com.appnext.banners;

public enum BannerSize {
	BANNER
}
