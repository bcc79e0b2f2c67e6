/*
 * Describes one image sticker for the sticker list and supplies the sticker's image bytes on
 * request. Instances cross process boundaries through the Parcelable CREATOR, which rebuilds them
 * from the same field order writeToParcel emits. The index doubles as the sticker id, and an index
 * of -1 marks the sticker as editable. The image comes from an optional URI that is opened through
 * the application's content resolver only when a stream is requested.
 */
package ly.img.android.sdk.models.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.io.InputStream;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.utils.Trace;

public class ImageStickerConfig extends AbstractConfig implements AbstractConfig.StickerConfigInterface {
    public static final Parcelable.Creator<ImageStickerConfig> CREATOR = new Parcelable.Creator<ImageStickerConfig>() {
        @Override
        public ImageStickerConfig createFromParcel(final Parcel in) {
            return new ImageStickerConfig(in);
        }

        @Override
        public ImageStickerConfig[] newArray(final int size) {
            return new ImageStickerConfig[size];
        }
    };
    /**
     * Sticker id returned by getStickerId; the value -1 makes isEditable true.
     */
    private final int index;
    private Uri stickerImageUri = null;

    public ImageStickerConfig(final int imageResId, final int nameResId, final int index) {
        super(nameResId, imageResId);
        this.index = index;
    }

    /**
     * Reads the parent's fields first, then index, then the URI, matching the order in
     * writeToParcel.
     */
    protected ImageStickerConfig(Parcel in) {
        super(in);
        index = in.readInt();
        stickerImageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_sticker;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(index);
        dest.writeParcelable(stickerImageUri, flags);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        // Exact class comparison, so an instance of a subclass never equals an ImageStickerConfig.
        if (o == null || ImageStickerConfig.class != o.getClass()) { return false; }

        final ImageStickerConfig imageStickerConfig = (ImageStickerConfig) o;

        if (index != imageStickerConfig.index) { return false; }
        // Equality uses only index and URI, so two configs with different name or image resources
        // but the same index and URI compare equal; hashCode uses the same two fields.
        return stickerImageUri != null ? stickerImageUri.equals(imageStickerConfig.stickerImageUri) : imageStickerConfig.stickerImageUri == null;

    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (stickerImageUri != null ? stickerImageUri.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isEditable() {
        return index == -1;
    }

    @Override
    public int getStickerId() {
        return index;
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        Trace.log("File", "getInputStream", stickerImageUri, this);
        // With no URI set this returns null instead of throwing; a FileNotFoundException from the
        // resolver reaches the caller.
        if (stickerImageUri == null) { return null; }
        return ImgLySdk.getAppContext().getContentResolver().openInputStream(stickerImageUri);
    }

    @Override
    public STICKER_TYPE getType() {
        return STICKER_TYPE.IMAGE;
    }
}
