/*
 * Lets the user pick a font for a sticker's text from the files in the assets folder "fonts".
 * FontAdapter lists those file names and draws each row in its own face. A row click loads the
 * chosen face through getTypeface and applies it to the StickerTextView handed in by
 * setStickerView. getTypeface caches faces in a static map that every instance and the adapter
 * share, and onHidden empties it, so faces are loaded again the next time a row or click asks for
 * them.
 */
package in.valrabex.editor.frame.editorbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.knef.stickerview.StickerTextView;

import in.valrabex.editor.frame.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextFontBar extends BaseEditorBar {
	private ListView mFontLv;
	public StickerTextView mTextView;
	/**
	 * Keyed by file name under fonts/. Because the map is static it outlives any single bar until
	 * onHidden clears it.
	 */
	private static Map<String, Typeface> mFontCache = new HashMap<String, Typeface>();

	/**
	 * Returns the cached face, or creates it from the asset path "fonts/" plus fontName and stores
	 * it. If creation throws, the normal default face is returned and nothing is cached, so a bad
	 * name is retried on every call.
	 */
	public static Typeface getTypeface(Context context, String fontName) {
		Typeface tf = null;
		try {
			if (mFontCache.containsKey(fontName)) {
				tf = mFontCache.get(fontName);
			} else {
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
						+ fontName);
				mFontCache.put(fontName, tf);
			}
		} catch (Exception e) {
			tf = Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		return tf;
	}

	public void setStickerView(StickerTextView tv) {
		mTextView = tv;
	}

	public TextFontBar(IOnHiddenListener listener, FrameLayout layoutGroup) {
		super(listener, layoutGroup);
	}

	@Override
	public void onInit() {
		mFontLv = getView().findViewById(R.id.hlv_text_font);
		final FontAdapter adapter = new FontAdapter(mListener.getActivity());
		mFontLv.setAdapter(adapter);
		mFontLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Typeface tf = getTypeface(mListener.getActivity(),
						adapter.getItem(position));
				// Clicks do nothing until setStickerView has supplied a text view.
				if (mTextView != null && tf != null) {
					mTextView.setTypeface(tf);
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
		mFontCache.clear();
	}

	@Override
	public int getResId() {
		return R.layout.bar_layout_font;
	}

	private static class FontAdapter extends BaseAdapter {
		private List<String> fonts = new ArrayList<String>();
		private LayoutInflater inflater;

		FontAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
			try {
				// If the listing throws, fonts keeps its empty list, so the bar shows no rows.
				fonts = Arrays.asList(activity.getAssets().list("fonts"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return fonts.size();
		}

		@Override
		public String getItem(int position) {
			return fonts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = (TextView) inflater.inflate(R.layout.adapter_font_row,
						parent, false);
			}
			// Each row is drawn in the face it names, which fills the shared cache as rows come
			// into view.
			tv.setTypeface(getTypeface(tv.getContext(), getItem(position)));
			return tv;
		}
	}
}
