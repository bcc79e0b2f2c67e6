/*
 * View that draws every layer of LayerListSettings over the image and routes touches to them. Each
 * draw and each touch builds fresh layer objects from the settings list, set to EditorShowState's
 * image rect and the view's scale. On ACTION_DOWN it hit-tests layers from top to bottom. While
 * the tool menu is open, the hit layer is selected and its tool opened. Only a hit on the selected
 * layer keeps the rest of the gesture in touchedLayer.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StickerLayerSettings;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * Draws the layers of LayerListSettings in order. While interactive, a touch in the menu selects
 * the layer it hits and opens that layer's tool, and the gesture goes on to the selected layer.
 * The brush layer takes the touches while it is in edit mode.
 */
public class LayerContainerView extends ScaledContentView {
    private final StateHandler stateHandler;
    private final LayerListSettings layerList;
    private final BrushLayerSettings brushLayer;
    private boolean interactive = true;
    private LayerListSettings.Layer touchedLayer;

    public LayerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateHandler = StateHandler.getInstance(context);
        layerList = stateHandler.getModel(LayerListSettings.class);
        brushLayer = stateHandler.getModel(BrushLayerSettings.class);
        // The brush layer is added to the list only when indexOfLayer does not find it, so
        // creating several containers does not add it twice.
        if (layerList.indexOfLayer(brushLayer) < 0) {
            layerList.addLayer(brushLayer);
        }
        stateHandler.registerListener(this);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @OnMultipleStateEvents({
            @OnStateEvent(model = LayerListSettings.class),
            @OnStateEvent(model = StickerLayerSettings.class),
            @OnStateEvent(model = EditorShowState.class, event = 2)
    })
    protected void onLayersChanged() {
        postInvalidate();
    }

    private List<LayerListSettings.Layer> prepareLayers() {
        Rect imageRect = stateHandler.getModel(EditorShowState.class).getImageRect();
        List<LayerListSettings.Layer> layers = new ArrayList<>();
        if (imageRect != null) {
            // The settings list is locked during iteration, the same lock LayerOperation takes, so
            // changes made under that lock do not interleave with this loop.
            synchronized (layerList.getLayers()) {
                for (LayerListSettings.LayerSettings settings : layerList.getLayers()) {
                    LayerListSettings.Layer layer = settings.createLayer(getContext());
                    layer.setImageRect(imageRect);
                    layer.setScale(scale);
                    layers.add(layer);
                }
            }
        }
        return layers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        transformCanvas(canvas);
        for (LayerListSettings.Layer layer : prepareLayers()) {
            layer.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaledMotionEventWrapper e = wrap(event);
        List<LayerListSettings.Layer> layers = prepareLayers();
        if (layers.isEmpty()) {
            return false;
        } else if (brushLayer.isEditMode()) {
            touchedLayer = brushLayer.getLayer();
        } else if (!interactive) {
            return false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedLayer = null;
            LayerListSettings.LayerSettings hit = null;
            // The loop runs from the end because later layers are drawn on top, so the topmost hit
            // wins. Index i maps back into the settings list because prepareLayers built the
            // layers in the same order.
            for (int i = layers.size() - 1; i >= 0 && hit == null; i--) {
                if (layers.get(i).handleTouch(e)) {
                    hit = layerList.getLayers().get(i);
                }
            }
            EditorMenuState menuState = stateHandler.getStateModel(EditorMenuState.class);
            // Selection changes only while the menu tool is current. Inside another tool, a tap on
            // an unselected layer leaves touchedLayer null and the gesture goes unclaimed.
            if (menuState.getCurrentTool() instanceof EditorToolMenu) {
                layerList.setSelectedLayer(hit);
                if (hit != null) {
                    menuState.openTool(hit.getToolClass());
                }
            }
            // Only a hit on the selected layer receives the gesture. In the menu, a hit layer was
            // just selected above, so it also starts receiving the touch at once.
            if (hit != null && hit == layerList.getSelectedLayer()) {
                touchedLayer = hit.getLayer();
            }
        }
        if (touchedLayer != null) {
            touchedLayer.onTouch(e);
            invalidate();
        }
        // True is returned only when a layer holds the gesture, so unclaimed touches reach the
        // views below. Later MOVE and UP events reuse the touchedLayer set on DOWN.
        return touchedLayer != null;
    }
}
