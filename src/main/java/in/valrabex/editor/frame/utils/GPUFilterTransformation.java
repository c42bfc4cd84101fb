/*
 * Glide bitmap transformation that runs each incoming bitmap through a GPUImage filter built fresh
 * from the stored type on every transform call. outWidth, outHeight and the pool are not read, so
 * the output is whatever GPUImage returns for the input bitmap.
 */
package in.valrabex.editor.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * A Glide transformation that returns the bitmap with one filter type applied by GPUImage.
 */
public class GPUFilterTransformation extends BitmapTransformation {
	private final Context mContext;
	private final GPUImageFilterTools.FilterType mType;

	public GPUFilterTransformation(Context context, GPUImageFilterTools.FilterType type) {
		super(context);
		mContext = context;
		mType = type;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		GPUImage gpuImage = new GPUImage(mContext);
		gpuImage.setImage(toTransform);
		gpuImage.setFilter(GPUImageFilterTools.getFilter(mContext, mType));
		return gpuImage.getBitmapWithFilterApplied();
	}

	@Override
	public String getId() {
		// Glide uses this id as the cache key for transformed results, so it has to differ per
		// filter type; two transformations built with the same type produce the same key and share
		// cached bitmaps.
		return "GPUFilterTransformation(" + mType + ")";
	}
}
