/*
 * Composes an editable picture beneath a decorative frame image, both draggable through touch
 * listeners. Three bitmaps make up the state: the frame, the basic picture, and the latest
 * filtered preview. setFilter filters the basic picture off the calling thread and shows the
 * result only as the preview. applyPic commits that preview as the new basic picture and marks the
 * view changed. getSquareBitmapResult paints a white background, then the preview (or else the
 * basic picture) through the view's on-screen matrix, then the frame stretched over the whole
 * output.
 */
package in.valrabex.editor.frame.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.valrabex.editor.frame.R;
import in.valrabex.editor.frame.touch.MultiTouchListener;
import in.valrabex.editor.frame.utils.AsyncFilterProcess;
import in.valrabex.editor.frame.utils.IBaseGPUFilterableView;
import in.valrabex.editor.frame.utils.OnFilterFinishedListener;
import in.valrabex.editor.frame.utils.OnPostFilteredListener;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class EditorView extends RelativeLayout implements IBaseGPUFilterableView {
	private ImageView mFrameImageView;
	private ImageView mImageViewTouch;
	private Context mContext;
	/** 背景图片 **/
	private Bitmap mFrameBitmap;
	/** 加载的可编辑的原始的bitmap,可能实际大小和bitmap不符合 **/
	private Bitmap mBasicBitmap;
	/** 滤镜处理过的BITMAP **/
	private Bitmap mFilterBitmap;
	
	/**
	 * Only applyPic sets this to true; loading a new picture through resetImageBitmap or
	 * setPictureImageBitmap clears it.
	 */
	private boolean changed = false;
	public boolean isChanged() {
		return changed;
	}

	/**
	 * 添加图片阴影
	 * 
	 * @param originalBitmap
	 *            原始图片
	 * @param color
	 *            阴影的颜色,如0xFFFF0000,影响显示效果
	 * @param radius
	 *            阴影的半径
	 * @return 带有图片阴影效果的图片
	 */
	public static Bitmap shadowFilter(Bitmap originalBitmap, int color, int radius) {
		if (originalBitmap == null || originalBitmap.isRecycled()) {
			return originalBitmap;
		}
		if (radius <= 0) {
			return originalBitmap;
		}
		int originalWidth = originalBitmap.getWidth();
		int originalHeight = originalBitmap.getHeight();
		// The longer side is kept and the other side shrinks, so the canvas takes the padded
		// aspect ratio. For example, w=100, h=200, r=10 gives scale=220/120≈1.833 and
		// targetWidth=(int)(109.09+0.5)=109. The image then lands in the inset rect 10..99 by
		// 10..190.
		if (originalHeight > originalWidth) {
			float scale = (float) (originalHeight + 2 * radius) / (float) (originalWidth + 2 * radius);
			int targetWidth = (int) ((float) originalHeight / scale + 0.5f);
			Bitmap shadowBitmap = Bitmap.createBitmap(targetWidth, originalHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shadowBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setShadowLayer(radius, 0, 0, color);
			Rect dstRect = new Rect(radius, radius, targetWidth - radius, originalHeight - radius);
			Rect shadowRect = new Rect(dstRect);
			// The filled rect carries the shadow layer, so the colour shows only as a blurred halo
			// around its edges. Clearing the layer afterwards draws the bitmap itself without a
			// shadow.
			canvas.drawRect(shadowRect, paint);
			paint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(originalBitmap, null, dstRect, paint);
			return shadowBitmap;
		} else {
			// Here width ≥ height. For example, w=200, h=100, r=10 gives scale=120/220≈0.545 and
			// targetHeight=(int)(109.09+0.5)=109.
			float scale = (float) (originalHeight + 2 * radius) / (float) (originalWidth + 2 * radius);
			int targetHeight = (int) ((float) originalWidth * scale + 0.5f);
			Bitmap shadowBitmap = Bitmap.createBitmap(originalWidth, targetHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shadowBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setShadowLayer(radius, 0, 0, color);
			Rect dstRect = new Rect(radius, radius, originalWidth - radius, targetHeight - radius);
			Rect shadowRect = new Rect(dstRect);
			canvas.drawRect(shadowRect, paint);
			paint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(originalBitmap, null, dstRect, paint);
			return shadowBitmap;
		}
	}
	
	public EditorView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public EditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_sizeview, this, true);
		mFrameImageView = findViewById(R.id.img_bg);
		mImageViewTouch = findViewById(R.id.img_pic);
		mFrameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageViewTouch.setOnTouchListener(new MultiTouchListener());
		mFrameImageView.setOnTouchListener(new MultiTouchListener());
		// Every instance starts with this default frame already decoded and shown.
		setFrameResource(R.drawable.fa1);
	}

	/**
	 * Decodes the raw resource stream with no options, so the bitmap keeps the pixel size stored
	 * in the resource. An IOException on close is ignored.
	 */
	public void setFrameResource(int resID) {
		InputStream is = getResources().openRawResource(resID);
		mFrameBitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		setFrameBitmap(mFrameBitmap);
	}

	/**
	 * The mirrored bitmap is shown before the old one is recycled, so the ImageView never holds a
	 * recycled bitmap.
	 */
	public void flipFrame() {
		if (mFrameBitmap != null) {
			Bitmap b = flip();
			setFrameBitmap(b);
			if (!mFrameBitmap.isRecycled()) {
				mFrameBitmap.recycle();
			}
			mFrameBitmap = b;
		}
	}

	Bitmap flip() {
		Matrix m = new Matrix();
		// A negative x scale mirrors left to right. createBitmap moves the transformed result back
		// to the origin.
		m.preScale(-1, 1);
		return Bitmap.createBitmap(mFrameBitmap, 0, 0, mFrameBitmap.getWidth(), mFrameBitmap.getHeight(), m, false);
	}

	private void setFrameBitmap(Bitmap bitmap) {
		mFrameImageView.setImageBitmap(bitmap);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackground16(ImageView imageView, Drawable drawable) {
		imageView.setBackground(drawable);
	}

	/**
	 * Expects the picture view to be laid out, because its width sets the scale. For example, a
	 * view 540 px wide and width=1080 give scale 2, doubling the on-screen matrix. height affects
	 * only the frame's bounds.
	 */
	public Bitmap getSquareBitmapResult(int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawColor(Color.WHITE);
		// The preview takes priority, so a filter that has not been applied still appears in the
		// result.
		if (mFilterBitmap != null && !mFilterBitmap.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.set(mImageViewTouch.getImageMatrix());
			int viewWidth = mImageViewTouch.getWidth();
			float scale = width / (float) viewWidth;
			matrix.postScale(scale, scale);
			canvas.drawBitmap(mFilterBitmap, matrix, paint);
			matrix.postScale(1 / scale, 1 / scale);
		} else if (mBasicBitmap != null && !mBasicBitmap.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.set(mImageViewTouch.getImageMatrix());
			int viewWidth = mImageViewTouch.getWidth();
			float scale = width / (float) viewWidth;
			matrix.postScale(scale, scale);
			canvas.drawBitmap(mBasicBitmap, matrix, paint);
			matrix.postScale(1 / scale, 1 / scale);
		}
		if (mFrameBitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(getResources(),mFrameBitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return resultBitmap;
	}

	/**
	 * Detaches the frame and drops the reference without recycling it.
	 */
	private void recycleFrame() {
		setFrameBitmap(null);
		mFrameBitmap = null;
	}

	private void recyclePic() {
		// The view is cleared first so it never draws a bitmap recycled just below.
		mImageViewTouch.setImageBitmap(null);
		if (mBasicBitmap != null && !mBasicBitmap.isRecycled()) {
			mBasicBitmap.recycle();
			mBasicBitmap = null;
		}
		if (mFilterBitmap != null && !mFilterBitmap.isRecycled()) {
			mFilterBitmap.recycle();
			mFilterBitmap = null;
		}
	}

	public void resetClear() {
		recyclePic();
		recycleFrame();
	}
	
	/**
	 * Recycles the current basic and preview bitmaps unless one is the argument itself, then
	 * stores a mutable copy, so the caller keeps ownership of originalBitmap. originalBitmap must
	 * not be null.
	 */
	public void resetImageBitmap(Bitmap originalBitmap) {
		if (mBasicBitmap != null && !mBasicBitmap.isRecycled() && originalBitmap != mBasicBitmap) {
			mBasicBitmap.recycle();
		}
		if (mFilterBitmap != null && !mFilterBitmap.isRecycled() && originalBitmap != mFilterBitmap) {
			mFilterBitmap.recycle();
		}
		mFilterBitmap = null;
		mBasicBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
		mImageViewTouch.setImageBitmap(mBasicBitmap);
		changed = false;
	}

	/**
	 * With isReset false, only the preview is swapped for bitmap and the basic picture stays. With
	 * isReset true, bitmap becomes both basic and preview. The listener runs synchronously after
	 * the swap.
	 */
	public void setImageBitmapWithEverythingKept(Bitmap bitmap, OnFilterFinishedListener listener, boolean isReset) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		mImageViewTouch.setImageBitmap(bitmap);
		if (isReset) {
			// Neither old bitmap is recycled when it is the new bitmap or when basic and preview
			// are one object, so a shared bitmap is never freed while still in use.
			if (mFilterBitmap != null && !mFilterBitmap.isRecycled() && mFilterBitmap != bitmap && mFilterBitmap != mBasicBitmap) {
				mFilterBitmap.recycle();
			}
			if (mBasicBitmap != null && !mBasicBitmap.isRecycled() && mBasicBitmap != bitmap && mFilterBitmap != mBasicBitmap) {
				mBasicBitmap.recycle();
			}
			mBasicBitmap = bitmap;
		}
		mFilterBitmap = bitmap;
		mImageViewTouch.setImageBitmap(mFilterBitmap);
		if (listener != null) {
			listener.postFinished();
		}
	}

	/**
	 * Takes ownership: it stores a mutable copy and recycles the argument, so callers must not use
	 * that bitmap afterwards.
	 */
	public void setPictureImageBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		recyclePic();
		mBasicBitmap = bitmap.copy(bitmap.getConfig(), true);
		mImageViewTouch.setImageBitmap(mBasicBitmap);
		changed = false;
		bitmap.recycle();
	}

	@Override
	public void requestRender() {
	}
	/**
	 * Always filters the basic picture, so successive filters replace one another rather than
	 * stacking. The result lands only in the preview. This does nothing if no basic picture is
	 * loaded.
	 */
	@Override
	public void setFilter(GPUImageFilter filter) {
		if (mBasicBitmap != null && !mBasicBitmap.isRecycled()) {
			AsyncFilterProcess.executeAsyncFilter(mContext, mBasicBitmap, filter, new OnPostFilteredListener() {
				@Override
				public void postFiltered(Bitmap bitmap) {
					setImageBitmapWithEverythingKept(bitmap, null, false);
				}
			});
		}
	}
	
	public void applyPic() {
		// Returns early when no distinct preview is pending. Once a preview is committed, basic
		// and preview are the same object, so repeated calls do nothing until a new filter result
		// arrives.
		if (mFilterBitmap == null || mFilterBitmap.isRecycled() || mFilterBitmap == mBasicBitmap) {
			return;
		}
		Bitmap bitmap = mFilterBitmap;
		mImageViewTouch.setImageBitmap(bitmap);
		if (mBasicBitmap != null && !mBasicBitmap.isRecycled() && mFilterBitmap != mBasicBitmap) {
			mBasicBitmap.recycle();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			mBasicBitmap = bitmap;
		}
		changed = true;
	}
	
	/**
	 * Returns a mutable copy, or null with no usable basic picture, so the caller may alter or
	 * recycle it freely.
	 */
	public Bitmap getSourceBitmap(){
		Bitmap bitmap = null;
		if(mBasicBitmap != null && !mBasicBitmap.isRecycled()){
			bitmap = mBasicBitmap.copy(mBasicBitmap.getConfig(), true);
		}
		return bitmap;
	}
}
