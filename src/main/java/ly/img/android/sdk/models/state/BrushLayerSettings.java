/*
 * Holds the brush size, hardness and colour for painting, together with the Painting being drawn
 * and the on-screen layer that shows it. The settings create that layer lazily and hold it only
 * weakly. createLayer rebuilds it after it has been garbage collected, while getLayer just reports
 * null. The painting and the edit-mode flag are not parcelled, so a restored instance starts with
 * an empty painting and edit mode off. When the config supplies colours, the brush colour is taken
 * from the first one.
 */
package ly.img.android.sdk.models.state;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import ly.img.android.sdk.brush.models.Brush;
import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.views.PaintLayer;

public class BrushLayerSettings extends Settings<BrushLayerSettings.Event> implements LayerListSettings.LayerSettings {
    public static final Parcelable.Creator<BrushLayerSettings> CREATOR = new Parcelable.Creator<BrushLayerSettings>() {
        @Override
        public BrushLayerSettings createFromParcel(final Parcel in) {
            return new BrushLayerSettings(in);
        }

        @Override
        public BrushLayerSettings[] newArray(final int size) {
            return new BrushLayerSettings[size];
        }
    };

    @RevertibleField
    private float brushSize = 25;

    @RevertibleField
    private float brushHardness = 0.5f;

    @RevertibleField
    private int brushColor = 0x00;

    /**
     * Not written to the parcel; the parcel constructor resets it to false.
     */
    private boolean editMode = false;
    /**
     * Weak reference, so these settings alone do not keep the layer view alive.
     */
    private WeakReference<LayerListSettings.Layer> layerRef = null;
    /**
     * Not parcelled; each constructor creates a fresh, empty Painting.
     */
    private Painting painting;

    public BrushLayerSettings() {
        super(BrushLayerSettings.Event.class);
        painting = new Painting();
    }

    protected BrushLayerSettings(final Parcel in) {
        // Read order must match writeToParcel. The painting is not parcelled, so it starts empty.
        super(in);
        painting = new Painting();
        brushSize = in.readFloat();
        brushHardness = in.readFloat();
        brushColor = in.readInt();
        editMode = false;
    }

    @Override
    public Class<? extends AbstractEditorTool> getToolClass() {
        return BrushEditorTool.class;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(brushSize);
        dest.writeFloat(brushHardness);
        dest.writeInt(brushColor);
    }

    /**
     * Passes the current primitive values, so setter calls made later do not change a brush
     * already created.
     */
    public Brush createBrush() {
        return new Brush(brushSize, brushHardness, brushColor);
    }

    public int getColor() {
        return brushColor;
    }

    public float getHardness() {
        return brushHardness;
    }

    public float getSize() {
        return brushSize;
    }

    public Painting getPainting() {
        return painting;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the value and returns this for chaining; unlike setEditMode, no event is dispatched
     * here.
     */
    public BrushLayerSettings setHardness(final float hardness) {
        this.brushHardness = hardness;
        return this;
    }

    @Override
    public LayerListSettings.Layer createLayer(final Context context) {
        LayerListSettings.Layer layer = layerRef != null
                ? layerRef.get()
                : null;

        // The layer is only weakly held, so it is recreated once it has been collected
        if (layer == null) {
            layer = new PaintLayer(context, this);
            layerRef = new WeakReference<>(layer);
        }

        return layer;
    }

    @Override
    protected void restoreFromConfig(final StateHandler configStateHandler) {
        super.restoreFromConfig(configStateHandler);

        final ImgLyConfig cfg = configStateHandler.getSettingsModel(ImgLyConfig.class);
        // With an empty colour list the colour keeps its previous value, which is 0x00 on a fresh
        // instance.
        if (cfg.getColorConfigs().size() > 0) {
            brushColor = cfg.getColorConfigs().get(0).getColor();
        }
    }

    public BrushLayerSettings setSize(final float size) {
        this.brushSize = size;
        return this;
    }

    public BrushLayerSettings setColor(final int color) {
        this.brushColor = color;
        return this;
    }

    @Override
    public LayerListSettings.Layer getLayer() {
        // Null until createLayer has run, and once the layer has been collected.
        return layerRef != null ? layerRef.get() : null;
    }

    @Override
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        // The field is assigned before dispatching, so listeners handling EDIT_MODE read the new
        // value.
        dispatchEvent(Event.EDIT_MODE);
    }

    public static enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        SIZE,
        COLOR,
        HARDNESS,
        EDIT_MODE;
    }

}
