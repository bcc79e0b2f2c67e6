package ly.img.android.sdk.operator;

import android.graphics.Bitmap;

import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * The editor offers no filter choice, so the image passes unchanged.
 */
public class FilterOperation extends AbstractOperation {
    @Override
    protected Bitmap apply(StateHandler stateHandler, Bitmap image, boolean preview) {
        // Returns the same bitmap, so the next step receives its input untouched.
        return image;
    }
}
