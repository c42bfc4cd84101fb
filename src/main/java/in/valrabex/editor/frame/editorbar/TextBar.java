/*
 * Text and sticker editor bar. The add button opens a dialog whose text becomes a new
 * StickerTextView, and onAddStickers adds image stickers loaded from assets; each new sticker goes
 * into mStickerParent and mViews and becomes the selection. Sticker callbacks and touches on the
 * parent move or clear the selection, and invalidateTextControls enables the edit, colour, shadow
 * and font buttons only while something is selected. The three style buttons open sub-bars that
 * act on the selected text sticker, and this bar's hide, back and destroy handling is passed down
 * to them.
 */
package in.valrabex.editor.frame.editorbar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.knef.stickerview.StickerImageView;
import com.knef.stickerview.StickerTextView;
import com.knef.stickerview.StickerView;

import in.valrabex.editor.frame.R;
import in.valrabex.editor.frame.utils.Utils;
import in.valrabex.editor.frame.views.ToolView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts text and image stickers in mStickerParent. mCurrentSticker is the single selected
 * sticker and the only one with controls shown. The color, shadow and font bars share
 * text_tool_frame, so showing one replaces another.
 */
public class TextBar extends BaseEditorBar {

    /**
     * Set in onInit, so they are null before the first show, which is why invalidateTextControls
     * checks getView first.
     */
    private ToolView mToolAdd, mToolEdit, mToolColor, mToolShadow, mToolFont;
    private TextColorBar mColorBar;
    private TextShadowBar mShadowBar;
    private TextFontBar mFontBar;
    private final FrameLayout mStickerParent;
    private StickerView mCurrentSticker;
    private AlertDialog mTextDialog;
    /**
     * Every sticker currently added, in add order; each delete callback removes its entry.
     */
    private final ArrayList<View> mViews;

    /**
     * Deselects without refreshing the tool buttons.
     */
    public void hideAll() {
        if (mCurrentSticker != null) {
            mCurrentSticker.setControlsVisibility(false);
        }
        mCurrentSticker = null;
    }

