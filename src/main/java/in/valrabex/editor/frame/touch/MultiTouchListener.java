package in.valrabex.editor.frame.touch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves, scales and turns the view it is set on. One finger drags it by the change of the raw
 * (screen) position, so the view's own movement does not feed back into the drag. Two fingers
 * scale it by the change of their distance and turn it by the change of their angle; both are
 * read in the view's coordinates and taken back to the screen through the view's scale and
 * rotation, so they too stay steady while the view changes.
 */
public class MultiTouchListener implements View.OnTouchListener {
	private float mLastX;
	private float mLastY;
	private float mLastDistance;
	private float mLastAngle;
	/**
	 * Set when a finger lifts while others stay, so the next move starts from where they are.
	 */
	private boolean mRestart;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isClear(view, event)) {
				// The frame's see-through middle leaves the touch to the photo under it.
				return false;
			}
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			mRestart = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = distance(view, event);
			mLastAngle = angle(view, event);
			mRestart = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mRestart = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float distance = distance(view, event);
				float angle = angle(view, event);
				if (!mRestart && mLastDistance > 0) {
					float scale = view.getScaleX() * distance / mLastDistance;
					view.setScaleX(scale);
					view.setScaleY(scale);
					view.setRotation(view.getRotation() + angle - mLastAngle);
				}
				mLastDistance = distance;
				mLastAngle = angle;
			} else {
				if (!mRestart) {
					view.setTranslationX(view.getTranslationX() + event.getRawX() - mLastX);
					view.setTranslationY(view.getTranslationY() + event.getRawY() - mLastY);
				}
				mLastX = event.getRawX();
				mLastY = event.getRawY();
			}
			mRestart = false;
			break;
		}
		return true;
	}

	/**
	 * True when the touch falls on a transparent pixel of an image stretched over the view.
	 */
	private static boolean isClear(View view, MotionEvent event) {
		if (!(view instanceof ImageView) || !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		int x = (int) (event.getX() * bitmap.getWidth() / view.getWidth());
		int y = (int) (event.getY() * bitmap.getHeight() / view.getHeight());
		return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() && Color.alpha(bitmap.getPixel(x, y)) == 0;
	}

	/**
	 * Distance between the first two fingers on the screen: the view's coordinates shrink by its
	 * scale.
	 */
	private static float distance(View view, MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
	}

	/**
	 * Angle of the line from the first finger to the second on the screen, in degrees: the view's
	 * coordinates are turned back by its rotation.
	 */
	private static float angle(View view, MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
	}
}
