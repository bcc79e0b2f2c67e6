package ly.img.android.sdk.tools;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StickerLayerSettings;

public class StickerEditorTool extends AbstractEditorTool {

    private StickerLayerSettings getSelectedSticker() {
        LayerListSettings.LayerSettings layer = getStateHandler().getModel(LayerListSettings.class).getSelectedLayer();
        // Null when nothing is selected or when the selected layer is of another type.
        return layer instanceof StickerLayerSettings ? (StickerLayerSettings) layer : null;
    }

    /**
     * @return the selected sticker layer's config when it is of the given class, else null.
     */
    public AbstractConfig.StickerConfigInterface getCurrentStickerConfig(Class<?> cls) {
        StickerLayerSettings sticker = getSelectedSticker();
        // A selected sticker whose config is of another class counts as having no current config.
        return sticker != null && cls.isInstance(sticker.getConfig()) ? sticker.getConfig() : null;
    }

    /**
     * Sets the config on the selected sticker layer, or adds a new sticker layer and selects it.
     */
    public void setCurrentStickerConfig(AbstractConfig.StickerConfigInterface config) {
        StickerLayerSettings sticker = getSelectedSticker();
        if (sticker != null) {
            sticker.setConfig(config);
        } else {
            sticker = new StickerLayerSettings(config);
            // The new layer gets the state handler before it joins the list.
            sticker.setStateHandler(getStateHandler());
            LayerListSettings layerList = getStateHandler().getModel(LayerListSettings.class);
            layerList.addLayer(sticker);
            // Selecting the new layer makes the next call update this layer instead of adding
            // another.
            layerList.setSelectedLayer(sticker);
        }
    }

    /**
     * Opened for a selected image sticker layer.
     */
    public static class Options extends StickerEditorTool {
    }
}