    public TextBar(IOnHiddenListener listener, FrameLayout layout, FrameLayout stickerParent) {
        super(listener, layout);
        mStickerParent = stickerParent;
        mViews = new ArrayList<>();
        // A touch reaching the parent itself clears the selection. Returning false leaves the
        // event unconsumed.
        mStickerParent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentSticker != null)
                    mCurrentSticker.setControlsVisibility(false);
                mCurrentSticker = null;
                return false;
            }
        });
    }

    @Override
    public void onInit() {
        mToolAdd = getView().findViewById(R.id.tlv_add);
        mToolEdit = getView().findViewById(R.id.tlv_edit);
        mToolColor = getView().findViewById(R.id.tlv_color);
        mToolShadow = getView().findViewById(R.id.tlv_shadow);
        mToolFont = getView().findViewById(R.id.tlv_font);

        mToolAdd.setData(R.drawable.text_add_btn);
        mToolEdit.setData(R.drawable.text_edit_btn);
        mToolColor.setData(R.drawable.text_color_btn);
        mToolShadow.setData(R.drawable.text_shadow_btn);
        mToolFont.setData(R.drawable.text_style_btn);

        mToolAdd.setOnClickListener(mToolClick);
        mToolEdit.setOnClickListener(mToolClick);
        mToolColor.setOnClickListener(mToolClick);
        mToolShadow.setOnClickListener(mToolClick);
        mToolFont.setOnClickListener(mToolClick);

        getView().findViewById(R.id.bar_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // All three sub-bars get the same text_tool_frame as host; they are built here because
        // that frame exists only once this bar's layout is inflated.
        mFontBar = new TextFontBar(mListener, getView().findViewById(R.id.text_tool_frame));
        mColorBar = new TextColorBar(mListener, getView().findViewById(R.id.text_tool_frame));
        mShadowBar = new TextShadowBar(mListener, getView().findViewById(R.id.text_tool_frame));
    }

    @Override
    public boolean onBackPressed() {
        // Checked in the order font, colour, shadow, and the first one shown hides and consumes
        // the press; only when none is shown does this bar itself hide. The null checks cover a
        // press before the first show.
        if ((mFontBar != null && mFontBar.onBackPressed()) || (mColorBar != null && mColorBar.onBackPressed())
                || (mShadowBar != null && mShadowBar.onBackPressed()))
            return true;
        return super.onBackPressed();
    }

    /**
     * Add works with no selection. Edit, colour, font and shadow act only when the selection is a
     * StickerTextView; with an image sticker or nothing selected the tap does nothing.
     */
    private View.OnClickListener mToolClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tlv_add:
                    showText(null);
                    break;

                case R.id.tlv_color:
                    if (mCurrentSticker != null && mCurrentSticker instanceof StickerTextView) {
                        mColorBar.setStickerView((StickerTextView) mCurrentSticker);
                        mColorBar.show();
                    }
                    break;

                case R.id.tlv_font:
                    if (mCurrentSticker != null && mCurrentSticker instanceof StickerTextView) {
                        mFontBar.setStickerView((StickerTextView) mCurrentSticker);
                        mFontBar.show();
                    }
                    break;

                case R.id.tlv_edit:
                    if (mCurrentSticker != null && mCurrentSticker instanceof StickerTextView) {
                        showText(((StickerTextView) mCurrentSticker).getText());
                    }
                    break;

                case R.id.tlv_shadow:
                    if (mCurrentSticker != null && mCurrentSticker instanceof StickerTextView) {
                        mShadowBar.setStickerView((StickerTextView) mCurrentSticker);
                        mShadowBar.show();
                    }
                    break;
            }
        }
    };

    /**
     * Show Text dialog
     *
     * @param text the text to edit, or null to add a new text
     */
    public void showText(final String text) {
        // Does nothing while the dialog is already on screen, so a repeated tap can't stack
        // dialogs; otherwise a new dialog and view are built on each call.
        if (mTextDialog == null || !mTextDialog.isShowing()) {
            final View v = mListener.getActivity().getLayoutInflater().inflate(R.layout.dialog_sticker_text, null);
            final EditText et = v.findViewById(R.id.et_stickertext);
            final TextView tvLength = v.findViewById(R.id.tv_sticker_length);
            if (text != null)
                et.setText(text);

            mTextDialog = new AlertDialog.Builder(mListener.getActivity()).setView(v)
                    .setPositiveButton(text != null ? "Done" : "Add", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no starting text the input becomes a new sticker; otherwise it
                            // replaces the text of whichever sticker is selected when the dialog
                            // is confirmed.
                            final String t = et.getText().toString();
                            if (text == null)
                                onAddText(t);
                            else
                                ((StickerTextView) mCurrentSticker).setText(t);
                        }
                    }).create();
            mTextDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // An AlertDialog's buttons exist only once it is shown, so the button enabling
                    // and the text watcher are set up here rather than at build time.
                    Button b = mTextDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (b != null) {
                        // The button stays enabled only for non-empty text and the counter shows
                        // the length: editing "Hello" starts enabled with 5/100, and adding starts
                        // disabled with 0/100.
                        if (text != null) {
                            b.setEnabled(text.length() > 0);
                            tvLength.setText(text.length() + "/100");
                        } else {
                            b.setEnabled(false);
                            tvLength.setText("0/100");
                        }

                        et.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Re-evaluated on every change, so clearing the field disables the
                                // button again.
                                b.setEnabled(s.length() > 0);
                                tvLength.setText(s.length() + "/100");
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                }
            });
            mTextDialog.show();
        }
    }

    @Override
    protected void hide() {
        // The sub-bars are removed at once, without animation, even when super.hide does nothing
        // because an animation is running.
        super.hide();

        if (mFontBar != null)
            mFontBar.hideNoAnim();

        if (mColorBar != null)
            mColorBar.hideNoAnim();

        if (mShadowBar != null)
            mShadowBar.hideNoAnim();
    }

    /**
     * Any selection, image or text, enables the four buttons, though the click handler still
     * ignores an image selection. Add is never changed here.
     */
    private void invalidateTextControls() {
        if (getView() != null) {
            mToolColor.setEnabled(mCurrentSticker != null);
            mToolShadow.setEnabled(mCurrentSticker != null);
            mToolFont.setEnabled(mCurrentSticker != null);
            mToolEdit.setEnabled(mCurrentSticker != null);
        }
    }

    /**
     * Adds each id in list order, so the last one ends up selected.
     */
    public void onAddStickers(List<String> stickers) {
        for (String sticker : stickers) {
            onAddImage(sticker);
        }
    }

    private void onAddImage(String stickerPath) {
        final StickerImageView sticker = new StickerImageView(mListener.getActivity());
        // Delete also clears the selection if this sticker held it; onEdit and onClick hide the
        // old selection's controls and show this sticker's.
        sticker.setOperationListener(new StickerView.IOStickerListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(sticker);
                mStickerParent.removeView(sticker);
                if (mCurrentSticker == sticker) {
                    mCurrentSticker = null;
                }
            }

            @Override
            public void onEdit(StickerView sticker) {
                if (mCurrentSticker != null)
                    mCurrentSticker.setControlsVisibility(false);
                mCurrentSticker = sticker;
                mCurrentSticker.setControlsVisibility(true);
            }

            @Override
            public void onClick(StickerView sticker) {
                if (mCurrentSticker != null)
                    mCurrentSticker.setControlsVisibility(false);
                mCurrentSticker = sticker;
                mCurrentSticker.setControlsVisibility(true);
            }
        });
        InputStream is = null;
        try {
            is = mListener.getActivity().getAssets().open("stickers/s" + stickerPath + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            sticker.setImageBitmap(bitmap);
            Utils.closeQuietly(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mStickerParent.addView(sticker);
        mStickerParent.setVisibility(View.VISIBLE);
        // The new sticker becomes the selection after the previous one's controls are hidden; the
        // tool buttons are not refreshed on this path.
        if (mCurrentSticker != null)
            mCurrentSticker.setControlsVisibility(false);
        mCurrentSticker = sticker;

        mViews.add(sticker);
    }

    public void onAddText(String text) {
        final StickerTextView sticker = new StickerTextView(mListener.getActivity());
        sticker.setOperationListener(new StickerView.IOStickerListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(sticker);
                mStickerParent.removeView(sticker);
                if (mCurrentSticker == sticker) {
                    mCurrentSticker = null;
                }
                // Unlike image stickers, text sticker changes refresh the tool buttons, so
                // deleting the selected one disables edit and the style buttons.
                invalidateTextControls();
            }

            @Override
            public void onEdit(StickerView sticker) {
                if (mCurrentSticker != null)
                    mCurrentSticker.setControlsVisibility(false);
                mCurrentSticker = sticker;
                mCurrentSticker.setControlsVisibility(true);
                invalidateTextControls();
            }

            @Override
            public void onClick(StickerView sticker) {
                if (mCurrentSticker != null)
                    mCurrentSticker.setControlsVisibility(false);
                mCurrentSticker = sticker;
                mCurrentSticker.setControlsVisibility(true);
                // A tap refreshes the buttons only while the bar is shown.
                if (isShowed()) {
                    invalidateTextControls();

                }
            }
        });
        sticker.setText(text);
        mStickerParent.addView(sticker);
        mStickerParent.setVisibility(View.VISIBLE);
        if (mCurrentSticker != null)
            mCurrentSticker.setControlsVisibility(false);
        mCurrentSticker = sticker;
        invalidateTextControls();
        mViews.add(sticker);
    }

    @Override
    public void onShowed() {
        // Re-enables the parent and matches the buttons to whatever sticker is selected when the
        // bar finishes showing.
        mStickerParent.setEnabled(true);
        invalidateTextControls();
    }

    /**
     * Runs when the slide-out ends. The sub-bars are not null here because that animation exists
     * only after init, which also calls onInit. Clearing the selection hides the last sticker's
     * controls.
     */
    @Override
    public void onHidden() {
        mFontBar.hideNoAnim();
        mColorBar.hideNoAnim();
        mShadowBar.hideNoAnim();
        if (mCurrentSticker != null)
            mCurrentSticker.setControlsVisibility(false);
        mCurrentSticker = null;
    }

    @Override
    public int getResId() {
        return R.layout.bar_layout_text;
    }

    @Override
    public void destroy() {
        // Sub-bars are released first, then this bar's own view tree through super.destroy.
        if (mFontBar != null) {
            mFontBar.destroy();
        }

        if (mColorBar != null) {
            mColorBar.destroy();
        }

        if (mShadowBar != null) {
            mShadowBar.destroy();
        }
        super.destroy();
    }
}
