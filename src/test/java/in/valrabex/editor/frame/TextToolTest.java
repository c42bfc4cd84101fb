/*
 * Exercises the editor's Text tool. Its bar slides into control_panel, and an Add/Edit dialog
 * counts text against 100 characters. Color, font and shadow lists and a radius seek act on the
 * selected StickerTextView in text_sticker_root. open() builds the editor, opens the tool and adds
 * one sticker per given text through the dialog. After each click that animates or shows a dialog,
 * the tests idle the main looper for a second, so slides and dialogs finish before anything is
 * read. Stickers are selected one at a time: the newest is selected, a tap elsewhere clears the
 * selection, and with none selected the tools do nothing.
 */
package in.valrabex.editor.frame;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static org.junit.Assert.*;
import static java.time.Duration.ofSeconds;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.knef.stickerview.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolTest {

	/**
	 * Set by open() and read by the test bodies afterwards.
	 */
	private ActivityEditor a;

	/** The editor on a photo with the Text bar slid in and one sticker added per text. */
	private ViewGroup open(String... texts) throws Exception {
		a = Waits.editor();
		ViewGroup root = a.findViewById(R.id.text_sticker_root);
		Waits.tool(a, "Text");
		// A second of looper time lets the bar finish sliding in before Add is tapped.
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		for (String t : texts) {
			a.findViewById(R.id.tlv_add).performClick();
			shadowOf(getMainLooper()).idleFor(ofSeconds(1));
			// The newest AlertDialog is the add dialog just opened by the tap above.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) d.findViewById(R.id.et_stickertext)).setText(t);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		}
		return root;
	}

	@Test
	public void barSlidesInAndDoneHidesIt() throws Exception {
		open();
		ViewGroup panel = a.findViewById(R.id.control_panel);
		assertNotNull(panel.findViewById(R.id.tlv_add));
		// Edit starts disabled because no sticker exists yet; adding one enables it.
		assertFalse(a.findViewById(R.id.tlv_edit).isEnabled());
		panel.findViewById(R.id.bar_done).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		// Done removes the bar's views from control_panel rather than only hiding them.
		assertEquals(0, panel.getChildCount());
	}

	@Test
	public void addDialogPutsSticker() throws Exception {
		ViewGroup root = open();
		a.findViewById(R.id.tlv_add).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView et = d.findViewById(R.id.et_stickertext), count = d.findViewById(R.id.tv_sticker_length);
		Button add = d.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Add", add.getText().toString());
		// Add stays disabled while the text is empty, and the counter reads length over 100:
		// "Hello" gives 5/100, and clearing the text disables Add again.
		assertFalse(add.isEnabled());
		assertEquals("0/100", count.getText().toString());
		et.setText("Hello");
		assertEquals("5/100", count.getText().toString());
		assertTrue(add.isEnabled());
		et.setText("");
		assertFalse(add.isEnabled());
		et.setText("Hello");
		add.performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		assertFalse(d.isShowing());
		assertEquals(View.VISIBLE, root.getVisibility());
		// The new sticker is the first child of text_sticker_root, which becomes VISIBLE once it
		// holds one.
		assertEquals("Hello", ((StickerTextView) root.getChildAt(0)).getText());
		assertTrue(a.findViewById(R.id.tlv_edit).isEnabled());
	}

	@Test
	public void selectedStickerTakesEditColorFontShadow() throws Exception {
		StickerTextView s = (StickerTextView) open("Hello").getChildAt(0);
		TextView text = (TextView) s.getChildAt(0);

		a.findViewById(R.id.tlv_edit).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The edit dialog opens on the selected sticker's text, so its counter starts at 5/100 for
		// "Hello".
		assertEquals("5/100", ((TextView) d.findViewById(R.id.tv_sticker_length)).getText().toString());
		((TextView) d.findViewById(R.id.et_stickertext)).setText("World");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		assertEquals("World", s.getText());

		a.findViewById(R.id.tlv_color).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		ListView lv = a.findViewById(R.id.hlv_text_color);
		lv.performItemClick(lv.getChildAt(3), 3, 0);
		// Each cell shows its own option, so the colour expected on the text is read back from the
		// tapped cell's background.
		assertEquals(((ColorDrawable) lv.getChildAt(3).getBackground()).getColor(), text.getCurrentTextColor());

		a.findViewById(R.id.tlv_font).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		lv = a.findViewById(R.id.hlv_text_font);
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Typeface tf = ((TextView) lv.getChildAt(1)).getTypeface();
		// assertSame: the tapped cell's own Typeface instance is applied, and it is not the
		// default face.
		assertSame(tf, text.getTypeface());
		assertNotEquals(Typeface.DEFAULT, tf);

		a.findViewById(R.id.tlv_shadow).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		lv = a.findViewById(R.id.hlv_text_shadowcolor);
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(((ColorDrawable) lv.getChildAt(2).getBackground()).getColor(), text.getShadowColor());
		View seek = a.findViewById(R.id.seek_radius);
		// The seek is vertical and maps touch height to a radius from 0 at the bottom to 25 at the
		// top. y = h gives 0, y = h/2 gives 12.5, which lands on 13, and a y above the top clamps
		// to 25.
		int h = seek.getHeight();
		assertTrue(h > 0);
		seek.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 10, h, 0));
		assertEquals(0, s.getShadowRadius(), 0);
		seek.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, 10, h / 2f, 0));
		assertEquals(13, s.getShadowRadius(), 0);
		seek.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, 10, -30, 0));
		assertEquals(25, s.getShadowRadius(), 0);
		// The radius reaches both the sticker and its inner TextView.
		assertEquals(25, text.getShadowRadius(), 0);
		// An up event below the bottom clamps back to 0, so the position of the up event is
		// applied too, not only moves.
		seek.dispatchTouchEvent(obtain(0, 0, ACTION_UP, 10, h + 30, 0));
		assertEquals(0, s.getShadowRadius(), 0);
	}

	@Test
	public void withNoSelectionToolsDoNothing() throws Exception {
		ViewGroup root = open("Hello");
		StickerTextView s = (StickerTextView) root.getChildAt(0);
		ViewGroup photo = a.findViewById(R.id.relview);
		// A tap at (2, 2) on the photo, away from the sticker, clears the selection: the sticker's
		// second child, shown only while it is selected, turns GONE.
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 2, 2, 0));
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_UP, 2, 2, 0));
		assertEquals(View.GONE, s.getChildAt(1).getVisibility());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With nothing selected, none of the four tools may open a dialog or put a panel into
		// text_tool_frame.
		for (int id : new int[] { R.id.tlv_edit, R.id.tlv_color, R.id.tlv_font, R.id.tlv_shadow })
			a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idleFor(ofSeconds(1));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.text_tool_frame)).getChildCount());
	}

	@Test
	public void stickersMoveSelectAndDelete() throws Exception {
		ViewGroup root = open("One", "Two");
		StickerTextView one = (StickerTextView) root.getChildAt(0), two = (StickerTextView) root.getChildAt(1);
		// Only the newest sticker shows its second child, so each added sticker takes the
		// selection.
		assertEquals(View.GONE, one.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, two.getChildAt(1).getVisibility());
		ViewGroup photo = a.findViewById(R.id.relview);
		// The point lies inside Two, which is drawn over One as the later child.
		float x = two.getLeft() + 10, y = two.getTop() + 20;
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, x + 20, y + 40, 0));
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, x + 30, y + 90, 0));
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_UP, x + 30, y + 90, 0));
		// The translation equals the last position minus the down point, (x + 30, y + 90) - (x, y)
		// = (30, 90); the steps of the intermediate move do not add up.
		assertEquals(30, two.getTranslationX(), 0);
		assertEquals(90, two.getTranslationY(), 0);
		assertEquals(View.VISIBLE, two.getChildAt(1).getVisibility());

		// Two has moved away by (30, 90), so the same point now hits One, which takes the
		// selection from Two.
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(obtain(0, 0, ACTION_UP, x, y, 0));
		assertEquals(View.VISIBLE, one.getChildAt(1).getVisibility());
		assertEquals(View.GONE, two.getChildAt(1).getVisibility());

		// Clicking One's second child deletes One, and Two shifts to index 0. Two is not selected,
		// so nothing is, and Edit must open no dialog.
		one.getChildAt(1).performClick();
		assertEquals(1, root.getChildCount());
		assertSame(two, root.getChildAt(0));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.tlv_edit).performClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
