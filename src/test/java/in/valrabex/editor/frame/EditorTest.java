/*
 * Robolectric tests of the editor screen with native graphics: stepping through frames, one- and
 * two-finger touch, saving to a PNG and the screen that follows, and back-press behaviour. Each
 * test opens an editor through Waits.editor. The save test needs the media scanner's completion
 * callback, which Robolectric would drop, so the Scanner shadow keeps it and the test fires it by
 * hand.
 */
package in.valrabex.editor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorTest.Scanner.class)
public class EditorTest {

	/** Robolectric's scanner drops the listener; this keeps it. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner extends ShadowMediaScannerConnection {
		/**
		 * Static so the test can read it after the editor has asked for a scan; save clears it
		 * first so the wait only ends on this save's request.
		 */
		static MediaScannerConnection.OnScanCompletedListener listener;

		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
			// Calling the parent keeps Robolectric's record of scanned paths, which save reads
			// through getSavedPaths.
			ShadowMediaScannerConnection.scanFile(c, paths, types, l);
			listener = l;
		}
	}

	@Test
	public void frames() throws Exception {
		// Compares the frame's bitmap pixel by pixel with the drawable named "fa" plus n, so n =
		// 17 looks up fa17.
		BiPredicate<Activity, Integer> frameIs = (e, n) -> ((BitmapDrawable) ((ImageView) e.findViewById(R.id.img_bg)).getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(e.getResources(), e.getResources().getIdentifier("fa" + n, "drawable", e.getPackageName())));
		ActivityEditor a = Waits.editor();
		View prev = a.findViewById(R.id.btn_prev);
		// Steps back until frame 1 shows, with at most 17 clicks, so the rest of the test starts
		// from a known frame whichever one the editor opened on.
		for (int i = 0; i < 17 && !frameIs.test(a, 1); i++) prev.performClick();
		// One more step back from frame 1 is expected to wrap to frame 17, and the next click
		// forward to wrap back to 1.
		prev.performClick();
		assertTrue(frameIs.test(a, 17));
		View next = a.findViewById(R.id.btn_next);
		next.performClick();
		assertTrue(frameIs.test(a, 1));
		// Four clicks forward from frame 1 reach frame 5; the second editor is expected to open on
		// frame 5 too.
		for (int i = 0; i < 4; i++) next.performClick();
		ActivityEditor b = Waits.editor();
		assertTrue(frameIs.test(b, 5));
		Bitmap pic = ((BitmapDrawable) ((ImageView) b.findViewById(R.id.img_pic)).getDrawable()).getBitmap();
		// The photo is expected to be red at (100, 75), allowing up to 8 off full red.
		assertEquals(255, Color.red(pic.getPixel(100, 75)), 8);
		b.findViewById(R.id.btn_next).performClick();
		assertTrue(frameIs.test(b, 6));
	}

	@Test
	public void touch() throws Exception {
		ActivityEditor a = Waits.editor();
		View ed = a.findViewById(R.id.sizeview), pic = a.findViewById(R.id.img_pic), bg = a.findViewById(R.id.img_bg);
		// Coordinates are in the editor view's own pixels; gestures start at its centre.
		float x = ed.getWidth() / 2f, y = ed.getHeight() / 2f;
		// Each row is an action followed by x and y for each finger. OR-ing 1 << 8 puts pointer
		// index 1 in the action's index bits, marking the second finger as the one going down or
		// up.
		float[][] moves = {
			{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, x + 30, y + 20}, {MotionEvent.ACTION_UP, x + 30, y + 20},
			{MotionEvent.ACTION_DOWN, 1, 1}, {MotionEvent.ACTION_MOVE, 11, 6}, {MotionEvent.ACTION_UP, 11, 6},
			{MotionEvent.ACTION_DOWN, x - 20, y}, {MotionEvent.ACTION_POINTER_DOWN | 1 << 8, x - 20, y, x + 20, y},
			{MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y}, {MotionEvent.ACTION_POINTER_UP | 1 << 8, x - 40, y, x + 40, y},
			{MotionEvent.ACTION_UP, x - 40, y}};
		for (float[] m : moves) {
			// Two numbers per finger after the action, so a 5-entry row has 2 fingers and a
			// 3-entry row has 1.
			int n = m.length / 2;
			MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
			MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
			for (int i = 0; i < n; i++) {
				p[i] = new MotionEvent.PointerProperties();
				p[i].id = i;
				c[i] = new MotionEvent.PointerCoords();
				c[i].x = m[1 + 2 * i];
				c[i].y = m[2 + 2 * i];
			}
			// Precision 1 and the touchscreen source make the event look like a real screen touch;
			// down time and event time of 0 do not matter here.
			ed.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) m[0], n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
		// The drag from (1, 1) to (11, 6) is expected to move the frame by (10, 5), while the drag
		// from the centre by (30, 20) moves only the photo. For the photo, the fingers at x − 20
		// and x + 20 move to x − 40 and x + 40, so the distance goes from 40 to 80 and the scale
		// is 1 × 80 / 40 = 2. Both fingers stay on y, so the angle does not change. No
		// single-finger move happens in that gesture, so the translation stays at (30, 20).
		assertEquals(10, bg.getTranslationX(), 0.5);
		assertEquals(5, bg.getTranslationY(), 0.5);
		assertEquals(30, pic.getTranslationX(), 0.5);
		assertEquals(20, pic.getTranslationY(), 0.5);
		assertEquals(2, pic.getScaleX(), 0.01);
		assertEquals(0, pic.getRotation(), 0.01);
	}

	@Test
	public void save() throws Exception {
		ActivityEditor a = Waits.editor();
		// Cleared before saving so the wait below cannot pass on a listener from an earlier scan.
		Scanner.listener = null;
		Waits.tool(a, "Save");
		// The editor's scan request carries the path of the file the save wrote; the test waits
		// for that request and then reads the path.
		Waits.until(() -> Scanner.listener != null);
		String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		File png = new File(path);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ValraBexEditor"), png.getParentFile());
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(png)) {
			saved = BitmapFactory.decodeStream(in, null, o);
		}
		// outMimeType is set while decoding, so this checks the bytes really are PNG and not just
		// the file name.
		assertEquals("image/png", o.outMimeType);
		View area = a.findViewById(R.id.relview);
		// The saved image is expected to be exactly the size of relview in pixels. Its top-left
		// pixel is expected to match the frame's top-left pixel, and its centre to be the red
		// photo.
		assertEquals(area.getWidth(), saved.getWidth());
		assertEquals(area.getHeight(), saved.getHeight());
		ImageView bg = a.findViewById(R.id.img_bg);
		assertEquals(((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(0, 0), saved.getPixel(0, 0));
		assertEquals(255, Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)), 8);

		Uri uri = Uri.fromFile(png);
		// Firing the kept listener by hand acts as the scan finishing; idle then runs whatever the
		// callback posted to the main thread, which is expected to start the saved-photo screen
		// for this Uri.
		Scanner.listener.onScanCompleted(path, uri);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ActivityFinalImageSave.class.getName(), next.getComponent().getClassName());
		assertEquals(uri, next.getData());
		ActivityFinalImageSave s = Robolectric.buildActivity(ActivityFinalImageSave.class, next).setup().get();
		ImageView shown = s.findViewById(R.id.saved_image);
		Waits.until(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertTrue(saved.sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	@Test
	public void savedScreen() throws Exception {
		// A 200 × 200 blue photo in the cache directory gives the saved-photo screen a real file
		// to share.
		Uri uri = Uri.fromFile(Waits.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.jpg"), 200, 200, Color.BLUE));
		ActivityFinalImageSave s = Robolectric.buildActivity(ActivityFinalImageSave.class, new Intent().setData(uri)).setup().get();
		ShadowActivity sa = shadowOf(s);
		String[][] apps = {{"Instagram", "com.instagram.android"}, {"WhatsApp", "com.whatsapp"}};
		int[] buttons = {R.id.btnInstagram, R.id.btnWhatsApp};
		// For each share button: with the app's package not installed, a tap shows a toast and
		// starts nothing. After installPackage, the same tap sends ACTION_SEND aimed at that
		// package, with the photo as EXTRA_STREAM.
		for (int i = 0; i < 2; i++) {
			s.findViewById(buttons[i]).performClick();
			assertEquals(apps[i][0] + " App not installed in your device", ShadowToast.getTextOfLatestToast());
			assertNull(sa.getNextStartedActivity());
			PackageInfo info = new PackageInfo();
			info.packageName = apps[i][1];
			shadowOf(s.getPackageManager()).installPackage(info);
			s.findViewById(buttons[i]).performClick();
			Intent send = sa.getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(apps[i][1], send.getPackage());
			assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		// Share wraps the send in a chooser, so the stream sits in the wrapped intent and not in
		// the chooser itself.
		s.findViewById(R.id.btnShare).performClick();
		Intent chooser = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(uri, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
		// Set-as-wallpaper also goes through a chooser, but the inner ACTION_ATTACH_DATA carries
		// the photo as its data Uri rather than as an extra.
		s.findViewById(R.id.btnSetWallpaper).performClick();
		chooser = sa.getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(uri, attach.getData());
		assertFalse(s.isFinishing());
		s.findViewById(R.id.home_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void back() throws Exception {
		ActivityEditor a = Waits.editor();
		FrameLayout panel = a.findViewById(R.id.control_panel);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The Text tool adds one panel to control_panel; back is expected to remove it after the
		// one-second idle and keep the editor open.
		Waits.tool(a, "Text");
		main.idleFor(Duration.ofSeconds(1));
		assertEquals(1, panel.getChildCount());
		a.onBackPressed();
		main.idleFor(Duration.ofSeconds(1));
		assertEquals(0, panel.getChildCount());
		assertFalse(a.isFinishing());

		Waits.tool(a, "Sticker");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// A sticker result with one id leaves one child in text_sticker_root; after that, back is
		// expected to ask for confirmation instead of leaving straight away.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("stickers", new ArrayList<>(List.of("1"))));
		assertEquals(1, ((FrameLayout) a.findViewById(R.id.text_sticker_root)).getChildCount());
		a.onBackPressed();
		assertEquals("Your creation will be erased", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		main.idle();
		assertTrue(a.isFinishing());

		// A fresh editor with nothing added is expected to finish on the first back press, with no
		// dialog.
		ActivityEditor b = Waits.editor();
		b.onBackPressed();
		assertTrue(b.isFinishing());
	}
}
