/*
 * Base for editor options that can be picked from a list: each holds a display name and either a
 * drawable resource id or the sentinel -2, which makes its image come from the static imageUri
 * shared by every instance. createBindData and createViewHolder supply the data and holder types
 * of DataSourceListAdapter. ConfigViewHolder then shows the name and either the resource or the
 * decoded thumbnail, and reports clicks as selection plus item click. Parceling writes name then
 * resourceId, and subclasses append their own fields after calling super, so reading must follow
 * the same order.
 */
package ly.img.android.sdk.models.config;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.gles.Texture;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public abstract class AbstractConfig implements DataSourceInterface<AbstractConfig.BindData> {
    /**
     * Static, so setting it changes the image source at once for every option built with
     * resourceId -2.
     */
    protected static Uri imageUri;
    protected boolean selected = false;

    /**
     * Name-only options get resourceId -2, the imageUri path.
     */
    protected AbstractConfig(String name) {
        this(name, -2);
    }

    protected AbstractConfig(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }
    /**
     * Resolves the name string through the app resources at construction, so the stored name is
     * fixed text.
     */
    protected AbstractConfig(int nameResId) {
        this(ImgLySdk.getAppResource().getString(nameResId), -2);
    }
    protected AbstractConfig(int nameResId, int resourceId) {
        this(ImgLySdk.getAppResource().getString(nameResId), resourceId);
    }

    /**
     * Reads name and resourceId in the order writeToParcel wrote them. Selection is not in the
     * parcel, so a restored option always starts selected.
     */
    protected AbstractConfig(Parcel source) {
        name = source.readString();
        resourceId = source.readInt();
        selected = true;
    }

    private final String name;
    private final int resourceId;

    /**
     * The -2 sentinel picks between decoding the shared imageUri through the ContentResolver and
     * decoding the drawable resource, both limited by maxSize. Returns null when imageUri is unset
     * or when opening or decoding the stream throws IOException, so callers must accept a missing
     * bitmap.
     */
    private Bitmap loadBitmap(int maxSize) {
        if (resourceId == -2) {
            if (imageUri == null) {
                return null;
            }
            InputStream inputStream = null;
            try {
                ContentResolver contentResolver = ImgLySdk.getAppContext().getContentResolver();
                inputStream = contentResolver.openInputStream(imageUri);
                return BitmapFactoryUtils.decodeStream(inputStream, maxSize);
            } catch (IOException e) {
            } finally {
                // Closes the stream after both success and failure; a failing close is ignored, so
                // the decoded result from the try block is still returned.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            return BitmapFactoryUtils.decodeResource(ImgLySdk.getAppResource(), resourceId, maxSize);
        }
        return null;
    }

    /**
     * getThumbnail and createBindData go through this method, so a subclass such as ColorConfig
     * can supply a bitmap without any resource or URI by overriding it.
     */
    public Bitmap getBitmap(int maxSize) {
        return loadBitmap(maxSize);
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View itemView, boolean forThumbnail) {
        return new ConfigViewHolder(itemView);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Resource-backed options carry no bitmap because the holder sets the resource directly; the
     * others decode their thumbnail here, synchronously on the calling thread.
     */
    @Override
    public BindData createBindData() {
        return new BindData(this, hasResourceId() ? null : getThumbnail());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getBigLayoutId() {
        return 0;
    }

    @Override
    public BindData createEmptyBindData() {
        return new BindData(this, null);
    }

    public String getName() {
        return name;
    }

    public Bitmap getThumbnail() {
        return getBitmap(-1);
    }

    /**
     * Returns the image resource id, or -2 if the image is loaded from imageUri.
     * @return ResourceId
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns true unless the image is loaded from imageUri (resourceId -2).
     *
     * @return whether the image comes from a resource
     */
    public boolean hasResourceId() {
        return resourceId != -2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.resourceId);
    }

    /**
     * Pairs an option with the thumbnail to show; thumbnail is null for resource-backed options
     * and for missing or failed URI loads.
     */
    public static class BindData {
        final AbstractConfig config;
        final Bitmap thumbnail;

        public BindData(AbstractConfig config, Bitmap thumbnail) {
            this.config = config;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * The click listener sits on the contentHolder view, not on the whole item view.
     */
    protected static class ConfigViewHolder extends DataSourceListAdapter.DataSourceViewHolder<BindData>
            implements View.OnClickListener {
        public final ImageView imageView;
        public final TextView labelView;
        public final View contentView;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentHolder);
            imageView = itemView.findViewById(R.id.image);
            labelView = itemView.findViewById(R.id.label);
            contentView.setOnClickListener(this);
        }

        /**
         * Picks the image source in order: resource id, then thumbnail, else hides the image with
         * alpha 0. The early return skips the reset, and the other branches must set alpha back to
         * 1, or an image hidden by an earlier bind of this holder would stay invisible.
         */
        @Override
        protected void bindData(BindData data) {
            labelView.setText(data.config.getName());

            if (data.config.hasResourceId()) {
                imageView.setImageResource(data.config.getResourceId());
            } else if (data.thumbnail != null) {
                imageView.setImageBitmap(data.thumbnail);
            } else {
                imageView.setAlpha(0f);
                return;
            }
            imageView.setAlpha(1f);
        }

        @Override
        public void setSelected(boolean selected) {
            contentView.setSelected(selected);
        }

        /**
         * Reports the selection before the item click; FontViewHolder uses the opposite order.
         */
        @Override
        public void onClick(View v) {
            dispatchSelection();
            dispatchOnItemClick();
        }
    }

    public interface StickerConfigInterface extends DataSourceInterface<BindData> {
        InputStream getInputStream() throws FileNotFoundException;

        STICKER_TYPE getType();

        int getStickerId();

        boolean isEditable();

        enum STICKER_TYPE {
            IMAGE, TEXT
        }
    }

    public interface AspectConfigInterface extends DataSourceInterface<BindData> {
        float getAspectRatio();

        boolean isFreeAspect();
    }

    public interface FrameConfigInterface extends AspectConfigInterface {
        Rect getCenteredRect(Rect parentBounds);

        boolean matchesAspect(AspectConfigInterface aspect);

        int getFrameHeight();

        Rect getFrameRect(Rect rect);

        float getScale(Rect parentBounds);

        boolean isDynamic();

        int getGroupId();

        float[] getOffsetAndScale();

        boolean isFlipEnabled();

        int getFrameResourceId();
    }

    public interface FontConfigInterface<T> extends DataSourceInterface<T> {
        Typeface getTypeface();
    }

    public interface ColorConfigInterface extends DataSourceInterface<BindData> {
        int getColor();
    }

    public interface ToolConfigInterface extends DataSourceInterface<BindData> {
    }

    public interface ImageFilterInterface extends DataSourceInterface<BindData> {
        Bitmap applyFilter(Bitmap original, float val, boolean para);

        boolean needsUpdate();

        void drawFilter(Texture texture, float[] outPos, float[] outTexture, float val);

        void release();
    }
}
