/*
 * Follows the sticker flow between the editor and the sticker picker. The editor's Sticker tool
 * asks for ActivityStickers with a result, and open() builds that picker by hand from the captured
 * intent, since the launch itself is only recorded. The tests select grid items in the picker,
 * then feed its result back into the editor with receiveResult, playing both sides. Added stickers
 * appear as StickerImageView children of text_sticker_root. page() lets the main looper settle the
 * pager, then returns the grid at a pager position.
 */
package in.valrabex.editor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.knef.stickerview.StickerImageView;

import in.valrabex.editor.frame.editorbar.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
	/**
	 * Filled by open() before every test: the editor on a photo, the recorded picker request, the
	 * picker built from it, and the editor's sticker container.
	 */
	private ActivityEditor editor;
	private ShadowActivity.IntentForResult started;
	private ActivityStickers picker;
	private ViewGroup root;

	@Before
	public void open() throws Exception {
		editor = Waits.editor();
		root = editor.findViewById(R.id.text_sticker_root);
		Waits.tool(editor, "Sticker");
		// Takes the recorded intent and request code of the picker launch; the test reads them but
		// nothing actually runs.
		started = shadowOf(editor).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(ActivityStickers.class, started.intent).setup().get();
	}

	/**
	 * Finds a page by its left edge rather than by child index, since page n sits at n times the
	 * pager width. Only pages the pager has already created can be found; any other position ends
	 * in an AssertionError.
	 */
	private GridView page(int position) {
		ViewPager pager = picker.findViewById(R.id.viewpager);
		// Half a second of main-looper time lets the pager lay out and create its pages. The width
		// check matters because with width 0, every page would match a left edge of 0 * 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth())
				return (GridView) pager.getChildAt(i);
		throw new AssertionError("no page " + position);
	}

	@Test
	public void toolOpensPickerWithTenTabs() {
		assertEquals(ActivityStickers.class.getName(), started.intent.getComponent().getClassName());
		// The request code is the STICKER tool's ordinal.
		assertEquals(Tool.STICKER.ordinal(), started.requestCode);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.viewpagertab)).getChildAt(0);
		// The tab strip's first child holds one view per tab, ten in all.
		assertEquals(10, tabs.getChildCount());
	}

	@Test
	public void secondTabShowsItsRange() {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) picker.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		// The second page's items are integers from 81 to its 25th item, 105, which is 81 + 24.
		GridView grid = page(1);
		assertEquals(25, grid.getAdapter().getCount());
		assertEquals(81, grid.getAdapter().getItem(0));
		assertEquals(105, grid.getAdapter().getItem(24));
	}

	@Test
	public void tapsToggleSelection() {
		TextView count = picker.findViewById(R.id.stickerCount);
		// page() is called afresh on each use, so the looper runs and the redrawn cells are read
		// after each click. Tapping item 2 makes the counter read 1 and turns its cell darker
		// grey, while an untapped neighbour stays light grey; a second tap undoes both.
		page(0).performItemClick(page(0).getChildAt(2), 2, 0);
		assertEquals("1", count.getText().toString());
		assertEquals(0xFFD4D4D4, ((ColorDrawable) page(0).getChildAt(2).getBackground()).getColor());
		assertEquals(0xFFF2F2F2, ((ColorDrawable) page(0).getChildAt(1).getBackground()).getColor());
		page(0).performItemClick(page(0).getChildAt(2), 2, 0);
		assertEquals("0", count.getText().toString());
		assertEquals(0xFFF2F2F2, ((ColorDrawable) page(0).getChildAt(2).getBackground()).getColor());
	}

	@Test
	public void checkReturnsPickedAndEditorAddsThem() throws Exception {
		// Item 0 of page 0 and item 0 of page 1 are the values 1 and 81, expected back as strings
		// in that order.
		page(0).performItemClick(page(0).getChildAt(0), 0, 0);
		page(1).performItemClick(page(1).getChildAt(0), 0, 0);
		picker.findViewById(R.id.stickerCheck).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		List<String> picked = result.getStringArrayListExtra("stickers");
		assertEquals(Arrays.asList("1", "81"), picked);
		// Delivers the picker's result intent to the editor's result handling, as the system would
		// once the picker finishes.
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals(View.VISIBLE, root.getVisibility());
		assertEquals(2, root.getChildCount());
		for (int i = 0; i < 2; i++) {
			StickerImageView sticker = (StickerImageView) root.getChildAt(i);
			ImageView image = (ImageView) sticker.getChildAt(0);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			// A picked value v maps to the asset stickers/s<v>.png; the centre pixels of the asset
			// and the shown bitmap must match for each sticker in turn.
			Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("stickers/s" + picked.get(i) + ".png"));
			int x = asset.getWidth() / 2, y = asset.getHeight() / 2;
			assertEquals(asset.getPixel(x, y), shown.getPixel(x, y));
		}
	}

	@Test
	public void noneOrCrossAddsNothing() {
		// Check with nothing selected still finishes the picker, but with RESULT_CANCELED.
		picker.findViewById(R.id.stickerCheck).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
		// The first picker is finishing, so a fresh one is built from the same intent for the
		// cross case.
		picker = Robolectric.buildActivity(ActivityStickers.class, started.intent).setup().get();
		page(0).performItemClick(page(0).getChildAt(0), 0, 0);
		// Cross discards a selection: the result is cancelled and carries no intent at all.
		picker.findViewById(R.id.stickerCross).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// Neither cancelled result adds a sticker.
		assertEquals(0, root.getChildCount());
	}
}
