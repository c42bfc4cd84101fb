/*
 * Tests of choosing a photo from the gallery or camera, the storage permission flow, the editor's
 * Image and Camera tools, and Utils decoding. Before each test, store fills the media provider
 * with three small solid-colour JPEGs: b1 and b2 in the Beach album and z1 in Zoo. shown reads the
 * colour at the centre of the editor's photo, so the tests can tell which file is open.
 */
package in.valrabex.editor.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import in.valrabex.editor.frame.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/**
	 * The storage permission that both the gallery and camera buttons depend on.
	 */
	private static final String PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private File dir;
	private Uri red, green, blue;

	@Before
	public void store() throws Exception {
		// Registers the test media provider under the "media" authority, so MediaStore Uris and
		// queries reach it.
		Robolectric.setupContentProvider(device.media.MediaStoreProvider.class, "media");
		dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		Uri[] uris = new Uri[3];
		String[] names = {"Beach/b1.jpg", "Beach/b2.jpg", "Zoo/z1.jpg"};
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			ContentValues v = new ContentValues();
			v.put("_data", Waits.photo(new File(dir, names[i]), 40, 30, colors[i]).getPath());
			v.put("_display_name", names[i].split("/")[1]);
			// i / 2 + 1 gives bucket 1 for the first two photos (Beach) and bucket 2 for the third
			// (Zoo).
			v.put("bucket_id", i / 2 + 1);
			v.put("bucket_display_name", names[i].split("/")[0]);
			uris[i] = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		red = uris[0];
		green = uris[1];
		blue = uris[2];
	}

	/**
	 * Rounds each channel of the centre pixel to 0 or 255, so small JPEG colour errors still
	 * compare equal to Color.RED and the others. It returns 0 while no bitmap is shown, and 0
	 * matches none of the three colours.
	 */
	private static int shown(Activity editor) {
		ImageView pic = editor.findViewById(R.id.sizeview).findViewById(R.id.img_pic);
		if (!(pic.getDrawable() instanceof BitmapDrawable)) return 0;
		Bitmap b = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.rgb(Color.red(p) > 127 ? 255 : 0, Color.green(p) > 127 ? 255 : 0, Color.blue(p) > 127 ? 255 : 0);
	}

	@Test
	public void permission() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ShadowActivity sm = shadowOf(main);
		main.findViewById(R.id.button_gallery).performClick();
		// Without the permission, the gallery tap only asks for it; the granted result is expected
		// to start the picker.
		assertArrayEquals(new String[]{PERM}, sm.getLastRequestedPermission().requestedPermissions);
		sm.clearNextStartedActivities();

		shadowOf(main.getApplication()).grantPermissions(PERM);
		main.onRequestPermissionsResult(sm.getLastRequestedPermission().requestCode, new String[]{PERM},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(ActivityPickGallery.class.getName(), sm.getNextStartedActivity().getComponent().getClassName());

		// With the permission denied, the camera tap is expected to show a dialog whose positive
		// button opens this app's details page in Settings.
		shadowOf(main.getApplication()).denyPermissions(PERM);
		main.findViewById(R.id.button_camera).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = sm.getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + main.getPackageName(), settings.getDataString());
	}

	@Test
	public void pickAndEdit() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.button_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityPickGallery picker = Robolectric.buildActivity(ActivityPickGallery.class, pick).setup().get();
		AbsListView albums = picker.findViewById(R.id.list_album);
		AbsListView grid = picker.findViewById(R.id.grid_photo);
		// The lists fill in the background; the grid shows the photos of the first album, Beach,
		// so both lists have two rows.
		Waits.until(() -> albums.getChildCount() == 2 && grid.getChildCount() == 2);
		String shownNames = "";
		for (AbsListView list : new AbsListView[]{albums, grid})
			for (int i = 0; i < 2; i++)
				shownNames += ((TextView) list.getChildAt(i).findViewById(R.id.row_tv_name)).getText() + " ";
		// The expected order is albums by name, then photos with b2.jpg before b1.jpg.
		assertEquals("Beach Zoo b2.jpg b1.jpg ", shownNames);
		assertEquals("Beach>", ((TextView) picker.findViewById(R.id.txt_album)).getText().toString());

		// With no photo selected, done is expected to keep the picker open.
		picker.findViewById(R.id.home_right).performClick();
		assertFalse(picker.isFinishing());

		// Selecting the first cell (b2) is expected to tint it with color_selected and show its
		// file path, the _data value stored above.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		View thumb = grid.getChildAt(0).findViewById(R.id.row_im_thumb);
		Waits.until(() -> thumb.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) thumb.getBackground()).getColor() == picker.getColor(R.color.color_selected));
		assertEquals(new File(dir, "Beach/b2.jpg").getAbsolutePath(),
				((TextView) picker.findViewById(R.id.txt_path)).getText().toString());

		picker.findViewById(R.id.home_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result carries green's content Uri, not the file path that was shown.
		assertEquals(green, shadowOf(picker).getResultIntent().getData());

		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityEditor.class.getName(), edit.getComponent().getClassName());
		ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, edit).setup().get();
		Waits.until(() -> shown(editor) == Color.GREEN);
	}

	@Test
	public void emptyOrPathlessStore() throws Exception {
		// The picker is expected to find no albums at first and to close its progress dialog when
		// loading ends.
		Robolectric.setupContentProvider(device.media.MediaStoreProvider.class, "media");
		ActivityPickGallery empty = Robolectric.buildActivity(ActivityPickGallery.class).setup().get();
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((AbsListView) empty.findViewById(R.id.list_album)).getCount());

		// This row has no _data path; its album is still expected to be listed and chosen.
		ContentValues v = new ContentValues();
		v.put("_display_name", "w1.jpg");
		v.put("bucket_id", 3);
		v.put("bucket_display_name", "Web");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		ActivityPickGallery picker = Robolectric.buildActivity(ActivityPickGallery.class).setup().get();
		AbsListView albums = picker.findViewById(R.id.list_album);
		Waits.until(() -> albums.getChildCount() == 1);
		assertEquals("Web>", ((TextView) picker.findViewById(R.id.txt_album)).getText().toString());
	}

	@Test
	public void camera() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.button_camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(main).clearNextStartedActivities();

		// An OK result before any file exists at EXTRA_OUTPUT is expected to start nothing. Once
		// the file is written, the same result opens the editor on the output Uri.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		Waits.photo(new File(out.getPath()), 40, 30, Color.RED);
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityEditor.class.getName(), edit.getComponent().getClassName());
		assertEquals(out, edit.getData());
	}

	@Test
	public void editorTools() throws Exception {
		ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, new Intent().setData(red)).setup().get();
		Waits.until(() -> shown(editor) == Color.RED);
		ShadowActivity se = shadowOf(editor);
		AbsListView tools = editor.findViewById(R.id.hlv_tools);
		// The tool bar is expected to have Camera at position 1 and Image at position 2.
		View image = tools.getChildAt(2), camera = tools.getChildAt(1);
		assertEquals("Image", ((TextView) image.findViewById(R.id.row_tv_toolname)).getText().toString());
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.row_tv_toolname)).getText().toString());

		tools.performItemClick(image, 2, 0);
		ShadowActivity.IntentForResult pick = se.getNextStartedActivityForResult();
		assertEquals(ActivityPickGallery.class.getName(), pick.intent.getComponent().getClassName());
		// Picking blue through the Image tool is expected to replace the photo in the same editor.
		se.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(blue));
		Waits.until(() -> shown(editor) == Color.BLUE);

		tools.performItemClick(camera, 1, 0);
		Intent capture = se.getNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera tool's output file is written before the result is delivered, as a camera app
		// would, and the editor is expected to show it.
		Waits.photo(new File(out.getPath()), 40, 30, Color.GREEN);
		se.receiveResult(capture, Activity.RESULT_OK, null);
		Waits.until(() -> shown(editor) == Color.GREEN);
	}

	@Test
	public void decode() throws Exception {
		// For 3000 × 1000 and a limit of 1024, the sample size doubles until both edges fit: 1
		// gives 3000, 2 gives 1500, 4 gives 750 × 250, which fits, so the width lands between 512
		// and 1024.
		Uri big = Uri.fromFile(Waits.photo(new File(dir, "big.jpg"), 3000, 1000, Color.RED));
		Bitmap b = Utils.decodeSampledBitmapFromUriWithRotated(RuntimeEnvironment.getApplication(), big, Utils.getMaxSize());
		assertTrue(b.getWidth() <= Utils.getMaxSize() && b.getWidth() >= Utils.getMaxSize() / 2);

		// blue is a content Uri, so the file is found through its DATA column, and its EXIF data
		// is read from that file.
		File turned = Utils.getFileFromUri(RuntimeEnvironment.getApplication(), blue);
		ExifInterface exif = new ExifInterface(turned.getPath());
		// ROTATE_90 on the 40 × 30 photo is expected to come back upright as 30 × 40.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		b = Utils.decodeSampledBitmapFromUriWithRotated(RuntimeEnvironment.getApplication(), blue, Utils.getMaxSize());
		assertEquals(30, b.getWidth());
		assertEquals(40, b.getHeight());

		// No row with id 99 was inserted, so the photo cannot be opened and the editor is expected
		// to finish by itself.
		Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99");
		ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, new Intent().setData(gone)).setup().get();
		Waits.until(editor::isFinishing);
	}
}
