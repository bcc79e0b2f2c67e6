/*
 * Keeps five lists of items the editor offers (tools, crop aspects, colors, fonts and frames),
 * filled with built-in defaults by the public constructor. The parcel constructor rebuilds the
 * lists from a Parcel instead of adding defaults, reading them in the order writeToParcel writes
 * them. No field carries @RevertibleField, so saveInitialState records nothing for this model, and
 * revertState only dispatches STATE_REVERTED. The getters hand out the live lists, so callers can
 * add or remove items; such edits dispatch no event.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.ColorConfig;
import ly.img.android.sdk.models.config.CropAspectConfig;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.FrameConfig;
import ly.img.android.sdk.models.config.ToolConfig;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.CropEditorTool;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.sdk.tools.TextEditorTool;

/**
 * The item lists the editor offers, filled with defaults.
 */
public class ImgLyConfig extends Settings<ImgLyConfig.Event> {
    public static final Parcelable.Creator<ImgLyConfig> CREATOR = new Parcelable.Creator<ImgLyConfig>() {
        @Override
        public ImgLyConfig createFromParcel(Parcel in) {
            return new ImgLyConfig(in);
        }

        @Override
        public ImgLyConfig[] newArray(int size) {
            return new ImgLyConfig[size];
        }
    };

    /**
     * Final and created empty, so the parcel constructor can read straight into them; list order
     * is the order the items were added.
     */
    private final ArrayList<AbstractConfig.ToolConfigInterface> toolConfigs = new ArrayList<>();
    private final ArrayList<AbstractConfig.AspectConfigInterface> aspectConfigs = new ArrayList<>();
    private final ArrayList<AbstractConfig.ColorConfigInterface> colorConfigs = new ArrayList<>();
    private final ArrayList<AbstractConfig.FontConfigInterface> fontConfigs = new ArrayList<>();
    private final ArrayList<AbstractConfig.FrameConfigInterface> frameConfigs = new ArrayList<>();

    /**
     * Adds the defaults: five tools (crop, focus, frame, brush, text), one free crop aspect, white
     * as the only color, one sans-serif font and three frames (white, black, gold).
     */
    public ImgLyConfig() {
        super(Event.class);
        toolConfigs.add(new ToolConfig(R.string.imgly_tool_name_crop, R.drawable.imgly_icon_tool_crop, CropEditorTool.class));
        toolConfigs.add(new ToolConfig(R.string.imgly_tool_name_focus, R.drawable.imgly_icon_tool_focus, FocusEditorTool.class));
        toolConfigs.add(new ToolConfig(R.string.imgly_tool_name_frame, R.drawable.imgly_icon_tool_frame, FrameEditorTool.class));
        toolConfigs.add(new ToolConfig(R.string.imgly_tool_name_brush, R.drawable.imgly_icon_tool_brush, BrushEditorTool.class));
        toolConfigs.add(new ToolConfig(R.string.imgly_tool_name_text, R.drawable.imgly_icon_tool_text, TextEditorTool.class));

        aspectConfigs.add(new CropAspectConfig(R.string.imgly_crop_name_free, R.drawable.imgly_icon_crop_free, -1));

        colorConfigs.add(new ColorConfig(R.string.imgly_color_white, Color.WHITE));

        fontConfigs.add(new FontConfig("Sans", "sans-serif"));

        frameConfigs.add(FrameConfig.createFrameConfig(R.string.imgly_frame_white, R.drawable.imgly_frame_white));
        frameConfigs.add(FrameConfig.createFrameConfig(R.string.imgly_frame_black, R.drawable.imgly_frame_black));
        frameConfigs.add(FrameConfig.createFrameConfig(R.string.imgly_frame_gold, R.drawable.imgly_frame_gold));
    }

    /**
     * Does not call the public constructor, so no defaults are added; super(in) first consumes the
     * event class name, then each list is filled from the Parcel.
     */
    protected ImgLyConfig(Parcel in) {
        super(in);
        // readList uses this loader to find the classes of the parcelled config items.
        ClassLoader loader = ImgLyConfig.class.getClassLoader();
        in.readList(toolConfigs, loader);
        in.readList(aspectConfigs, loader);
        in.readList(colorConfigs, loader);
        in.readList(fontConfigs, loader);
        // The five reads must stay in the same order as the writes in writeToParcel, or items land
        // in the wrong list.
        in.readList(frameConfigs, loader);
    }

    /**
     * Returns the backing list itself, not a copy; changes show up in later parcels.
     */
    public List<AbstractConfig.ToolConfigInterface> getToolConfigs() {
        return toolConfigs;
    }

    public List<AbstractConfig.AspectConfigInterface> getAspectConfigs() {
        return aspectConfigs;
    }

    public List<AbstractConfig.ColorConfigInterface> getColorConfigs() {
        return colorConfigs;
    }

    public List<AbstractConfig.FontConfigInterface> getFontConfigs() {
        return fontConfigs;
    }

    public List<AbstractConfig.FrameConfigInterface> getFrameConfigs() {
        return frameConfigs;
    }

    /**
     * Writes the five lists after the event class name that super.writeToParcel puts first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(toolConfigs);
        dest.writeList(aspectConfigs);
        dest.writeList(colorConfigs);
        dest.writeList(fontConfigs);
        dest.writeList(frameConfigs);
    }

    public enum Event {
        STATE_REVERTED,
        STATE_INVALID
    }
}
