/*
 * Queries the device's external image store, off the main thread, for either the albums (one item
 * per bucket) or the photos in one bucket. The list goes to an ILoadItemListener on the main
 * thread. One shared instance backs the static entry points, so both kinds of load share the
 * loading flag and the executor: while either kind runs, a further start of either kind is ignored
 * rather than queued. Album loads show the LoaderHud dialog, while photo loads report progress
 * through updateLoading. getPhotoAlbum is a second album query that the start methods do not use.
 */
package in.valrabex.editor.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGalleryLoader {

	private static AsyncGalleryLoader _instance = new AsyncGalleryLoader();
	private ExecutorService mExecutor;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by a start call and cleared in the main-thread callback before the listener runs, so the
	 * listener itself may start another load.
	 */
	private boolean loading = false;
	
	public static void initLoadAlbumAsync(Activity context , ILoadItemListener listener){
		_instance.startLoadAlbum(context, listener);
	}
	
	public static void initLoadGalleryAsync(Activity context ,long id, ILoadItemListener listener){
		_instance.startLoadPhotos(context,id,listener);
	}
	/**
	 * Stops the executor of the latest load, and work already queued still completes. If no load
	 * has ever started, mExecutor is null and the resulting exception is swallowed.
	 */
	public static void destroy(){
		try{
			if(!_instance.mExecutor.isShutdown()){
				_instance.mExecutor.shutdown();
			}
		}catch (Exception e) {
		}
	}
	

	public void startLoadAlbum(final Activity context, final ILoadItemListener listener) {
		if (!loading) {
			loading=true;
			// Each load gets a fresh executor in this field. Shutting it down just after submit
			// lets the task finish and then releases the thread.
			mExecutor = Executors.newSingleThreadExecutor();
			LoaderHud.showLoader(context);
			mExecutor.submit(new Runnable() {

				@Override
				public void run() {
					final List<PhotoItem> items = getAlbum(context);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LoaderHud.hideLoader(context);
							loading=false;
							listener.onLoadGallery(items);
						}
					});
				}
			});
			mExecutor.shutdown();
		}
	}
	
	public void startLoadPhotos(final Activity context,final long id,final ILoadItemListener listener) {
		if(!loading){
			loading=true;
			mExecutor = Executors.newSingleThreadExecutor();
			listener.updateLoading(loading);
			mExecutor.submit(new Runnable() {

				@Override
				public void run() {
					final List<PhotoItem> items = getGalleryPhotos(context, id);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							loading=false;
							listener.onLoadGallery(items);
							listener.updateLoading(loading);
						}
					});
				}
			});
			mExecutor.shutdown();
		}
	}
    
    /**
     * Builds one item per bucket: id is the bucket id, name is the bucket display name, and path
     * is a file URI made from the DATA column of one image in it, or null where that is empty.
     */
    public  List<PhotoItem> getAlbum(Context context){
    	List<PhotoItem> albums = new ArrayList<PhotoItem>();
       // PROJECTION_BUCKET contains the columns we will be interested in
       final String[]PROJECTION_BUCKET = {
               MediaStore.Images.ImageColumns.BUCKET_ID,
               MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.ImageColumns.DATA };
       // BUCKET_GROUP_BY injects a "group by" clause into the selection
       final String BUCKET_GROUP_BY =
               "1) GROUP BY 1,(2";
       // BUCKET_ORDER_BY contains the "order by" clause
       final String BUCKET_ORDER_BY = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+" ";

       Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
       // The selection ends up inside the provider's WHERE parentheses as WHERE (1) GROUP BY
       // 1,(2). Rows therefore collapse to one per bucket id and name, which are projection
       // columns 1 and 2. The order clause sorts albums by display name.
       Cursor cur = context.getContentResolver().query(store, PROJECTION_BUCKET,
               BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
       // An empty or null result gives an empty list.
       if (cur != null && cur.moveToFirst()) {
           String bucket;
           String data;
           long id;
           int bucketColumn = cur.getColumnIndex(
                   MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
           int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
           int bucketId = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
           
           do {
               // Get the field values
               bucket = cur.getString(bucketColumn);
               data = cur.getString(dataColumn);
               id = cur.getLong(bucketId);

               // Buckets with a null or empty name are skipped, so their images never appear as an
               // album.
               if (bucket != null && bucket.length() > 0) {
            	   PhotoItem album = new PhotoItem();
            	   album.setId(id);
            	   album.setName(bucket);
            	   album.setPath(data == null ? null : Uri.fromFile(new File(data)));
            	   albums.add(album);
               }
           } while (cur.moveToNext());
       }
       if (cur != null) {
           cur.close();
       }
       return albums;
    }

	public List<PhotoItem> getPhotoAlbum(Context context) {

		List<PhotoItem> albumList = new ArrayList<PhotoItem>();
		try {

			// which image properties are we querying
			String[] projection = new String[] { MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA };
			// content:// style URI for the "primary" external storage volume
			Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Holds the previous row's bucket id; starting at -1 makes the first row open an album
			// unless its id is -1.
			long id = -1;
			// Make the query.
			Cursor imagecursor = context.getContentResolver().query(images, projection, // Which columns to return
					null, // Return all folder
					null, // Selection args (none)
					MediaStore.Images.ImageColumns.BUCKET_ID); // Ordering
			if (imagecursor != null && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					long bucketId = imagecursor.getLong(0);
					// Rows arrive sorted by bucket id, so only the first row of each run becomes
					// an album. Ids 5, 5, 9 give two items, for 5 and 9, each using that first
					// row's name and file.
					if (id != bucketId) {
						PhotoItem item = new PhotoItem();
						item.setId(bucketId);
						item.setName(imagecursor.getString(1));

						File f = new File(imagecursor.getString(2));
						item.setPath(Uri.fromFile(f));
						id = bucketId;
						albumList.add(item);
					}

				}

			}
			if (imagecursor != null) {
				imagecursor.close();
			}

		} catch (Exception e) {
			// Any failure, such as a null DATA value reaching the File constructor, ends the scan,
			// and the albums built so far are returned.
			e.printStackTrace();
		}

		return albumList;
	}

	public ArrayList<PhotoItem> getGalleryPhotos(Context context,long albumId) {
		ArrayList<PhotoItem> galleryList = new ArrayList<PhotoItem>();

		try {

			final String[] columns = { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID };

			// The id is written into the SQL text, so for albumId 42 the clause is BUCKET_ID='42'.
			String selection = MediaStore.Images.Media.BUCKET_ID + "='" +albumId + "'";

			Cursor imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection,
					// Selection clause
					null, // Selection args (none)
					MediaStore.Images.Media._ID + " ASC "); // Sort order.

			if (imagecursor != null && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					PhotoItem item = new PhotoItem();

					long thumbID = imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));

					String imageName = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

					item.setId(thumbID);
					item.setName(imageName);
					// Path is a content URI made by appending the row id to the store URI as a
					// last segment, e.g. .../42, not a file URI as in getAlbum.
					Uri uri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,thumbID+ "");
					item.setPath(uri);

					// Add image object to array list
					try {
						galleryList.add(item);
					} catch (Exception e) {

					}
				}

			}
			imagecursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows were read by ascending _ID, so reversing puts the highest id first: ids 3, 8, 12
		// become 12, 8, 3.
		Collections.reverse(galleryList);
		return galleryList;
	}
	
	/**
	 * The Item Load listener
	 */
	public interface ILoadItemListener{
		/**
		 * Called on the main thread with the loaded albums or photos; the list is empty if nothing
		 * matched.
		 */
		void onLoadGallery(List<PhotoItem> list);
		void updateLoading(boolean loading);
	}
}
