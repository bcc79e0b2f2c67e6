package ly.img.android.sdk.operator;

import android.graphics.Bitmap;

import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * One step of the operator's render chain.
 */
public abstract class AbstractOperation {

    /**
     * @param image   the result of the previous step (null for the first one)
     * @param preview true while rendering the small preview, false while exporting at full size
     * @return the image for the next step, either the given one or a new bitmap; null stops the chain
     */
    protected abstract Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview);

    /**
     * Whether the preview runs this step; the others stay with the preview's views until export.
     */
    protected boolean isPreviewOperation() {
        return false;
    }

    /**
     * Returns the same bitmap when it is already mutable, so drawing on the result also changes
     * the caller's bitmap. Otherwise it returns an ARGB_8888 copy.
     */
    protected static Bitmap mutable(Bitmap image) {
        return image.isMutable() ? image : image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
