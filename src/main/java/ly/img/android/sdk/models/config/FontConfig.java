/*
 * A font option that loads its Typeface either by name or from a file, and shows it in a list item
 * as sample text with a display name. Unlike the other options it does not extend AbstractConfig:
 * it keeps and parcels its own selection flag, and binds views through FontBindData from
 * createEmptyBindData, while createBindData returns null. The forThumbnail flag passed to
 * createViewHolder decides which sample text the holder shows.
 */
package ly.img.android.sdk.models.config;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import ly.img.android.R;
import ly.img.android.sdk.utils.TypefaceLoader;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public class FontConfig implements AbstractConfig.FontConfigInterface<FontConfig.FontBindData> {
    public static final Parcelable.Creator<FontConfig> CREATOR = new Parcelable.Creator<FontConfig>() {
        @Override
        public FontConfig createFromParcel(Parcel source) {
            return new FontConfig(source);
        }

        @Override
        public FontConfig[] newArray(int size) {
            return new FontConfig[size];
        }
    };
    /**
     * Static, shared by all fonts and read at bind time; holders in preview mode show it instead
     * of the fixed sample.
     */
    public static String defaultPreviewText;
    private final String typefaceName;
    private final File typefaceFile;
    protected boolean selected;
    private final String displayName;

    /**
     * Reads fields in writeToParcel order: name, file, display name, then a selection byte where
     * any non-zero value means selected.
     */
    protected FontConfig(Parcel source) {
        typefaceName = source.readString();
        typefaceFile = (File) source.readSerializable();
        displayName = source.readString();
        selected = source.readByte() != 0;
    }

    /**
     * Sets no typefaceFile, so a file can only come from a parcel.
     */
    public FontConfig(String displayName, String typefaceName) {
        this.displayName = displayName;
        typefaceFile = null;
        this.typefaceName = typefaceName;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public FontBindData createBindData() {
        return null;
    }


    @Override
    public DataSourceListAdapter.DataSourceViewHolder<FontBindData> createViewHolder(View itemView, boolean forThumbnail) {
        return new FontViewHolder(itemView, forThumbnail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_font;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.imgly_list_item_font_big;
    }

    @Override
    public FontBindData createEmptyBindData() {
        return new FontBindData(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typefaceName);
        dest.writeSerializable(this.typefaceFile);
        dest.writeString(this.displayName);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * A non-null name takes priority, and the file is used only when the name is null. Every bind
     * calls this again, each time going through TypefaceLoader.
     */
    @Override
    public Typeface getTypeface() {
        return typefaceName != null ?
                TypefaceLoader.getTypefaceByName(typefaceName) : TypefaceLoader.getTypefaceFromFile(typefaceFile);
    }

    protected static class FontViewHolder extends DataSourceListAdapter.DataSourceViewHolder<FontBindData> implements View.OnClickListener {
        public final TextView textView;
        public final TextView labelView;
        public final View contentView;
        private boolean previewMode = false;

        public FontViewHolder(View itemView, boolean previewMode) {
            super(itemView);

            contentView = itemView.findViewById(R.id.contentHolder);
            textView = itemView.findViewById(R.id.text);
            labelView = itemView.findViewById(R.id.label);
            this.previewMode = previewMode;

            contentView.setOnClickListener(this);
        }

        /**
         * Shows defaultPreviewText in preview mode and the fixed sample "Ag" otherwise, with the
         * display name as the label. data must be a FontBindData from createEmptyBindData, since
         * createBindData yields null.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void bindData(FontBindData data) {
            final Typeface typeface = data.font.getTypeface();
            textView.setTypeface(typeface);
            textView.setText(previewMode ? defaultPreviewText : "Ag");
            labelView.setText(data.font.getDisplayName());
        }

        @Override
        public void setSelected(boolean selected) {
            contentView.setSelected(selected);
        }

        /**
         * Reports the item click before the selection, the opposite order to ConfigViewHolder.
         */
        @Override
        public void onClick(View v) {
            dispatchOnItemClick();
            dispatchSelection();
        }
    }

    /**
     * Passes null config and thumbnail to the base, so only font is set and the inherited fields
     * read as null.
     */
    public static class FontBindData extends AbstractConfig.BindData {
        final FontConfig font;

        public FontBindData(FontConfig font) {
            super(null, null);
            this.font = font;
        }
    }
}
