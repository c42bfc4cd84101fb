/*
 * Runs a rotation of full-screen ads from the StartApp and Appnext SDKs as a base for the app's
 * screens. The static _adIndex is shared by every subclass instance and picks a slot with _adIndex
 * % max_adIndex. onPostCreate preloads the ad for the current slot through loadNextAd. startShowAd
 * tries to show it and, on success, advances the index, stamps lastAdTime and preloads the next
 * slot. shouldShowAd allows one try once two minutes have passed since the last shown ad,
 * maybeShowAd allows one on every eighth call, and onActivityResult calls shouldShowAd for results
 * the subclass does not claim.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public abstract class ActivityBaseAd extends Activity {
	public static final String _APPNEXT_PLACEMENT_ID="YOUR_APPNEXT_PLACEMENT_ID";
	/**
	 * -1 marks the SDK as not yet initialised in this process; the first onCreate sets it to 0.
	 */
	private static int _adIndex = -1;
	private static int max_adIndex = 1;
	private StartAppAd mStartAppAd;
	private Interstitial mInterstitial;
	private FullScreenVideo mFullScreenVideo;
	/**
	 * Starting at 0 makes the first shouldShowAd gap huge, so the first check always passes.
	 */
	private static long lastAdTime = 0;
	static {
		// Before this bump the modulus is 1, so every index maps to slot 0 and only StartApp ads
		// are loaded or shown. With a modulus of 4, slot 0 is StartApp, 1 and 2 are interstitial and
		// 3 is video.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			max_adIndex = 4;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (_adIndex == -1) {
			StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
			_adIndex = 0;
		}
		StartAppAd.disableSplash();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results not handled by the subclass may trigger an ad
		boolean result = onResult(requestCode, resultCode, data);
		if (!result) {
			shouldShowAd();
		}
	}

	/**
	 * The default claims no result, so every returning activity calls shouldShowAd unless a
	 * subclass overrides this.
	 */
	protected boolean onResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (thisActivity() != null) {
			loadNextAd();
		}
	}

	private void loadNextAd() {
		// Example with a modulus of 4: an index of 5 gives 5 % 4 = 1, so no StartApp ad loads here
		// and the interstitial branch below loads instead. Below Ice Cream Sandwich StartApp is
		// always loaded.
		if (_adIndex % max_adIndex == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mStartAppAd = new StartAppAd(thisActivity());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				mStartAppAd.loadAd();
			}else{
				Random r = new Random();
				// nextInt(3) returns 0, 1 or 2, so about one load in three asks for a rewarded
				// video.
				if (r.nextInt(3) == 1){
					mStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
				}else{
					mStartAppAd.loadAd();
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (_adIndex % max_adIndex == 1 || _adIndex % max_adIndex == 2) {
				mInterstitial = new Interstitial(thisActivity(),
						_APPNEXT_PLACEMENT_ID);
				mInterstitial.setOrientation("landscape");
				mInterstitial.loadAd();
			} else if (_adIndex % max_adIndex == 3) {
				mFullScreenVideo = new FullScreenVideo(thisActivity(),
						_APPNEXT_PLACEMENT_ID);
				mFullScreenVideo.setOrientation("landscape");
				mFullScreenVideo.loadAd();
			}
		}
	}
	/**
	 * Static, so calls from all subclass instances add to one shared count.
	 */
	private static int skipIndex = 0;
	public final void maybeShowAd(){
		skipIndex++;
		// The eighth call resets the counter to 0 and tries to show. The counter resets even when
		// no ad was ready to show.
		if (skipIndex > 7){
			skipIndex = 0;
			startShowAd();
		}
	}
	public final void shouldShowAd(){
		long t = System.currentTimeMillis();
		long diff = t - lastAdTime;
		// The limit is 120 000 ms. lastAdTime moves only when an ad was actually shown, so failed
		// tries do not restart the wait.
		if (diff > 120 * 1000) {
			startShowAd();
		}
	}
	public final void startShowAd(){
		if (thisActivity() != null) {
			boolean adShowed = false;
			// Slot 0 tries StartApp first and slot 3 tries video. On Ice Cream Sandwich and later,
			// any slot then falls back to a loaded interstitial, which may be left over from an
			// earlier slot because the fields are never cleared.
			if (_adIndex % max_adIndex == 0) {
				adShowed = startapp();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (_adIndex % max_adIndex == 3 && !adShowed) {
					adShowed = fullscreenvideo();
				}
				if (!adShowed) {
					adShowed = interstitial();
				}
			}
			// On failure the index stays the same and nothing is reloaded, so the next try uses
			// the same slot and the same preloaded ads.
			if (adShowed) {
				_adIndex++;
				lastAdTime = System.currentTimeMillis();
				loadNextAd();
			}
		}
	}
	private boolean fullscreenvideo() {
		if (mFullScreenVideo != null && mFullScreenVideo.isAdLoaded()) {
			mFullScreenVideo.showAd();
			// The video reloads itself right after showing; the interstitial path does not.
			mFullScreenVideo.loadAd();
			return true;
		}
		return false;
	}
	private boolean interstitial() {
		if (mInterstitial != null && mInterstitial.isAdLoaded()) {
			mInterstitial.showAd();
			return true;
		}
		return false;
	}

	private boolean startapp() {
		if (mStartAppAd != null && mStartAppAd.isReady()) {
			// Passes on showAd's own result, so a refused show counts as not shown.
			return mStartAppAd.showAd();
		}
		return false;
	}
	protected abstract Activity thisActivity();
	protected void startShareApp() {
		try {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Hey Check out this awesome " + getString(R.string.app_name) + " app ,New Photo Editor" +
					" with huge collections of stickers \nNow available on Google play store,You can also download it from \"" +
					"https://play.google.com/store/apps/details?id="+getPackageName()+"\"";
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try This Amazing "+getString(R.string.app_name));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// Request code 200 is not handled by onResult, so returning from the chooser may
			// trigger shouldShowAd.
			startActivityForResult(Intent.createChooser(sharingIntent, "Share via"),200);
		}catch (Exception e){}
	}
	protected void startRateApp() {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+getPackageName()));
			startActivity(rateIntent);
		} catch (Exception e) {
			// Runs when the market URI cannot be started; this second start has no catch of its
			// own.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()));
			startActivity(rateIntent);
		}
	}
}
