/*
 * A single no-argument callback, postFinished, that passes no data back.
 */
package in.valrabex.editor.frame.utils;

public interface OnFilterFinishedListener {

	void postFinished();
}
