package in.valrabex.editor.frame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's worker threads, a photo, the editor and its tools. */
final class Waits {

	/** Runs the main looper until the condition holds, while the app's executors work. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Writes a JPEG of one colour, as a camera or the gallery would hold it. */
	static File photo(File file, int width, int height, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Opens the editor on a red 200x150 photo and waits until the photo shows. */
	static ActivityEditor editor() throws Exception {
		File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "editor.jpg"), 200, 150, Color.RED);
		ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, new Intent().setData(Uri.fromFile(file))).setup().get();
		ImageView pic = editor.findViewById(R.id.img_pic);
		until(() -> pic.getDrawable() != null);
		return editor;
	}

	/** Taps the row of a list whose name view reads name. */
	static void tap(ListView list, int nameId, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString().equals(name)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the editor's tool of that name. */
	static void tool(ActivityEditor editor, String name) {
		tap(editor.findViewById(R.id.hlv_tools), R.id.row_tv_toolname, name);
	}
}
