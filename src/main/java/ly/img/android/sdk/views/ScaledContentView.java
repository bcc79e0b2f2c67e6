package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * A view whose scale and translation apply to its content (translation inside the scaled space),
 * clipped to the padding box, as EditorPreview animates the preview and the layers.
 */
public abstract class ScaledContentView extends View {
    /**
     * Content zoom factor; protected so subclasses read it while drawing.
     */
    protected float scale = 1f;
    private float translateX = 0f;
    private float translateY = 0f;

    public ScaledContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * The translation accessors are overridden without calling super, so the View itself never
     * moves; the values only shift the content in transformCanvas.
     */
    @Override
    public float getTranslationX() {
        return translateX;
    }

    @Override
    public void setTranslationX(float translationX) {
        translateX = translationX;
        invalidate();
    }

    @Override
    public float getTranslationY() {
        return translateY;
    }

    @Override
    public void setTranslationY(float translationY) {
        translateY = translationY;
        invalidate();
    }

    /** Saves the canvas and applies the content scale, translation and clip; restore after drawing. */
    protected void transformCanvas(Canvas canvas) {
        // Every call must be matched by canvas.restore() from the caller.
        canvas.save();
        canvas.scale(scale, scale);
        // Translating after scaling puts the translation in scaled units. With scale 2 and
        // translateX 10, content shifts 20 screen pixels.
        canvas.translate(translateX, translateY);
        // Set after the transform, so the padding box is given in content coordinates and scales
        // and moves with the content.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    protected ScaledMotionEventWrapper wrap(MotionEvent event) {
        // Offsets are passed in screen pixels (translation times scale), matching the order in
        // transformCanvas.
        return new ScaledMotionEventWrapper(event, scale, translateX * scale, translateY * scale);
    }
}
