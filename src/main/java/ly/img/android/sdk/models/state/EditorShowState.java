package ly.img.android.sdk.models.state;

import android.graphics.Bitmap;
import android.graphics.Rect;

import ly.img.android.sdk.cropper.util.ImageViewUtil;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateObservable;

/**
 * The stage (preview area), the rect of the source image fitted and centred in it, and the
 * rendered preview image.
 */
public class EditorShowState extends StateObservable<EditorShowState.Event> {
    private final Rect stageRect = new Rect();
    private Rect imageRect = null;
    private Bitmap previewImage = null;

    public EditorShowState() {
        super(Event.class);
    }

    /**
     * Clears the stage and image rects and dispatches RESET; the preview image is left as it is.
     */
    public void reset() {
        stageRect.setEmpty();
        imageRect = null;
        dispatchEvent(Event.RESET);
    }

    /**
     * Dispatches nothing, so the image rect only follows on the next apply().
     */
    public void setSize(int width, int height) {
        stageRect.set(0, 0, width, height);
    }

    /**
     * Recomputes the image rect and dispatches CHANGE_SIZE when it changed.
     */
    @OnStateEvent(model = EditorLoadSettings.class, event = 3)
    public void apply() {
        EditorLoadSettings load = getStateModel(EditorLoadSettings.class);
        // There is nothing to fit yet, so the image rect stays as it was, which is null before the
        // first fit.
        if (stageRect.isEmpty() || load.getSourceWidth() <= 0 || load.getSourceHeight() <= 0) {
            return;
        }
        Rect rect = ImageViewUtil.fitRect(load.getSourceWidth(), load.getSourceHeight(), stageRect.width(), stageRect.height());
        // Shifts the fitted rect by the stage's top-left corner, which is 0,0 whenever setSize set
        // the stage.
        rect.offset(stageRect.left, stageRect.top);
        // Rect.equals(null) is false, so the first fit always dispatches, and a fit that did not
        // change dispatches nothing.
        if (!rect.equals(imageRect)) {
            imageRect = rect;
            dispatchEvent(Event.CHANGE_SIZE);
        }
    }

    public Rect getStageRect() {
        return stageRect;
    }

    /**
     * @return the image rect in the stage, null until stage and source size are known
     */
    public Rect getImageRect() {
        return imageRect;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
        dispatchEvent(Event.PREVIEW_IMAGE);
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public enum Event {
        RESET,
        PREVIEW_IMAGE,
        CHANGE_SIZE
    }
}
