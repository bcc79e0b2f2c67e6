/*
 * Saves the incoming bitmap as a JPEG at the output path read from EditorSaveSettings, then hands
 * the same bitmap on so later operations still receive it; a null return tells the caller that
 * saving failed.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Writes the image as JPEG to EditorSaveSettings' output path, creating its folder; null when
 * writing fails.
 */
public class ImageSaveOperation extends AbstractOperation {
    private static final int JPEG_QUALITY = 95;

    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        File file = new File(stateHandler.getModel(EditorSaveSettings.class).getOutputPath());
        file.getParentFile().mkdirs();
        // An IOException from opening, writing or closing the stream is caught below and yields
        // null, because all three happen inside this try-with-resources.
        try (OutputStream out = new FileOutputStream(file)) {
            return image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out) ? image : null;
        } catch (IOException e) {
            return null;
        }
    }
}
