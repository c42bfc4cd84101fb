/*
 * Base for editor panels that slide in and out of a host FrameLayout. The first show or
 * enableStick runs init, which inflates the getResId layout once, builds both slide animations and
 * calls onInit so the subclass can wire up its views. show slides the view in and marks it shown
 * when the animation ends. hide slides it out, clears the host, then calls the subclass onHidden
 * and the listener's onHidden. isAnimating blocks show and hide while either animation runs.
 */
package in.valrabex.editor.frame.editorbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public abstract class BaseEditorBar {

    /**
     * Set true only when the slide-in ends or by enableStick, and false when the slide-out ends or
     * by hideNoAnim, so it is still false during the slide-in.
     */
    private boolean isShowed = false;
    private boolean isAnimating = false;

    private Animation in;
    private Animation out;

    protected final IOnHiddenListener mListener;

    private View mView;

    private FrameLayout mLayout;

    public interface IOnHiddenListener {

        void onApplyDone(boolean isTextApply);

        void onHidden();

        Activity getActivity();
    }

    /**
     * Consumes the back press by starting the slide-out when the bar is shown; returns false
     * otherwise so the caller can handle it.
     */
    public boolean onBackPressed() {
        if (isShowed) {
            hide();
            return true;
        }
        return false;
    }

    public View getView() {
        return mView;
    }

    public BaseEditorBar(final IOnHiddenListener listener, FrameLayout layout) {
        this.mLayout = layout;
        this.mListener = listener;
    }

    /**
     * The body runs only while the view is still null, so the layout is inflated, the animations
     * built and onInit called once per bar; later shows reuse them.
     */
    private void init() {
        if (getView() == null) {
            mView = mListener.getActivity().getLayoutInflater().inflate(getResId(), null);
            getView().setClickable(true);
            //In from right to center
            in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF,
                    0);
            in.setDuration(400);
            //out from center to right
            out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0);
            out.setDuration(400);

            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the host before the subclass and listener hear of the hide, and
                    // resets isAnimating last so show and hide stay blocked until every callback
                    // has run.
                    mLayout.removeAllViews();
                    onHidden();
                    isShowed = false;
                    mListener.onHidden();
                    isAnimating = false;
                }
            });

            in.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    onShowed();
                    isShowed = true;
                }
            });

            onInit();
        }
    }

    public boolean isShowed() {
        return isShowed;
    }

    /**
     * Shows the bar at once without the slide-in, so onShowed is called directly since no
     * animation end will do it.
     */
    public void enableStick() {
        mLayout.removeAllViews();
        init();
        mLayout.addView(getView());
        onShowed();
        isShowed = true;
    }

    /**
     * Ignored while an animation runs. Clearing the host first leaves only this bar's view in it,
     * replacing any other bar that shares the frame.
     */
    public void show() {
        if (!isAnimating) {
            mLayout.removeAllViews();
            init();
            mLayout.addView(getView());
            getView().startAnimation(in);
        }
    }

    /**
     * Empties the host and resets both flags without calling onHidden or the listener.
     */
    public void hideNoAnim() {
        mLayout.removeAllViews();
        isShowed = false;
        isAnimating = false;
    }

    /**
     * Does nothing before the first init or while animating; the shown state changes only when the
     * slide-out ends.
     */
    protected void hide() {
        if (!isAnimating) {
            if (getView() != null)
                getView().startAnimation(out);
        }
    }

    public abstract void onShowed();

    public abstract void onHidden();

    public abstract void onInit();

    public abstract int getResId();

    public void destroy() {
        if (getView() != null)
            unbindDrawables(getView());
    }


    /**
     * Walks the tree depth first, detaching each background drawable's callback and then removing
     * each ViewGroup's children. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
