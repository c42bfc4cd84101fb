// A small working replacement for com.knef.stickerview's StickerImageView, written from its
// callers: a sticker that shows a bitmap.
package com.knef.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {

    // No initializer: getMainView sets it during the super constructor.
    private ImageView mImage;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (mImage == null)
            mImage = new ImageView(getContext());
        return mImage;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }
}
