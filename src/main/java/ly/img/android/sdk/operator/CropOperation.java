/*
 * Maps the relative crop rect onto the image's pixel bounds and cuts that region out, or passes
 * the image through when the crop covers the whole image or leaves nothing.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Rect;

import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Cuts CropSettings' relative crop rect out of the image.
 */
public class CropOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        Rect bounds = new Rect(0, 0, image.getWidth(), image.getHeight());
        Rect crop = new Rect();
        stateHandler.getModel(CropSettings.class).getCropRelativeRect().mapTo(bounds).round(crop);
        // Order matters: intersect clamps crop to the image before isEmpty is checked, so a crop
        // mapped to 50..120 across a 100-pixel-wide image becomes 50..100, while a crop with no
        // overlap keeps the image.
        if (crop.equals(bounds) || !crop.intersect(bounds) || crop.isEmpty()) {
            return image;
        }
        return Bitmap.createBitmap(image, crop.left, crop.top, crop.width(), crop.height());
    }
}
