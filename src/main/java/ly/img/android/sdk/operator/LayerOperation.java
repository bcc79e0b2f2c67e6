/*
 * Composites every layer model from LayerListSettings onto the bitmap returned by mutable, drawing
 * each layer at full image resolution. Layers are drawn in list order, so later layers cover
 * earlier ones. With no layers the input bitmap is returned as it is.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Draws every layer of LayerListSettings (stickers, text, brush strokes) onto the full image,
 * bottom layer first.
 */
public class LayerOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        List<LayerListSettings.LayerSettings> layers = stateHandler.getModel(LayerListSettings.class).getLayers();
        if (layers.isEmpty()) {
            return image;
        }
        Bitmap result = mutable(image);
        Canvas canvas = new Canvas(result);
        Rect imageRect = new Rect(0, 0, result.getWidth(), result.getHeight());
        // Iteration holds the list's own lock, the same lock LayerContainerView.prepareLayers
        // takes, so code that changes the list under that lock cannot interleave with this loop.
        synchronized (layers) {
            for (LayerListSettings.LayerSettings layerSettings : layers) {
                // viewRect and fullImage are the same full-image rect, so each layer draws at
                // image scale with no offset. A fresh layer object is created from its settings on
                // every pass.
                layerSettings.createLayer(stateHandler.getContext()).drawClipped(canvas, imageRect, imageRect);
            }
        }
        return result;
    }
}
