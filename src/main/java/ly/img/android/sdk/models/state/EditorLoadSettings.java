/*
 * Holds the Uri of the image to edit and its pixel size. setImageSource opens the Uri through the
 * ContentResolver of ImgLySdk's app context, so ImgLySdk.init must run first. It decodes only the
 * bounds, then dispatches SOURCE_IMAGE and, if the size is known, SOURCE_SIZE. The Uri and size
 * are kept across parcelling.
 */
package ly.img.android.sdk.models.state;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.ImgLySdk;
import ly.img.android.sdk.models.state.manager.Settings;

/**
 * The photo to edit and its size.
 */
public class EditorLoadSettings extends Settings<EditorLoadSettings.Event> {
    public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
        @Override
        public EditorLoadSettings createFromParcel(Parcel in) {
            return new EditorLoadSettings(in);
        }

        @Override
        public EditorLoadSettings[] newArray(int size) {
            return new EditorLoadSettings[size];
        }
    };

    private Uri imageSource = null;
    /**
     * -1 means the size is not known yet or could not be read.
     */
    private int sourceWidth = -1;
    private int sourceHeight = -1;

    public EditorLoadSettings() {
        super(Event.class);
    }

    protected EditorLoadSettings(Parcel in) {
        super(in);
        imageSource = in.readParcelable(Uri.class.getClassLoader());
        sourceWidth = in.readInt();
        sourceHeight = in.readInt();
    }

    /**
     * Reads the image size from the stream; SOURCE_SIZE follows only when a size could be read.
     */
    public EditorLoadSettings setImageSource(Uri uri) {
        imageSource = uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled, and no bitmap is
        // allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = ImgLySdk.getAppContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            // A failed open sets both sizes to -1; a stream that isn't an image also leaves -1
            // there, because BitmapFactory reports errors that way.
            options.outWidth = options.outHeight = -1;
        }
        sourceWidth = options.outWidth;
        sourceHeight = options.outHeight;
        // SOURCE_IMAGE is dispatched even when the size is unknown.
        dispatchEvent(Event.SOURCE_IMAGE);
        if (sourceWidth > 0 && sourceHeight > 0) {
            dispatchEvent(Event.SOURCE_SIZE);
        }
        return this;
    }

    public Uri getImageSource() {
        return imageSource;
    }

    public String getSourcePath() {
        // This is the Uri's string form, not a file path, so a content Uri stays in its content:
        // form.
        return imageSource != null ? imageSource.toString() : null;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageSource, flags);
        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);
    }

    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        SOURCE_IMAGE,
        SOURCE_SIZE
    }
}
