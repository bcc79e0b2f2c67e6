/*
 * Animator listener that switches the given views to hardware layers when an animation starts and
 * back to no layer when it ends, so they render from cached layers meanwhile.
 */
package ly.img.android.sdk.utils;

import android.animation.Animator;
import android.view.View;

/**
 * Gives the views a hardware layer while the animation runs.
 */
public class SetHardwareAnimatedViews implements Animator.AnimatorListener {
    private final View[] views;

    public SetHardwareAnimatedViews(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (View view : views) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (View view : views) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Nothing is needed here, because a cancelled Animator still calls onAnimationEnd, which
     * resets the layers.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
