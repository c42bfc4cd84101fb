/*
 * Native ad slot for the exit dialog, built on the inflated exit-ad layout. loadNextAd creates and
 * starts loading an ad and forwards its load, click and error callbacks to the caller's
 * ExitAdListener. Once the caller has the loaded ad, it passes the ad back to onAdLoaded together
 * with a button, and the layout's icon and texts are filled. destroy releases the ad from the
 * latest load.
 */
package in.valrabex.editor.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import in.valrabex.editor.frame.R;

/**
 * Ad slot of the exit dialog: loads a native ad, reports it through ExitAdListener and binds it
 * into layout_exit_ad.
 */
public class AppNextBannerExit extends FrameLayout {
	/**
	 * Only these three events reach the caller; each one comes from the matching NativeAdListener
	 * callback set in loadNextAd.
	 */
	public interface ExitAdListener {
		void onAdLoaded(NativeAd ad);

		void onAdError();

		void onAdClick();
	}

	/**
	 * Held only so that destroy can release it; null before the first load and after destroy.
	 */
	private NativeAd mNativeAd;

	public AppNextBannerExit(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_exit_ad, this);
	}

	public void loadNextAd(String placementId, final ExitAdListener listener) {
		mNativeAd = new NativeAd(getContext(), placementId);
		mNativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onAdLoaded(NativeAd nativeAd) {
				listener.onAdLoaded(nativeAd);
			}

			@Override
			public void onAdClicked(NativeAd nativeAd) {
				listener.onAdClick();
			}

			@Override
			public void onError(NativeAd nativeAd, String error) {
				listener.onAdError();
			}
		});
		mNativeAd.loadAd();
	}

	/**
	 * Shows the ad's icon, title and description; the button becomes the ad's call to action.
	 */
	public void onAdLoaded(NativeAd ad, Button button) {
		Glide.with(getContext()).load(ad.getIconURL()).into((ImageView) findViewById(R.id.na_icon));
		((TextView) findViewById(R.id.na_title)).setText(ad.getAdTitle());
		((TextView) findViewById(R.id.description)).setText(ad.getAdDescription());
		// Only the passed button is registered, so taps on the icon, title or description do not
		// count as ad clicks.
		List<View> clickable = new ArrayList<View>();
		clickable.add(button);
		ad.registerClickableViews(clickable);
	}

	public void destroy() {
		if (mNativeAd != null) {
			mNativeAd.destroy();
			// Clearing the field makes a second destroy call do nothing.
			mNativeAd = null;
		}
	}
}
