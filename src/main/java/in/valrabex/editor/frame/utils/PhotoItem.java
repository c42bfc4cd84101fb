package in.valrabex.editor.frame.utils;

import android.net.Uri;

/**
 * An album (id is the bucket id) or a photo (id is the media _ID), with its name and a Uri to show.
 */
public class PhotoItem {
	private long id;
	private String name;
	private Uri path;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Uri getPath() {
		return path;
	}

	public void setPath(Uri path) {
		this.path = path;
	}
}
