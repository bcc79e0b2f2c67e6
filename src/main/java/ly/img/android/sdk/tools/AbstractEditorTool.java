package ly.img.android.sdk.tools;

import ly.img.android.sdk.models.state.ImgLyConfig;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Base of the editor tools. EditorMenuState creates a tool with the no-arg constructor and hands it
 * the StateHandler.
 */
public abstract class AbstractEditorTool {
    /**
     * Null until setStateHandler is called. getStateHandler and getConfig rely on it being set.
     */
    private StateHandler stateHandler;

    public void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public ImgLyConfig getConfig() {
        return stateHandler.getSettingsModel(ImgLyConfig.class);
    }

    /**
     * @return a new panel for this tool, or null when the tool shows none.
     */
    public AbstractToolPanel createPanel() {
        return null;
    }
}
