package ly.img.android.sdk.models.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * Holds information about Layers and their order. It also hold a reference to the selected Layer.
 */
public class LayerListSettings extends Settings<LayerListSettings.Event> {

    @RevertibleField
    private List<LayerSettings> layers;
    private LayerSettings selectedLayer;

    public LayerListSettings() {
        super(Event.class);
        // Every mutator reaches the list through this wrapper, so single add and remove calls are
        // atomic; iterating the list returned by getLayers still needs a lock on the list itself.
        layers = Collections.synchronizedList(new ArrayList<LayerSettings>());
    }

    /**
     * Get the layer list
     *
     * @return A List of Layers with their current order
     */
    public List<LayerSettings> getLayers() {
        return layers;
    }

    /**
     * The returns the selected layer
     *
     * @return The selected Layer
     */
    public LayerSettings getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Add a settings object to the layer list. It will create the new layer on top of the others.
     *
     * @param layerSettings A LayerSettings class object instance
     * @return LayerListSettings with new Layer
     */
    public LayerListSettings addLayer(LayerSettings layerSettings) {
        // The new layer goes to the end of the list, which is the top of the drawing order.
        layers.add(layerSettings);
        dispatchEvent(Event.ADD_LAYER);
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    /**
     * Brings the given layer to front.
     *
     * @param layerSettings A LayerSettings class object instance, that is held by this
     * @return LayerListSettings with new Layer order
     */
    public LayerListSettings bringToFront(LayerSettings layerSettings) {
        // BRING_TO_FRONT is dispatched before the move and even when the layer is already on top;
        // LAYER_LIST follows only when the order actually changes.
        dispatchEvent(Event.BRING_TO_FRONT);
        int lastIndex = layers.lastIndexOf(layerSettings);

        // The last index is the topmost layer, because addLayer appends new layers at the end.
        final int topIndex = layers.size() - 1;
        if (lastIndex != topIndex) {
            // remove drops only the first occurrence, so with a duplicated entry the list keeps a
            // copy at its old position and grows by none.
            layers.remove(layerSettings);
            layers.add(layerSettings);
            dispatchEvent(Event.LAYER_LIST);
        }
        return this;
    }

    /**
     * Also saves the layers that are Settings, as the StateHandler reaches only its own models.
     */
    @Override
    public synchronized void saveInitialState() {
        super.saveInitialState();
        synchronized (layers) {
            for (LayerSettings layer : layers) {
                if (layer instanceof Settings) {
                    ((Settings) layer).saveInitialState();
                }
            }
        }
    }

    @Override
    public void revertState() {
        super.revertState();
        synchronized (layers) {
            for (LayerSettings layer : layers) {
                if (layer instanceof Settings) {
                    ((Settings) layer).revertState();
                }
            }
        }
    }

    public int indexOfLayer(LayerSettings layerSettings) {
        return layers.indexOf(layerSettings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This removes a Layer from the layer list.
     *
     * @param layerSettings A LayerSettings class object instance, that is held by this
     * @return LayerListSettings with the removed Layer
     */
    public LayerListSettings removeLayer(LayerSettings layerSettings) {
        // REMOVE_LAYER goes out before anything changes, so listeners still see the layer in the
        // list.
        dispatchEvent(Event.REMOVE_LAYER);
        // Deselecting first clears the layer's edit mode and sends SELECTED_LAYER before the layer
        // leaves the list.
        if (selectedLayer == layerSettings) {
            setSelectedLayer(null);
        }
        layers.remove(layerSettings);
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    /**
     * Selects a layer.
     * Selection can be null to unselect all layers.
     *
     * @param selected A LayerSettings class object instance, that is held by this or null.
     * @return LayerListSettings with the selected Layer
     */
    public LayerListSettings setSelectedLayer(LayerSettings selected) {
        // Reselecting the same layer, or passing null when nothing is selected, changes no edit
        // mode and sends no event.
        if (this.selectedLayer != selected) {
            if (this.selectedLayer != null) {
                this.selectedLayer.setEditMode(false);
            }
            this.selectedLayer = selected;
            if (this.selectedLayer != null) {
                this.selectedLayer.setEditMode(true);
            }
            dispatchEvent(Event.SELECTED_LAYER);
        }
        return this;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LayerListSettings.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LayerListSettings that = (LayerListSettings) o;

        // Selection is not part of equality, so two instances with equal layers but different
        // selected layers compare equal.
        return layers != null ? layers.equals(that.layers) : that.layers == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (layers != null ? layers.hashCode() : 0);
        return result;
    }

    public enum Event {
        STATE_REVERTED, STATE_INVALID, ADD_LAYER, LAYER_LIST, REMOVE_LAYER, SELECTED_LAYER,
        BRING_TO_FRONT
    }

    protected LayerListSettings(Parcel in) {
        super(in);
        // Restored lists are plain ArrayLists, so a settings object rebuilt from a Parcel loses
        // the synchronized wrapper that the public constructor sets up.
        layers = new ArrayList<>();
        in.readList(layers, LayerListSettings.LayerSettings.class.getClassLoader());
        // The selected layer is written as its index, so it is the restored entry in layers.
        int selected = in.readInt();
        selectedLayer = selected >= 0 ? layers.get(selected) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(layers);
        dest.writeInt(layers.indexOf(selectedLayer));
    }

    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel source) {
            return new LayerListSettings(source);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };

    /**
     * Interface for all settings that describe a layer. Implementations must be Parcelable.
     */
    public interface LayerSettings extends Parcelable {
        Layer createLayer(Context context);

        Layer getLayer();

        Class<? extends AbstractEditorTool> getToolClass();

        void setEditMode(boolean edit);
    }

    /**
     * These are the offered interfaces functions that can be used to render and control any Layer.
     */
    public interface Layer {
        View createView(Context context);

        void draw(Canvas viewCanvas);

        void drawClipped(Canvas viewCanvas, Rect viewRect, Rect fullImage);

        void onTouch(ScaledMotionEventWrapper touchEvent);

        boolean handleTouch(ScaledMotionEventWrapper lastRealTouchEvent);

        void setScale(float scale);

        void setImageRect(Rect imageRect);

        void setRotation(float rotate);

        void setTranslationX(float translationX);

        void setTranslationY(float translationY);

        long getRequestedByteCount();

        int getAllocatedByteCount();
    }

}
