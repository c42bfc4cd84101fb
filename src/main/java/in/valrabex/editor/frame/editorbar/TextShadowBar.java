/*
 * Lets the user set the shadow of a sticker's text. A vertical seek bar sets the shadow radius and
 * a list of fixed colors sets the shadow color, and both are applied at once to the
 * StickerTextView given through setStickerView. Each handler skips the change while no text view
 * is set, and the done button hides the bar.
 */
package in.valrabex.editor.frame.editorbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.knef.stickerview.StickerTextView;

import in.valrabex.editor.frame.R;
import in.valrabex.editor.frame.views.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextShadowBar extends BaseEditorBar {
	private ListView mColorLv;
	public StickerTextView mTextView;

	public void setStickerView(StickerTextView tv) {
		mTextView = tv;
	}

	public TextShadowBar(IOnHiddenListener listener, FrameLayout layoutGroup) {
		super(listener, layoutGroup);
	}

	@Override
	public void onInit() {
		mColorLv = getView().findViewById(R.id.hlv_text_shadowcolor);
		VerticalSeekBar vseek = getView().findViewById(
				R.id.seek_radius);
		// Shows the sticker's current radius only if setStickerView ran before onInit; otherwise
		// the bar starts at 4. The radius is truncated to a whole number.
		if (mTextView != null) {
			vseek.setProgress((int) mTextView.getShadowRadius());
		} else {
			vseek.setProgress(4);
		}
		vseek.setMax(25);
		// The listener is attached only after the start value is set, so that value is not pushed
		// back into the text view. Every later change is applied whether or not the user made it;
		// for example, progress 7 becomes radius 7.0f.
		vseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mTextView != null) {
					mTextView.setTextShadowRadius(progress * 1.0f);
				}
			}
		});
		final ColorAdapter adapter = new ColorAdapter(mListener.getActivity());
		mColorLv.setAdapter(adapter);
		mColorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int color = adapter.getItem(position);
				if (mTextView != null) {
					mTextView.setTextShadowColor(color);
				}

			}
		});
		getView().findViewById(R.id.bar_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});
	}

	@Override
	public void onShowed() {
	}

	@Override
	public void onHidden() {
	}

	@Override
	public int getResId() {
		return R.layout.bar_layout_tshadow;
	}

	private static class ColorAdapter extends BaseAdapter {
		/**
		 * Each entry is a packed color int. It is passed unchanged to setTextShadowColor and also
		 * used as its row's background, so each row shows the shadow color it applies.
		 */
		public final static Integer[] progressColors = { -1, -2500135,
				-5723992, -11250604, -14277082, -16777216, -6094848, -65536,
				-43776, -29696, -23808, -25009, -12439, -256, -107, -3342545,
				-7667968, -16727803, -16017354, -16752098, -16758223,
				-10431616, -9708289, -16661505, -16741633, -16750849,
				-16761157, -16766287, -12255007, -12451712, -10747726,
				-6408449, -4325145, -3538782, -49447, -53388, -37999, -29256,
				-8820409, -9948416, -12574976 };
		private List<Integer> colors = new ArrayList<Integer>();
		private LayoutInflater inflater;

		ColorAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
			// Arrays.asList wraps the shared static array, so the list is fixed-size with one row
			// per array entry.
			colors = Arrays.asList(progressColors);
		}

		@Override
		public int getCount() {
			return colors.size();
		}

		@Override
		public Integer getItem(int position) {
			return colors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tv = convertView;
			// Reuses convertView when one is given and inflates a new row only when it is null.
			if (tv == null) {
				tv = inflater
						.inflate(R.layout.adapter_color_row, parent, false);
			}
			tv.setBackgroundColor(getItem(position));
			return tv;
		}
	}
}
