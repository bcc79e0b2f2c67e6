/*
 * A tool menu entry: name and icon resources, plus the AbstractEditorTool subclass it opens, which
 * is the kind of class EditorMenuState.openTool accepts. In a parcel the class travels by its name
 * and is looked up again when read back.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.sdk.tools.AbstractEditorTool;

/**
 * A tool menu item naming the tool it opens.
 */
public class ToolConfig extends AbstractConfig implements AbstractConfig.ToolConfigInterface {
    public static final Parcelable.Creator<ToolConfig> CREATOR = new Parcelable.Creator<ToolConfig>() {
        @Override
        public ToolConfig createFromParcel(Parcel in) {
            return new ToolConfig(in);
        }

        @Override
        public ToolConfig[] newArray(int size) {
            return new ToolConfig[size];
        }
    };

    /**
     * A class rather than an instance, so each opening can make a fresh tool.
     */
    private final Class<? extends AbstractEditorTool> toolClass;

    public ToolConfig(int nameResId, int drawableResId, Class<? extends AbstractEditorTool> toolClass) {
        super(nameResId, drawableResId);
        this.toolClass = toolClass;
    }

    protected ToolConfig(Parcel in) {
        super(in);
        try {
            // initialize = false loads the class without running its static initialisers;
            // asSubclass throws ClassCastException for a class that is not a tool, and a missing
            // class is rethrown unchecked.
            toolClass = Class.forName(in.readString(), false, ToolConfig.class.getClassLoader()).asSubclass(AbstractEditorTool.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Class<? extends AbstractEditorTool> getToolClass() {
        return toolClass;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_tool;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The class name follows the superclass data, the same order the parcel constructor reads
        // it.
        dest.writeString(toolClass.getName());
    }
}
