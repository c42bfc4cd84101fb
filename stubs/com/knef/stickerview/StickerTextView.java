// A small working replacement for com.knef.stickerview's StickerTextView, written from its
// callers: a sticker that shows text, with its colour, typeface and shadow.
package com.knef.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class StickerTextView extends StickerView {

    // No initializer: getMainView sets it during the super constructor.
    private TextView mText;
    private float mShadowRadius;
    private int mShadowColor = Color.BLACK;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (mText == null) {
            mText = new TextView(getContext());
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            mText.setTextColor(Color.BLACK);
        }
        return mText;
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public String getText() {
        return mText.getText().toString();
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setTypeface(Typeface tf) {
        mText.setTypeface(tf);
    }

    public void setTextShadowRadius(float radius) {
        mShadowRadius = radius;
        mText.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public void setTextShadowColor(int color) {
        mShadowColor = color;
        mText.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
    }
}
