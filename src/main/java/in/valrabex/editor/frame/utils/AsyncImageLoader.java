/*
 * Loads, composites and saves bitmaps on background threads and reports back on the main thread,
 * showing the LoaderHud dialog while work runs. One shared instance holds a single executor field.
 * Each start method replaces that field with a new single-thread executor and shuts it down right
 * after submitting, so the queued task still completes. A save goes either to a timestamped PNG in
 * the app cache, reported as a file URI, or to a public Pictures subfolder followed by a media
 * scan, reported with the scanner's URI.
 */
package in.valrabex.editor.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AsyncImageLoader {
	/**
	 * Subfolder under the public Pictures directory, used by the media-scanned save.
	 */
	public static final String SAVE_PATH = "ValraBexEditor";

	public static AsyncImageLoader _instance = new AsyncImageLoader();

	public static AsyncImageLoader getInstance() {
		return _instance;
	}

	private ExecutorService mExecutor;
	/**
	 * Callbacks are posted to the main looper, so listener methods run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private AsyncImageLoader() {
	}

	/**
	 * Shuts down and forgets the executor from the latest start call if it is still open; each start
	 * shuts its own down once the task is queued. Tasks already submitted still run.
	 */
	public void destroy() {
		if (mExecutor != null && !mExecutor.isShutdown() && !mExecutor.isTerminated()) {
			mExecutor.shutdown();
			mExecutor = null;
		}
	}

	public void startLoadImage(final Activity context, final Uri uri, final IOnImageloadListener listener) {
		mExecutor = Executors.newSingleThreadExecutor();
		LoaderHud.showLoader(context);
		mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				int requestSize = Utils.getMaxSize();
				try {
					final Bitmap sampledBitmap = Utils.decodeSampledBitmapFromUriWithRotated(context, uri, requestSize);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							listener.onImageLoaded(sampledBitmap);

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the dialog closes and the calling activity is finished, so
					// the listener is never called.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							context.finish();
						}
					});
				}
			}
		});
		mExecutor.shutdown();
	}

	public void startSaveImageToSd(final Activity context, final Bitmap source, final Bitmap overlay, final SaveTempProcessListener mListener) {

		LoaderHud.showLoader(context);
		mExecutor = Executors.newSingleThreadExecutor();
		mExecutor.submit(new Runnable() {
			public void run() {
				Bitmap result;
				if (overlay == null) {
					result = source;
				} else {
					// The overlay is drawn over the source at the origin into a new bitmap of the
					// source's size and config. Any overlay parts beyond those bounds are clipped.
					result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
					Canvas canvas = new Canvas(result);

					canvas.drawBitmap(source, 0f, 0f, null);
					canvas.drawBitmap(overlay, 0f, 0f, null);
				}

				final File file = saveImage(result);
				if (file != null) {
					// The listener gets the URI the media scanner reports for the saved file, not
					// a file URI, and only after the scan completes.
					MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, final Uri uri) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									LoaderHud.hideLoader(context);
									if (mListener != null) {
										mListener.onSaveFinished(uri);
									}
								}
							});

						}
					});
				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							mListener.onSaveError();
						}
					});
				}

			}
		});
		mExecutor.shutdown();
	}

	public void startSaveImage(final Activity context, final Bitmap result, final SaveTempProcessListener mListener) {

		LoaderHud.showLoader(context);
		mExecutor = Executors.newSingleThreadExecutor();
		mExecutor.submit(new Runnable() {
			public void run() {
				// Cache save: the listener receives a file URI for the temporary PNG.
				final File file = saveImage(context, result);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LoaderHud.hideLoader(context);
						if (file != null) {
							mListener.onSaveFinished(Uri.fromFile(file));
						} else {
							mListener.onSaveError();
						}
					}
				});
			}
		});
		mExecutor.shutdown();
	}

	public void startSaveImage(final Activity context, final GPUImageView imageView, final SaveTempProcessListener mListener) {

		mExecutor = Executors.newSingleThreadExecutor();
		LoaderHud.showLoader(context);
		mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// capture can throw InterruptedException, the only exception caught here. The
					// captured bitmap is recycled on the main thread after saving.
					final Bitmap result = imageView.capture();
					final File file = saveImage(context, result);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							result.recycle();
							if (file != null) {
								mListener.onSaveFinished(Uri.fromFile(file));
							} else {
								mListener.onSaveError();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							mListener.onSaveError();
						}
					});
				}
			}
		});
		mExecutor.shutdown();
	}

	private File saveImage(Context mContext, Bitmap image) {
		File file = null;
		File path = new File(mContext.getCacheDir() + "/.cache");
		try {
			// Make sure the target directory exists.
			if (!path.exists()) {
				path.mkdirs();
			}
			// Timestamped name; the content is PNG even though the extension is .tpng.
			file = new File(path, "Temp_" + System.currentTimeMillis() + ".tpng");

			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. A false return reports
			// failure by nulling file.
			boolean saved = image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (!saved) {
				file = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	private File saveImage(Bitmap image) {
		File file = null;
		File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + SAVE_PATH);
		try {
			// Make sure the Pictures directory exists.
			if (!path.exists()) {
				path.mkdirs();
			}
			file = new File(path, "IMAGE_" + System.currentTimeMillis() + ".png");

			FileOutputStream out = new FileOutputStream(file);
			boolean saved = image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (!saved) {
				file = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	/**
	 * Only builds a timestamped path under DCIM/.temp, creating the folder if needed; no file is
	 * written here.
	 */
	public static File getCameraSaveFile() {
		File file = null;
		File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.temp");
		try {
			// Make sure the target directory exists.
			if (!path.exists()) {
				path.mkdirs();
			}
			file = new File(path, "Camera_" + System.currentTimeMillis() + ".png");

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	public interface IOnImageloadListener {
		/**
		 * Called on the main thread with the decoded bitmap; it is not called when decoding fails.
		 */
		void onImageLoaded(Bitmap loadedImage);
	}

	public interface SaveTempProcessListener {
		/**
		 * Receives a file URI from the cache saves and the media scanner's URI from
		 * startSaveImageToSd.
		 */
		void onSaveFinished(Uri result);

		/**
		 * Called when the bitmap could not be written or, for the view save, when capture was
		 * interrupted.
		 */
		void onSaveError();
	}

}
