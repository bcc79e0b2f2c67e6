package ly.img.android.sdk.models.state;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;

/**
 * The stack of open tools; the tool menu is always at the bottom.
 */
public class EditorMenuState extends StateObservable<EditorMenuState.Event> {
    /**
     * The last element is the open tool, and the first is the tool menu.
     */
    private final List<AbstractEditorTool> tools = new ArrayList<>();
    private boolean cancelled = false;

    public EditorMenuState() {
        super(Event.class);
    }

    public AbstractEditorTool getCurrentTool() {
        // The tool menu is created on first access, so the stack is never empty after this.
        if (tools.isEmpty()) {
            tools.add(createTool(EditorToolMenu.class));
        }
        return tools.get(tools.size() - 1);
    }

    /**
     * Saves the state the tool may revert to, then opens a new instance of the tool on top.
     */
    public void openTool(Class<? extends AbstractEditorTool> toolClass) {
        // Makes sure the menu sits at the bottom before another tool is pushed.
        getCurrentTool();
        // Saved before the new tool exists, so closeTool(true) returns to the state before it
        // opened.
        getStateHandler().saveInitialState();
        tools.add(createTool(toolClass));
        dispatchEvent(Event.TOOL_OPENED);
        dispatchEvent(Event.TOOL_CHANGED);
    }

    /**
     * Closes the current tool (never the menu); revert = true puts back what the tool changed.
     */
    public void closeTool(boolean revert) {
        if (revert) {
            getStateHandler().revertState();
        }
        // The menu is never removed. Closing at the menu still reverts when asked, and still sends
        // both events.
        if (tools.size() > 1) {
            tools.remove(tools.size() - 1);
        }
        // Set before the events are sent, so listeners that read isCancelled see this close.
        cancelled = revert;
        dispatchEvent(Event.TOOL_CLOSED);
        dispatchEvent(Event.TOOL_CHANGED);
    }

    /**
     * @return whether the last closed tool was reverted
     */
    public boolean isCancelled() {
        return cancelled;
    }

    private AbstractEditorTool createTool(Class<? extends AbstractEditorTool> toolClass) {
        AbstractEditorTool tool;
        try {
            // The tool class needs a no-argument constructor this call can reach. Any failure is
            // rethrown unchecked.
            tool = toolClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + toolClass, e);
        }
        tool.setStateHandler(getStateHandler());
        return tool;
    }

    public enum Event {
        TOOL_OPENED,
        TOOL_CLOSED,
        TOOL_CHANGED
    }
}
