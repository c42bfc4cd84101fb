package in.valrabex.editor.frame.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import in.valrabex.editor.frame.R;

public class TintImageButton extends ImageButton {

	public TintImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public TintImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TintImageButton(Context context) {
		super(context);
	}
	
	/**
	 * Tints the icon with color_selected on press and clears it on release or cancel. The super call
	 * keeps normal click handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
			this.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_selected),PorterDuff.Mode.SRC_ATOP);
		if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
			this.clearColorFilter();
		return super.onTouchEvent(event);
	}

}
