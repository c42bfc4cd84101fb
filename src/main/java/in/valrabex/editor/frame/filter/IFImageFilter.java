package in.valrabex.editor.frame.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A fragment shader over the plain vertex shader, with extra drawables as input textures. The
 * i-th drawable added is bound as inputImageTexture(i + 2) on texture unit 3 + i. The textures are
 * loaded in onInit on the GL thread and deleted in onDestroy.
 */
public class IFImageFilter extends GPUImageFilter {
	private final Context mContext;
	private final List<Integer> mDrawables = new ArrayList<Integer>();
	private int[] mTextures;
	private int[] mLocations;

	public IFImageFilter(Context context, String fragmentShader) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		mContext = context;
	}

	public void addInputTexture(int drawableId) {
		mDrawables.add(drawableId);
	}

	@Override
	public void onInit() {
		super.onInit();
		int n = mDrawables.size();
		mTextures = new int[n];
		mLocations = new int[n];
		for (int i = 0; i < n; i++) {
			mLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
			mTextures[i] = OpenGlUtils.loadTexture(BitmapFactory.decodeResource(mContext.getResources(), mDrawables.get(i)), OpenGlUtils.NO_TEXTURE, true);
		}
	}

	@Override
	protected void onDrawArraysPre() {
		for (int i = 0; i < mTextures.length; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glUniform1i(mLocations[i], 3 + i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
	}
}
