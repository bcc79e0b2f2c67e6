package ly.img.android.sdk.utils;

import android.view.MotionEvent;

/**
 * A touch event in the coordinates of a view scaled by scale and translated by
 * (translateX, translateY): x = (rawX - translateX) / scale.
 */
public class ScaledMotionEventWrapper {
    private final MotionEvent event;
    private final float scale;
    private final float translateX;
    private final float translateY;

    public ScaledMotionEventWrapper(MotionEvent event, float scale, float translateX, float translateY) {
        this.event = event;
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public float getX(int pointerIndex) {
        // For example, raw x 300 with translateX 100 and scale 2 gives 100. scale must not be 0.
        return (event.getX(pointerIndex) - translateX) / scale;
    }

    public float getY(int pointerIndex) {
        return (event.getY(pointerIndex) - translateY) / scale;
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    public int getActionMasked() {
        return event.getActionMasked();
    }

    /**
     * @return true when pointers go down or up, where a gesture starts anew
     */
    public boolean isCheckpoint() {
        // Any change in the set of pointers is a checkpoint, because the gesture has to restart
        // with the new pointers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            // Cancel also ends the gesture, just as an up does.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }
}
