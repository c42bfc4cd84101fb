// A small working replacement for the sticker view library com.knef.stickerview, written from its
// callers: a view in a FrameLayout that one finger drags, with a frame and a delete control.
package com.knef.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class StickerView extends FrameLayout {

    public interface IOStickerListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onClick(StickerView view);
    }

    private final TextView mDelete;
    private final GradientDrawable mFrame;
    private final int mSlop;
    private IOStickerListener mListener;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mMoved;

    public StickerView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int margin = convertDpToPixel(12, context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        addView(getMainView(), lp);

        mFrame = new GradientDrawable();
        mFrame.setStroke(convertDpToPixel(2, context), Color.GRAY);
        mDelete = new TextView(context);
        mDelete.setText("x");
        mDelete.setTextColor(Color.WHITE);
        mDelete.setBackgroundColor(Color.RED);
        mDelete.setGravity(Gravity.CENTER);
        int size = convertDpToPixel(24, context);
        addView(mDelete, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onDeleteClick();
            }
        });
        setControlsVisibility(true);
    }

    /**
     * The content view. The constructor calls it before the subclass's fields are set, so a
     * subclass creates the view here on first call.
     */
    protected abstract View getMainView();

    public void setOperationListener(IOStickerListener listener) {
        mListener = listener;
    }

    public void setControlsVisibility(boolean visible) {
        setBackground(visible ? mFrame : null);
        mDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drags by translation. Positions are taken in the parent's coordinates (local plus
     * translation), since moving the view shifts its own.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() + getTranslationX();
        float y = event.getY() + getTranslationY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mSlop)
                    mMoved = true;
                if (mMoved) {
                    setTranslationX(mStartX + x - mDownX);
                    setTranslationY(mStartY + y - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved)
                    mListener.onEdit(this);
                else
                    mListener.onClick(this);
                break;
        }
        return true;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
