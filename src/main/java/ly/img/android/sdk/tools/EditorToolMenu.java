package ly.img.android.sdk.tools;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.ToolConfig;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.ui.panels.ToolPanel;

/**
 * The tool at the bottom of the menu stack: lists the tools and opens them.
 */
public class EditorToolMenu extends AbstractEditorTool {

    @Override
    public AbstractToolPanel createPanel() {
        return new ToolPanel();
    }

    /**
     * Tools opened from the menu start with no layer selected, so the text tool adds a new sticker.
     */
    public void openTool(AbstractConfig.ToolConfigInterface item) {
        getStateHandler().getModel(LayerListSettings.class).setSelectedLayer(null);
        // Every menu item must be a ToolConfig. Any other type throws ClassCastException here.
        getStateHandler().getStateModel(EditorMenuState.class).openTool(((ToolConfig) item).getToolClass());
    }
}
