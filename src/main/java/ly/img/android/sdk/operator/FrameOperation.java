/*
 * Draws the chosen frame's drawable, stretched to the full image bounds, over the image. A mutable
 * image is drawn on in place; otherwise the drawing goes onto a mutable ARGB_8888 copy.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Draws FrameSettings' frame drawable stretched over the whole image; no frame, no change.
 */
public class FrameOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        AbstractConfig.FrameConfigInterface frameConfig = stateHandler.getModel(FrameSettings.class).getFrameConfig();
        if (frameConfig == null) {
            return image;
        }
        Bitmap result = mutable(image);
        // The config is cast to AbstractConfig to read its drawable resource id, and the drawable
        // is loaded through the handler's context.
        Drawable frame = stateHandler.getContext().getDrawable(((AbstractConfig) frameConfig).getResourceId());
        frame.setBounds(0, 0, result.getWidth(), result.getHeight());
        frame.draw(new Canvas(result));
        return result;
    }
}
