package ly.img.android.sdk.tools;

import ly.img.android.ui.panels.TextToolPanel;

/**
 * Keeps the sticker selection logic and shows the text panel instead.
 */
public class TextEditorTool extends StickerEditorTool {

    @Override
    public AbstractToolPanel createPanel() {
        return new TextToolPanel();
    }

    /**
     * Opened for a selected text sticker layer.
     */
    public static class Options extends TextEditorTool {
    }
}
