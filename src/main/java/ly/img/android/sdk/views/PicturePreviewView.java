/*
 * Draws the preview bitmap held in the shared EditorShowState, stretched into that model's image
 * rect under the inherited content scale, translation and clip. In FOCUS mode it turns a finished
 * tap into an image-relative focus point in FocusSettings. Drawing and touch both read the model
 * afresh on each call instead of caching it, and an EditorShowState event only schedules a redraw.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * Shows the rendered preview image in the image rect.
 */
public class PicturePreviewView extends ScaledContentView {
    private final StateHandler stateHandler;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PREVIEW_MODE previewMode = PREVIEW_MODE.PAN_AND_ZOOM;

    public PicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateHandler = StateHandler.getInstance(context);
        // Registering is what lets invalidatePreview receive EditorShowState events.
        stateHandler.registerListener(this);
    }

    public void setPreviewMode(PREVIEW_MODE previewMode) {
        this.previewMode = previewMode;
    }

    @OnStateEvent(model = EditorShowState.class)
    public void invalidatePreview() {
        // postInvalidate may be called from any thread, so the redraw is scheduled whichever
        // thread delivers the event.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        EditorShowState showState = stateHandler.getModel(EditorShowState.class);
        Bitmap preview = showState.getPreviewImage();
        Rect imageRect = showState.getImageRect();
        if (preview != null && imageRect != null) {
            // transformCanvas saves the canvas, so the restore below must stay paired with it
            // inside this null check.
            transformCanvas(canvas);
            // A null source rect takes the whole bitmap and stretches it to imageRect.
            canvas.drawBitmap(preview, null, imageRect, paint);
            canvas.restore();
        }
    }

    /**
     * In FOCUS mode a tap on the image sets the focus point, relative to the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect imageRect = stateHandler.getModel(EditorShowState.class).getImageRect();
        if (previewMode != PREVIEW_MODE.FOCUS || imageRect == null) {
            return false;
        }
        // The DOWN is still consumed so that the rest of the gesture arrives here; only the UP
        // sets the point.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            ScaledMotionEventWrapper e = wrap(event);
            // For an imageRect with left 100 and width 400, a tap at content x 200 gives (200 -
            // 100) / 400 = 0.25.
            float x = (e.getX(0) - imageRect.left) / imageRect.width();
            float y = (e.getY(0) - imageRect.top) / imageRect.height();
            // Taps outside the image leave the focus point unchanged but are still consumed.
            if (x >= 0 && x <= 1 && y >= 0 && y <= 1) {
                stateHandler.getModel(FocusSettings.class).setFocusPoint(x, y);
            }
        }
        return true;
    }

    public enum PREVIEW_MODE {
        FOCUS, PAN_AND_ZOOM
    }
}
