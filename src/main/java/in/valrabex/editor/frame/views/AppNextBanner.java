/*
 * Inflates an ad layout into this frame and, if it holds a BannerView under the expected id, sets
 * that banner's size and placement once at construction. loadNextAd later asks the same child to
 * load an ad.
 */
package in.valrabex.editor.frame.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;

import in.valrabex.editor.frame.R;

public class AppNextBanner extends FrameLayout {
 @SuppressLint("NewApi")
 public AppNextBanner(Context context,AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  init();
 }
 public AppNextBanner(Context context, AttributeSet attrs) {
  super(context, attrs);
  init();
 }
 public AppNextBanner(Context context) {
  super(context);
  init();
 }
 /**
  * Does nothing when the inflated layout has no BannerView at that id, so no ad request is made.
  */
 public void loadNextAd(){
  View view = findViewById(R.id.ad_banner);
  if (view != null && view instanceof BannerView) {
   BannerView bannerView = (BannerView) view;
   BannerAdRequest request = new BannerAdRequest();
   // default none specific request for any banner.
   bannerView.loadAd(request);
  }
 }
 
 private void init(){
  // Runs from every constructor, so the banner child exists before any loadNextAd call.
  inflate(getContext(), R.layout.layout_ad, this);
  View view = findViewById(R.id.ad_banner);
  if (view != null && view instanceof BannerView) {
   BannerView bannerView = (BannerView) view;
   bannerView.setBannerSize(BannerSize.BANNER);
   bannerView.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
  }
 }
}
