/*
 * Lists the editor's tools, each pairing a display label with the drawable id for its button; NONE
 * carries 0 instead of a drawable id.
 */
package in.valrabex.editor.frame.editorbar;

import in.valrabex.editor.frame.R;

public enum Tool {
	NONE("None", 0), CAMERA("Camera", R.drawable.btn_camera), IMAGE("Image",
			R.drawable.btn_gallery), FILTER("Filter", R.drawable.filter_btn), ADJUST(
			"Adjust", R.drawable.adjust_btn), TEXT("Text", R.drawable.text_btn), STICKER(
			"Sticker", R.drawable.sticker_btn), SAVE("Save", R.drawable.btn_save);
	
	public final String name;
	public final int imgResId;

	private Tool(String name, int imgResId) {
		this.name = name;
		this.imgResId = imgResId;
	}
}
