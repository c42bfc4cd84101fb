package in.valrabex.editor.frame.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * The file behind a file:// Uri, or behind a media content:// Uri through its DATA column;
	 * null for anything else.
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File file = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cur = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst() && cur.getString(0) != null) {
					file = new File(cur.getString(0));
				}
				cur.close();
			}
		}
		return file;
	}

	/**
	 * The longest edge, in pixels, a loaded photo may have.
	 */
	public static int getMaxSize() {
		return 1024;
	}

	/**
	 * Decodes the photo sampled down by a power of two until both edges fit maxSize, then turns it
	 * upright by its EXIF orientation. Throws when the photo can't be read or decoded.
	 */
	public static Bitmap decodeSampledBitmapFromUriWithRotated(Context context, Uri uri, int maxSize) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = resolver.openInputStream(uri);
		BitmapFactory.decodeStream(is, null, options);
		closeQuietly(is);

		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		is = resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		closeQuietly(is);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + uri);
		}

		ExifInterface exif;
		File file = getFileFromUri(context, uri);
		if (file != null && file.exists()) {
			exif = new ExifInterface(file.getAbsolutePath());
		} else {
			is = resolver.openInputStream(uri);
			exif = new ExifInterface(is);
			closeQuietly(is);
		}
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return rotated;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
