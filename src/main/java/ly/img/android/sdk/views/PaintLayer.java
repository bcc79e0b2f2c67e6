/*
 * Layer that draws the brush painting of BrushLayerSettings and, while edit mode is on, turns
 * touch points into strokes. Points are stored relative to the image rect, from 0 to 1 on each
 * axis. This lets draw render the same painting into the on-screen image rect and drawClipped
 * render it into the full image. The transform setters do nothing, because the painting is drawn
 * into whatever rect it is given.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * The layer of the brush strokes; in edit mode a touch draws a stroke of the current brush.
 */
public class PaintLayer implements LayerListSettings.Layer {
    private final BrushLayerSettings settings;
    private final Rect imageRect = new Rect();

    public PaintLayer(Context context, BrushLayerSettings settings) {
        this.settings = settings;
    }

    @Override
    public void draw(Canvas viewCanvas) {
        settings.getPainting().draw(viewCanvas, imageRect);
    }

    @Override
    public void drawClipped(Canvas viewCanvas, Rect viewRect, Rect fullImage) {
        viewCanvas.save();
        // The canvas is shifted so that viewRect's top-left maps to the canvas origin.
        // LayerOperation passes a rect starting at 0,0, so no shift happens there.
        viewCanvas.translate(-viewRect.left, -viewRect.top);
        settings.getPainting().draw(viewCanvas, fullImage);
        viewCanvas.restore();
    }

    @Override
    public void onTouch(ScaledMotionEventWrapper event) {
        // An empty imageRect would give a zero width or height as the divisor below, so touches
        // are ignored until setImageRect supplies a non-empty rect.
        if (!settings.isEditMode() || imageRect.isEmpty()) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            settings.getPainting().startStroke(settings.createBrush());
        }
        // Converts the touch to image-relative coordinates. For an imageRect spanning x 100 to
        // 500, a touch at x 300 gives (300-100)/400 = 0.5.
        settings.getPainting().addPoint((event.getX(0) - imageRect.left) / imageRect.width(),
                (event.getY(0) - imageRect.top) / imageRect.height());
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            settings.getPainting().endStroke();
        }
    }

    /**
     * The strokes are not picked by touch; they are edited in brush mode.
     */
    @Override
    public boolean handleTouch(ScaledMotionEventWrapper lastRealTouchEvent) {
        return false;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void setImageRect(Rect imageRect) {
        // The values are copied into this layer's own Rect, so the caller's Rect object is not
        // kept.
        this.imageRect.set(imageRect);
    }

    @Override
    public void setRotation(float rotate) {
    }

    @Override
    public void setTranslationX(float translationX) {
    }

    @Override
    public void setTranslationY(float translationY) {
    }

    @Override
    public long getRequestedByteCount() {
        return 0;
    }

    @Override
    public int getAllocatedByteCount() {
        return 0;
    }
}
