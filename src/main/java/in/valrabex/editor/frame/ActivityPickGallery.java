/*
 * Shows albums in a list and photos in a grid, both backed by one adapter class with different row
 * layouts. Albums load asynchronously in onCreate and the first is selected automatically.
 * Selecting an album loads its photos asynchronously into the grid. Tapping a photo only records
 * and highlights its Uri; the confirm view returns that Uri as RESULT_OK data and finishes.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.knef.stickerview.StickerView;

import in.valrabex.editor.frame.utils.AsyncGalleryLoader;
import in.valrabex.editor.frame.utils.PhotoItem;
import in.valrabex.editor.frame.utils.Utils;
import in.valrabex.editor.frame.views.AppNextBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityPickGallery extends ActivityBaseAd {

	private AlbumAdapter mAlbumAdapter;
	/**
	 * Uri of the photo tapped last. It stays null until a photo is tapped, which keeps the confirm
	 * view inert, and AlbumAdapter reads it to mark the selected thumbnail.
	 */
	private Uri lastSelected;
	private TextView tvPath;
	private TextView tvAlbum;
	private AlbumAdapter mPhotoAdapter;

	private GridView mGridView;

	private ListView mListView;

	@Override
	protected Activity thisActivity() {
		return this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The assignment inside the condition sets result to true for the home/up item, which is
		// handled by finishing. Every other item goes to the superclass.
		if (result = item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is reached through static calls, so its cleanup is tied to this activity's
		// onDestroy.
		AsyncGalleryLoader.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_gallery);

		mGridView = findViewById(R.id.grid_photo);
		mListView = findViewById(R.id.list_album);

		mAlbumAdapter = new AlbumAdapter(this, R.layout.adapter_album_row);
		mListView.setAdapter(mAlbumAdapter);

		tvPath = findViewById(R.id.txt_path);
		tvAlbum = findViewById(R.id.txt_album);

		// Same adapter class as the album list, but this instance never has setId called. Its mId
		// therefore stays -1, which switches getView to thumbnail highlighting.
		mPhotoAdapter = new AlbumAdapter(this, R.layout.adapter_photo_row);
		mGridView.setAdapter(mPhotoAdapter);

		findViewById(R.id.home_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a photo has been tapped. After that, the Uri goes back to the
				// caller as the result data.
				if (lastSelected != null) {
					Intent data = new Intent();
					data.setData(lastSelected);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		AppNextBanner adView = findViewById(R.id.adview);
		adView.loadNextAd();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAlbumSelect(position);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Uri is resolved to a file only to display its path. A Uri that maps to no
				// existing file shows an empty path but is still selected. notifyDataSetChanged
				// redraws the grid so the highlight moves to the new photo.
				PhotoItem item = mPhotoAdapter.getItem(position);
				lastSelected = item.getPath();
				File f = Utils.getFileFromUri(getApplicationContext(), lastSelected);
				if (f != null && f.exists()) {
					tvPath.setText(f.getAbsolutePath());
				} else {
					tvPath.setText("");
				}
				mPhotoAdapter.notifyDataSetChanged();
			}
		});
		AsyncGalleryLoader.initLoadAlbumAsync(this, new AsyncGalleryLoader.ILoadItemListener() {

			// Loading state is ignored for albums; only the photo load toggles the loading bar.
			@Override
			public void updateLoading(boolean visible) {
			}

			@Override
			public void onLoadGallery(List<PhotoItem> images) {
				mAlbumAdapter.setItems(images);
				// The first album is opened automatically once albums are loaded, if there is one.
				if (!images.isEmpty()) {
					onAlbumSelect(0);
				}
			}
		});
	}

	/**
	 * Does nothing for an album whose id is 0. Otherwise setId marks the album in the list, the
	 * header shows its name, and the grid is refilled when the loader reports back.
	 */
	public void onAlbumSelect(int pos) {
		PhotoItem item = mAlbumAdapter.getItem(pos);
		if (item.getId() != 0) {
			mAlbumAdapter.setId(item.getId());

			tvAlbum.setText(item.getName() + ">");

			AsyncGalleryLoader.initLoadGalleryAsync(this, item.getId(), new AsyncGalleryLoader.ILoadItemListener() {
				@Override
				public void updateLoading(boolean visible) {
					findViewById(R.id.loading_bar).setVisibility(visible ? View.VISIBLE : View.GONE);

				}

				@Override
				public void onLoadGallery(List<PhotoItem> images) {
					mPhotoAdapter.setItems(images);
				}
			});
		}
	}

	/**
	 * Adapter over PhotoItem rows for both albums and photos. An mId of -1 with a selection means
	 * photo mode, where the thumbnail whose Uri equals the activity's lastSelected gets the
	 * selected background. Any other mId means album mode, where the row whose id equals mId gets
	 * the selected text colour and the others turn black.
	 */
	private static class AlbumAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private final int mLayoutId;
		private ActivityPickGallery activity;
		private final int size;
		private List<PhotoItem> mItems = new ArrayList<PhotoItem>();
		private long mId = -1;

		AlbumAdapter(ActivityPickGallery activity, int layoutId) {
			super();
			this.activity = activity;
			mLayoutId = layoutId;
			mInflater = activity.getLayoutInflater();
			// Thumbnails are requested at 80dp square, converted to pixels once per adapter, so
			// Glide decodes a small bitmap and center-crops it.
			size = StickerView.convertDpToPixel(80.0F, activity);
		}

		public void setId(long mId) {
			this.mId = mId;
			notifyDataSetChanged();
		}

		/**
		 * Copies the entries into the adapter's own list, replacing all previous ones, then
		 * redraws.
		 */
		public void setItems(List<PhotoItem> items) {
			mItems.clear();
			mItems.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public PhotoItem getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View row = contentView;
			RowHolder holder;
			// A recycled row already carries its RowHolder in the tag, so child views are looked
			// up only when a row is first inflated.
			if (row != null) {
				holder = (RowHolder) row.getTag();
			} else {
				row = mInflater.inflate(mLayoutId, parent, false);
				holder = new RowHolder(row);
				row.setTag(holder);
			}
			PhotoItem item = mItems.get(position);
			holder.tvName.setText(item.getName());
			Glide.with(activity).load(item.getPath()).override(size, size).centerCrop().into(holder.imThumb);
			// Each branch sets its colour in both cases, because a recycled row may still show the
			// previous item's highlight.
			if (mId == -1 && activity.lastSelected != null) {
				if (item.getPath().equals(activity.lastSelected)) {
					holder.imThumb.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_selected));
				} else
					holder.imThumb.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getId() == mId) {
				holder.tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_selected));
			} else
				holder.tvName.setTextColor(Color.BLACK);
			return row;
		}

		private static class RowHolder {
			private final TextView tvName;
			private final ImageView imThumb;

			RowHolder(View v) {
				tvName = v.findViewById(R.id.row_tv_name);
				imThumb = v.findViewById(R.id.row_im_thumb);
			}
		}

	}

}
