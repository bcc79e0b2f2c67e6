/*
 * Combines saturation, then contrast and brightness, into one color matrix and draws the image
 * through it into a new ARGB_8888 bitmap, leaving the input untouched. Neutral settings return the
 * input itself.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Applies ColorAdjustmentSettings: saturation as a factor (1 = unchanged), contrast c scales the
 * channels by 1 + c around mid grey, brightness b adds b * 255 (-1..1 each, 0 = unchanged).
 */
public class ColorAdjustmentOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        ColorAdjustmentSettings settings = stateHandler.getModel(ColorAdjustmentSettings.class);
        float contrast = settings.getContrast();
        float brightness = settings.getBrightness();
        float saturation = settings.getSaturation();
        // Exact float comparison: only exactly neutral values skip the work.
        if (contrast == 0 && brightness == 0 && saturation == 1) {
            return image;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation comes first and the contrast and brightness matrix is post-concatenated, so
        // that matrix acts on the already desaturated colors.
        matrix.setSaturation(saturation);
        float scale = 1 + contrast;
        // Example: contrast 0.5 and brightness 0.2 give scale 1.5 and offset 128 * -0.5 + 51 =
        // -13, so a channel of 128 becomes 179, which is mid grey plus the brightness shift; the
        // last row leaves alpha unchanged.
        float offset = 128 * (1 - scale) + brightness * 255;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));

        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }

    @Override
    protected boolean isPreviewOperation() {
        return true;
    }
}
