/*
 * Runs one GPUImage filter over a bitmap on a background thread and hands the result to a listener
 * on the main thread. Each instance holds its inputs as final fields and creates its own
 * single-thread executor when execute is called. The static helper builds an instance and starts
 * it in one step. If the filter or source is null, or filtering throws, the listener gets the
 * unfiltered source instead.
 */
package in.valrabex.editor.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class AsyncFilterProcess {
	
	private ExecutorService mExecutor;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final Bitmap mSrc;
	private final OnPostFilteredListener mListener;
	private final GPUImageFilter mFilter;

	public static void executeAsyncFilter(Context context,Bitmap src, GPUImageFilter filter, OnPostFilteredListener lit){
		AsyncFilterProcess process = new AsyncFilterProcess(context,src, filter, lit);
		process.execute();
	}

	public AsyncFilterProcess(Context context,Bitmap src, GPUImageFilter filter, OnPostFilteredListener onPostFilteredListener) {
		mContext = context;
		mSrc=src;
		mListener=onPostFilteredListener;
		mFilter=filter;
	}
	
	public void execute(){
		mExecutor = Executors.newSingleThreadExecutor();
		mExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					 Bitmap temp = mSrc;
					 if(mFilter!=null && mSrc!=null){
						 GPUImage mImageForFilter = new GPUImage(mContext);
						 mImageForFilter.setImage(mSrc);
						 mImageForFilter.setFilter(mFilter);
						 temp = mImageForFilter.getBitmapWithFilterApplied();
					 }
					 
					 final Bitmap filtered=temp;
					 mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mListener!=null){
								mListener.postFiltered(filtered);
							}
						}
					});
					
				}catch (Exception e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if(mListener!=null){
								mListener.postFiltered(mSrc);
							}
						}
					});
					}
			}
		});
		// Shutdown only blocks further submissions; the task already queued still runs, and the
		// thread ends after it.
		mExecutor.shutdown();
	}

}
