/*
 * Tests of the editor's filter bar. Setup opens the Filter tool, gives the bar half a second to
 * appear, and builds a solid blue 200 × 150 bitmap that the close and done tests use as a filtered
 * preview. The tests cover tapping a row, matching row names to filter classes, and what close and
 * done do to the photo and the changed flag.
 */
package in.valrabex.editor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.valrabex.editor.frame.filter.IFBrannanFilter;
import in.valrabex.editor.frame.filter.IFEarlybirdFilter;
import in.valrabex.editor.frame.utils.GPUImageFilterTools;
import in.valrabex.editor.frame.views.EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
	private ActivityEditor editor;
	private EditorView view;
	private ImageView pic;
	private ListView filters;
	private ViewGroup panel;
	private Bitmap filtered;

	@Before
	public void open() throws Exception {
		editor = Waits.editor();
		view = editor.findViewById(R.id.sizeview);
		pic = editor.findViewById(R.id.img_pic);
		panel = editor.findViewById(R.id.control_panel);
		Waits.tool(editor, "Filter");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		filters = editor.findViewById(R.id.hlv_filters);
		filtered = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		// Solid blue so it can never match the photo pixel for pixel, which lets the close test
		// tell when the photo has been put back.
		filtered.eraseColor(Color.BLUE);
	}

	@Test
	public void tapSendsFilterAndPhotoShowsResult() throws Exception {
		assertTrue(filters.isShown());
		Drawable before = pic.getDrawable();
		Waits.tap(filters, R.id.row_tv_filtername, "Earlybird");
		// Right after the tap, even 300 ms later, the photo is expected to be unchanged, because
		// the filtered picture arrives later. Waits.until then polls until a new drawable shows.
		Thread.sleep(300);
		assertSame(before, pic.getDrawable());
		Waits.until(() -> pic.getDrawable() != before);
		// The shown picture is expected to match getSourceBitmap pixel for pixel once the filter
		// has been applied.
		assertTrue(((BitmapDrawable) pic.getDrawable()).getBitmap().sameAs(view.getSourceBitmap()));
	}

	@Test
	public void rowsNameTheirOwnFilters() {
		assertEquals(Arrays.asList("Brannan", "Earlybird"), GPUImageFilterTools.getList().names);
		// Both rows are expected to be laid out, one for each entry getList returns.
		assertEquals(2, filters.getChildCount());
		Class<?>[] kinds = { IFBrannanFilter.class, IFEarlybirdFilter.class };
		for (int i = 0; i < 2; i++) {
			TextView name = filters.getChildAt(i).findViewById(R.id.row_tv_filtername);
			assertEquals(GPUImageFilterTools.getList().names.get(i), name.getText().toString());
			// Adapter items are FilterType values in the same order as the names, so row i's type
			// has to build kinds[i] through getFilter.
			GPUImageFilterTools.FilterType type = (GPUImageFilterTools.FilterType) filters.getAdapter().getItem(i);
			assertEquals(kinds[i], GPUImageFilterTools.getFilter(editor, type).getClass());
		}
	}

	@Test
	public void closeResetsPhotoAndHidesBar() throws Exception {
		// Places the blue bitmap as a pending preview. Close is expected to bring back a picture
		// equal to the source, clear the panel and leave isChanged false.
		view.setImageBitmapWithEverythingKept(filtered, null, false);
		editor.findViewById(R.id.bar_close).performClick();
		Waits.until(() -> ((BitmapDrawable) pic.getDrawable()).getBitmap() != filtered);
		assertTrue(((BitmapDrawable) pic.getDrawable()).getBitmap().sameAs(view.getSourceBitmap()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, panel.getChildCount());
		assertFalse(view.isChanged());
	}

	@Test
	public void doneAppliesAndHidesBar() {
		view.setImageBitmapWithEverythingKept(filtered, null, false);
		editor.findViewById(R.id.bar_done).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, panel.getChildCount());
		assertTrue(view.isChanged());
		// Done is expected to keep this very bitmap object on screen, copy its pixels into the
		// source and mark the view changed.
		assertSame(filtered, ((BitmapDrawable) pic.getDrawable()).getBitmap());
		assertTrue(view.getSourceBitmap().sameAs(filtered));
	}
}
