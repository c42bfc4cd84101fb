/*
 * Receives the bitmap from a filter run; AsyncFilterProcess calls it on the main thread.
 */
package in.valrabex.editor.frame.utils;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {

	void postFiltered(Bitmap map);
}
