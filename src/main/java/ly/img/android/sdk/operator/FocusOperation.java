/*
 * Blurs by halving the image repeatedly and scaling it back up to full size. It then lays the
 * sharp original over the blurred copy through a radial mask: fully opaque up to SHARP_RADIUS,
 * fading to transparent at BLUR_RADIUS around the focus point. The input bitmap is only read, and
 * the result is a separate bitmap.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Blurs the image away from FocusSettings' point: sharp within SHARP_RADIUS, fully blurred beyond
 * BLUR_RADIUS (both relative to the longer edge). Without a focus point the image passes unchanged.
 */
public class FocusOperation extends AbstractOperation {
    private static final float SHARP_RADIUS = 0.15f;
    private static final float BLUR_RADIUS = 0.4f;

    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        FocusSettings focusSettings = stateHandler.getModel(FocusSettings.class);
        if (!focusSettings.hasFocus()) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // Both radii are measured against the longer edge, so the sharp area stays circular on
        // non-square images.
        int edge = Math.max(w, h);

        // Repeated halving averages 2x2 pixels each time; scaling back up smooths the result.
        Bitmap small = image;
        // Example: for 1024x768 the limit is 1024 / 24 = 42, so five halvings give 32x24. The
        // shorter-edge check stops before a dimension could reach 0, so 1000x2 stops at 500x1.
        while (Math.max(small.getWidth(), small.getHeight()) > edge / 24 && Math.min(small.getWidth(), small.getHeight()) > 1) {
            small = Bitmap.createScaledBitmap(small, small.getWidth() / 2, small.getHeight() / 2, true);
        }
        // Bilinear upscaling of the tiny copy gives the blur; mutable() makes sure the canvas can
        // draw into it.
        Bitmap result = mutable(Bitmap.createScaledBitmap(small, w, h, true));

        Canvas canvas = new Canvas(result);
        // The offscreen layer confines the DST_IN mask to the sharp copy drawn next; the blurred
        // pixels underneath are not masked.
        int layer = canvas.saveLayer(null, null);
        canvas.drawBitmap(image, 0, 0, null);
        Paint mask = new Paint();
        // For 1024x768 the gradient radius is 0.4 * 1024 = 409.6 px, fully black up to 0.375 of
        // that, about 154 px, and the focus coordinates are scaled by width and height.
        mask.setShader(new RadialGradient(focusSettings.getFocusX() * w, focusSettings.getFocusY() * h, BLUR_RADIUS * edge,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0, SHARP_RADIUS / BLUR_RADIUS, 1},
                Shader.TileMode.CLAMP));
        // DST_IN keeps the sharp layer only as far as the mask's alpha reaches, so the blur shows
        // through where the mask is transparent.
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, w, h, mask);
        // Restoring the layer composites the masked sharp image over the blurred one.
        canvas.restoreToCount(layer);
        return result;
    }

    @Override
    protected boolean isPreviewOperation() {
        return true;
    }
}
