/*
 * Edits one photo under a swappable decorative frame. The image URI from the launching intent is
 * loaded into the EditorView. Prev/next buttons step through a fixed list of frame drawables, and
 * a tool list opens the filter or text bars or launches the sticker picker, camera, gallery picker
 * or save. Results come back through onResult; each one it handles returns true, so the ad base
 * class shows nothing for it. Saving snapshots the view with id relview, writes it through
 * AsyncImageLoader and opens ActivityFinalImageSave with the output URI. Back presses go to the
 * bars first, then ask before discarding changes.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.valrabex.editor.frame.editorbar.BaseEditorBar;
import in.valrabex.editor.frame.editorbar.FilterBar;
import in.valrabex.editor.frame.editorbar.TextBar;
import in.valrabex.editor.frame.editorbar.Tool;
import in.valrabex.editor.frame.utils.AsyncImageLoader;
import in.valrabex.editor.frame.views.EditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityEditor extends ActivityBaseAd implements BaseEditorBar.IOnHiddenListener{
	private static int[] frameResIds = new int[]{
		R.drawable.fa1,
		R.drawable.fa2,
		R.drawable.fa3,
		R.drawable.fa4,
		R.drawable.fa5,
		R.drawable.fa6,
		R.drawable.fa7,
		R.drawable.fa8,
		R.drawable.fa9,
		R.drawable.fa10,
		R.drawable.fa11,
		R.drawable.fa12,
		R.drawable.fa13,
		R.drawable.fa14,
		R.drawable.fa15,
		R.drawable.fa16,
		R.drawable.fa17,
	};
	/**
	 * Static, so a new editor instance opens on the frame last shown in this process.
	 */
	private static int frameIndex = 0;
	private static int REQUEST_EDITOR = 112;
	/**
	 * Sticker requests use Tool.STICKER.ordinal() as their code rather than a constant here.
	 */
	private static int REQUEST_CAMERA = 122;

	private File mCameraFileName;
	private Uri mUri;
	private ListView mToolLv;
	private ToolAdapter mAdapter;
	private FrameLayout mControlPanel;
	private FrameLayout mFrameSticker;
	private EditorView mEditorView;
	private BaseEditorBar mFilterBar;
	private TextBar mTextBar;
	
	@Override
	protected Activity thisActivity() {
		return this;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		// mUri is read back by the filter bar through getUri and is replaced in loadImage after
		// each successful load.
		mUri = getIntent().getData();
		mToolLv = findViewById(R.id.hlv_tools);
		mFrameSticker = findViewById(R.id.text_sticker_root);
		
		mAdapter = new ToolAdapter(this);
		mToolLv.setAdapter(mAdapter);
		mToolLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Tool tool = mAdapter.getItem(position);
				onToolSelect(tool);
			}
		});

		mEditorView = findViewById(R.id.sizeview);
		// Must run after mEditorView is looked up, since it sets the frame on that view.
		onFrameChanged();
		mControlPanel = findViewById(R.id.control_panel);
		
		mFilterBar = new FilterBar(this, mControlPanel, mEditorView){

			@Override
			public Uri getUri() {
				return mUri;
			}
		};

		mTextBar = new TextBar(this, mControlPanel, mFrameSticker);
		
		handleImage();
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameIndex++;
				onFrameChanged();
			}
		});
		findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameIndex--;
				onFrameChanged();
			}
		});
	}
	/**
	 * Wraps the index both ways over the 17 frames: -1 becomes 16, and 17 becomes 17 % 17 = 0.
	 */
	private void onFrameChanged() {
		if (frameIndex < 0){
			frameIndex = frameResIds.length - 1;
		}
		frameIndex = frameIndex % frameResIds.length;
		mEditorView.setFrameResource(frameResIds[frameIndex]);
	}
	private void onToolSelect(Tool tool) {
		if (tool == Tool.FILTER) {
			mFilterBar.show();
		}  else if (tool == Tool.TEXT) {
			mTextBar.show();
		} else if (tool == Tool.STICKER) {
			startActivityForResult(new Intent(this, ActivityStickers.class), Tool.STICKER.ordinal());
			// Resetting to NONE clears the highlight while the picker is open. Filter and text
			// stay highlighted until onHidden.
			tool = Tool.NONE;
		} else if (tool == Tool.CAMERA) {
			onCamera();
			// Camera, image and save return early, so they change no highlight and do not call
			// shouldShowAd.
			return;
		} else if (tool == Tool.IMAGE) {
			Intent i = new Intent(this, ActivityPickGallery.class);
			startActivityForResult(i, REQUEST_EDITOR);
			return;
		} else if (tool == Tool.SAVE) {
			save();
			return;
		}

		mAdapter.mSelectedTool = tool;
		mAdapter.notifyDataSetChanged();
		shouldShowAd();
	}

	private void save() {
		// hideAll runs only when the sticker layer holds views, and it runs before the drawing
		// cache is built.
		if (mFrameSticker.getChildCount()>0){
			mTextBar.hideAll();
		}
		findViewById(R.id.relview).buildDrawingCache();
		Bitmap b = findViewById(R.id.relview).getDrawingCache();
		
		AsyncImageLoader.getInstance().startSaveImageToSd(this,
				b,
				null, new AsyncImageLoader.SaveTempProcessListener() {
					
					@Override
					public void onSaveFinished(Uri output) {
						// The cache is released only after saving finishes, because b is the
						// view's own cache bitmap.
						findViewById(R.id.relview).destroyDrawingCache();
						Intent i = new Intent(ActivityEditor.this, ActivityFinalImageSave.class);
						i.setData(output);
						// onResult does not handle 321, so returning from the final screen may
						// call shouldShowAd.
						startActivityForResult(i, 321);
					}
					
					@Override
					public void onSaveError() {
						Toast.makeText(ActivityEditor.this, "Error occured", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected boolean onResult(int requestCode, int resultCode, Intent data) {
		// Stays true only for a matched request with RESULT_OK. Example: codes 321 and 200 reach
		// the last branch and return false.
		boolean result = true;
		if (requestCode == REQUEST_EDITOR && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			loadImage(uri);
		} else if (requestCode == REQUEST_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// A camera result without the expected file is treated as unhandled.
			if (mCameraFileName != null && mCameraFileName.exists()) {
				Uri uri = Uri.fromFile(mCameraFileName);
				loadImage(uri);
			} else {
				result = false;
			}
		} else if (requestCode == Tool.STICKER.ordinal()
				&& resultCode == Activity.RESULT_OK && data.hasExtra("stickers")) {
			List<String> stickers = data.getStringArrayListExtra("stickers");
			mTextBar.onAddStickers(stickers);
		}
		else {
			result = false;
		}

		return result;
	}

	private void loadImage(final Uri uri) {
		AsyncImageLoader.getInstance().startLoadImage(this, uri, new AsyncImageLoader.IOnImageloadListener() {

			@Override
			public void onImageLoaded(final Bitmap result) {
				// mUri is updated only when a usable bitmap arrived, so a failed load leaves the
				// filter bar with the previous URI. The bitmap is recycled right after it is
				// handed to the editor view.
				if (result != null && !result.isRecycled()) {
					mEditorView.setPictureImageBitmap(result);
					result.recycle();
					System.gc();
					mUri = uri;
				}
			}
		});
	}

	private void onCamera() {
		try {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is kept in a field because onResult reads it when the camera returns.
			mCameraFileName = AsyncImageLoader.getCameraSaveFile();
			it.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCameraFileName));
			startActivityForResult(it, REQUEST_CAMERA);
		} catch (Exception e) {
		}
	}

	int screenWidth = 1080;
	

	private void handleImage() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Replaces the 1080 default with the real display width before the first load.
		screenWidth = dm.widthPixels;

		AsyncImageLoader.getInstance().startLoadImage(this, mUri, new AsyncImageLoader.IOnImageloadListener() {
			
			@Override
			public void onImageLoaded(Bitmap result) {
				System.gc();
				mEditorView.setPictureImageBitmap(result);
				// Hides the sticker layer once the starting image is shown.
				mFrameSticker.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// An open bar consumes the back press and nothing else happens. Otherwise the user is
		// asked only when the picture changed or stickers exist.
		if (mFilterBar.onBackPressed() || mTextBar.onBackPressed()){
			
		}else if (mEditorView.isChanged() || mFrameSticker.getChildCount()>0){
			showAlert();
		}else{
			super.onBackPressed();
		}
	}
	private void showAlert() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("Your creation will be erased");
		mBuilder.setMessage("Do want to erase your creation?");
		mBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("No", null).create().show();
	}
	
	@Override
	public void onHidden() {
		mAdapter.mSelectedTool = Tool.NONE;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onApplyDone(boolean isApply) {
		if (isApply) {
			mEditorView.applyPic();
		}
	}

	/**
	 * Lists six tools in fixed order. The activity writes mSelectedTool directly and then calls
	 * notifyDataSetChanged to repaint the highlight.
	 */
	private static class ToolAdapter extends BaseAdapter {

		Tool mSelectedTool = Tool.NONE;
		private List<Tool> mTools;
		private Activity activity;
		private LayoutInflater mInflater;
		
		ToolAdapter(Activity activity) {
			this.activity = activity;
			mInflater = activity.getLayoutInflater();
			mTools = new ArrayList<Tool>();
			mTools.add(Tool.SAVE);
			mTools.add(Tool.CAMERA);
			mTools.add(Tool.IMAGE);
			mTools.add(Tool.FILTER);
			mTools.add(Tool.TEXT);
			mTools.add(Tool.STICKER);
		}

		@Override
		public int getCount() {
			return mTools.size();
		}

		@Override
		public Tool getItem(int position) {
			return mTools.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; clicks look tools up by position instead.
			return 0;
		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ToolHolder holder;
			View v = contentView;
			// A recycled row already carries its ToolHolder as its tag, so findViewById runs only
			// for newly inflated rows.
			if (v != null) {
				holder = (ToolHolder) v.getTag();
			} else {
				v = mInflater.inflate(R.layout.adapter_tool_row, parent, false);
				holder = new ToolHolder(v);
				v.setTag(holder);
			}
			Tool tool = mTools.get(position);
			holder.tvName.setText(tool.name);
			holder.imThumb.setImageResource(tool.imgResId);
			if (tool == mSelectedTool) {
				holder.tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_selected));
				holder.imThumb
						.setColorFilter(ContextCompat.getColor(activity, R.color.color_selected), PorterDuff.Mode.SRC_ATOP);
			} else {
				holder.tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_text_enabled));
				// Recycled rows may still carry the selected tint, so unselected rows clear it
				// explicitly.
				holder.imThumb.clearColorFilter();
			}
			return v;
		}
		private static class ToolHolder {

			private final TextView tvName;
			private final ImageView imThumb;

			ToolHolder(View v) {
				tvName = v.findViewById(R.id.row_tv_toolname);
				imThumb = v.findViewById(R.id.row_im_toolhumb);
			}
		}
	}
	@Override
	protected void onDestroy() {
		if (mEditorView != null) {
			mEditorView.resetClear();
		}
		mFilterBar.destroy();
		mTextBar.destroy();
		AsyncImageLoader.getInstance().destroy();
		super.onDestroy();
		System.gc();
	}
	
}
