// A stand-in for the Appnext banner request, written from its callers.
package com.appnext.banners;

public class BannerAdRequest {
}
