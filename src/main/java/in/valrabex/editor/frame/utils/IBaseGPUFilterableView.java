/*
 * Views that accept a GPUImage filter and can be told to re-render.
 */
package in.valrabex.editor.frame.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public interface IBaseGPUFilterableView {

	public abstract void setFilter(GPUImageFilter filter);

	public abstract void requestRender();

}
