/*
 * Drives the home screen, ActivityMain, under Robolectric and checks what it shows and what it
 * starts. It covers the strip of promoted apps, which is filtered by installed packages and
 * network state, and the store-page intents from app taps and the rate button. It also covers the
 * share chooser and the confirm dialog shown on back. Each test arranges the shadow package
 * manager or connectivity manager first and only then builds a fresh activity through home(),
 * because the screen reads that state while it is set up. strip() then indexes the strip's rows by
 * their visible name, so a test can tap one app by name.
 */
package in.valrabex.editor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Indexes the strip by app name: hsl_ads holds one row group, and each child of that row is an
	 * app view with an app_name label. A duplicate name would keep only the last view.
	 */
	private static Map<String, View> strip(Activity home) {
		ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.hsl_ads)).getChildAt(0);
		Map<String, View> apps = new HashMap<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			View app = row.getChildAt(i);
			apps.put(((TextView) app.findViewById(R.id.app_name)).getText().toString(), app);
		}
		return apps;
	}

	private static ActivityMain home() {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the strip and buttons are laid out and clickable when it returns.
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	@Test
	public void stripListsAppsNotInstalled() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "in.squareeditor.insta.photo";
		// The package has to be registered before home() builds the activity, since the strip is
		// filtered during setup; that package's app is then missing from the strip.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		ActivityMain home = home();
		Map<String, View> apps = strip(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad_ll).getVisibility());
		// Six here against seven in the offline/connecting test, where nothing is installed, so
		// the one installed package removes exactly one app.
		assertEquals(6, apps.size());
		assertTrue(apps.containsKey("MAXX Player- HD Video"));
		assertTrue(apps.containsKey("Photo Editor 2017"));
		assertFalse(apps.containsKey("Insta Square Photo Editor"));
	}

	@Test
	public void stripHiddenOfflineShownWhileConnecting() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the whole ad_ll section is GONE, not merely empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(View.GONE, home().findViewById(R.id.ad_ll).getVisibility());

		// A network that is only CONNECTING already counts as online for the strip; with nothing
		// installed, all seven apps appear.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		ActivityMain home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad_ll).getVisibility());
		assertEquals(7, strip(home).size());
	}

	@Test
	public void tapOnAppOpensItsStorePage() {
		ActivityMain home = home();
		// The tap starts an ACTION_VIEW intent with the market: scheme and the app's package as
		// id; getNextStartedActivity reads it from the shadow without launching anything.
		strip(home).get("HD Video Player All Format").performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=in.player.videoplayer.hd", started.getDataString());
	}

	@Test
	public void withoutStoreAppTheWebStorePageOpens() {
		// checkActivities(true) makes startActivity throw when nothing resolves an intent. Only a
		// browser is registered, and only for the two http URLs, so the market: intent has no
		// handler. The assertions show the screen then starts the http store page instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String web = "http://play.google.com/store/apps/details?id=";
		// The second package is this app's own, which the rate button opens.
		for (String pkg : new String[]{"in.photo.editor.effects", "in.valrabex.editor.frame"}) {
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "browser";
			browser.activityInfo.name = "Browser";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse(web + pkg)), browser);
		}
		ActivityMain home = home();
		strip(home).get("Photo Editor Latest").performClick();
		assertEquals(web + "in.photo.editor.effects", shadowOf(home).getNextStartedActivity().getDataString());
		home.findViewById(R.id.button_rate).performClick();
		assertEquals(web + "in.valrabex.editor.frame", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareOpensChooserNamingTheApp() {
		ActivityMain home = home();
		home.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT; the typed
		// getParcelableExtra overload exists from API 33 on.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_name)));
	}

	@Test
	public void rateOpensStorePage() {
		ActivityMain home = home();
		home.findViewById(R.id.button_rate).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Rate uses the same market: form as an app tap, with this app's own package name.
		assertEquals("market://details?id=" + home.getPackageName(), started.getDataString());
	}

	@Test
	public void backThenYesFinishes() {
		ActivityMain home = home();
		// Back does not finish at once; it shows an ExitDialog, whose exit_banner is expected to
		// be GONE.
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		assertTrue(exit.isShowing());
		assertEquals(View.GONE, exit.findViewById(R.id.exit_banner).getVisibility());
		exit.findViewById(R.id.btn_yes).performClick();
		assertFalse(exit.isShowing());
		// Yes both dismisses the dialog and finishes the activity.
		assertTrue(home.isFinishing());
	}

	@Test
	public void backThenNoOnlyDismisses() {
		ActivityMain home = home();
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_no).performClick();
		assertFalse(exit.isShowing());
		// No only dismisses, and the activity keeps running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void adsWithoutAnAdShowNothing() {
		ActivityMain home = home();
		// Five taps on frame_ad, then a share whose chooser comes back cancelled. The ad classes
		// in this build never report a loaded ad, so none of these steps may start another
		// activity, show a dialog or finish the screen.
		for (int i = 0; i < 5; i++) {
			home.findViewById(R.id.frame_ad).performClick();
		}
		home.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// receiveResult delivers RESULT_CANCELED for the chooser intent to the activity's result
		// handling, as if the user backed out of sharing.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		// The chooser intent was already taken off the queue above, so anything started now would
		// come from the result handling.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Null means no dialog was shown at any point in this test.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(home.isFinishing());
	}
}
