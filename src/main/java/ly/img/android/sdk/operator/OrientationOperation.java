/*
 * Applies the rotation and the horizontal and vertical mirroring from OrientationSettings to the
 * image in one matrix transform, and skips all work when none of them is set.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import ly.img.android.sdk.models.state.OrientationSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Rotates the image by OrientationSettings' rotation, then mirrors the rotated image, as the
 * preview shows it.
 */
public class OrientationOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        OrientationSettings settings = stateHandler.getModel(OrientationSettings.class);
        if (settings.getRotation() == 0 && !settings.isFlipHorizontal() && !settings.isFlipVertical()) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(settings.getRotation());
        // postScale after postRotate mirrors in the rotated frame. For example, rotation 90 with a
        // horizontal flip first turns the image, then mirrors the turned result left to right.
        matrix.postScale(settings.isFlipHorizontal() ? -1 : 1, settings.isFlipVertical() ? -1 : 1);
        // createBitmap with a matrix sizes the new bitmap to the transformed bounds, so rotating a
        // 400x300 image by 90 gives 300x400. Filter true smooths the resampling.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }
}
