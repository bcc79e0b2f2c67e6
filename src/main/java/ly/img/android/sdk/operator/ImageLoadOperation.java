/*
 * Starts the render chain: it ignores the incoming image and decodes the photo named in
 * EditorLoadSettings through the content resolver. Preview decodes are capped by PREVIEW_SIZE and
 * kept together with their Uri, so repeated previews of the same photo skip decoding. Export
 * decodes a mutable full-size bitmap that is not kept. A missing source or an I/O failure returns
 * null, which stops the chain.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * Decodes EditorLoadSettings' photo: at most PREVIEW_SIZE px on its longer edge for the preview
 * (kept for the next preview of the same photo), full size and mutable when exporting.
 */
public class ImageLoadOperation extends AbstractOperation {
    public static final int PREVIEW_SIZE = 1024;

    private Uri previewSource;
    private Bitmap previewImage;

    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        Uri source = stateHandler.getModel(EditorLoadSettings.class).getImageSource();
        if (source == null) {
            return null;
        }
        // Returns the kept bitmap object itself; the source match uses Uri.equals.
        if (preview && source.equals(previewSource)) {
            return previewImage;
        }
        // try-with-resources closes the stream on every path, and a missing file surfaces as
        // FileNotFoundException, which the IOException handler catches.
        try (InputStream stream = stateHandler.getContext().getContentResolver().openInputStream(source)) {
            if (!preview) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                return BitmapFactory.decodeStream(stream, null, options);
            }
            previewImage = BitmapFactoryUtils.decodeStream(stream, PREVIEW_SIZE);
            // A failed decode clears previewSource, so the next preview tries decoding again
            // instead of reusing the null result.
            previewSource = previewImage != null ? source : null;
            return previewImage;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected boolean isPreviewOperation() {
        // Runs during preview as well as export.
        return true;
    }
}
