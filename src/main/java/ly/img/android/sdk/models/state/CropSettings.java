/*
 * Keeps the crop as a committed CropRect plus a live state used while the user scales and moves
 * it. A gesture uses a ScaleContext in this order: getStageCropValues takes a snapshot of the
 * committed rect, then scaleAndTranslateTo is called repeatedly and stores the scale and position,
 * and finally applyToCrop writes the result back and clears the live state. getCurrentRelativeRect
 * merges the snapshot with the live values, and getScreenRect and getRelativeScreenRect map that
 * result onto the image rect from EditorShowState. All geometry uses BigDecimal values relative to
 * the image. Aspect, orientation, crop rect, translation and scale are parcelled; the snapshot is
 * not.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import ly.img.android.sdk.cropper.cropwindow.CropRect.CropRect;
import ly.img.android.sdk.models.chunk.RelativeRect;
import ly.img.android.sdk.models.config.AbstractConfig.AspectConfigInterface;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;

public class CropSettings extends Settings<CropSettings.Event> {
    public static final Parcelable.Creator<CropSettings> CREATOR = new Parcelable.Creator<CropSettings>() {
        @Override
        public CropSettings createFromParcel(final Parcel in) {
            return new CropSettings(in);
        }

        @Override
        public CropSettings[] newArray(final int size) {
            return new CropSettings[size];
        }
    };

    @RevertibleField
    private AspectConfigInterface aspectConfig = null;

    @RevertibleField
    private int orientation;

    @RevertibleField(cloneRevert = true)
    private CropRect cropRect = new CropRect();

    /**
     * Snapshot of the committed rect, set by getStageCropValues and cleared by applyRelativeRect;
     * while it is null the committed rect is used directly.
     */
    private RelativeRect cachedRelativeRect = null;
    private BigDecimal translateX = null;
    private BigDecimal translateY = null;
    /**
     * Desired longest edge of the crop, relative to the image; kept at 1 or less by
     * scaleAndTranslateTo.
     */
    private BigDecimal scale = BigDecimal.ONE;

    public CropSettings() {
        super(Event.class);
        // Dispatched at construction, so CROP_RECT fires before any change is made.
        dispatchEvent(Event.CROP_RECT);
    }

    protected CropSettings(Parcel in) {
        super(in);
        orientation = in.readInt();
        aspectConfig = in.readParcelable(AspectConfigInterface.class.getClassLoader());
        cropRect = in.readParcelable(CropRect.class.getClassLoader());
        translateX = (BigDecimal) in.readSerializable();
        translateY = (BigDecimal) in.readSerializable();
        scale = (BigDecimal) in.readSerializable();
    }

    /**
     * The image rect is moved to origin 0,0 first, so the result is relative to the image's own
     * top-left corner; getScreenRect keeps screen coordinates. A null image rect yields an empty
     * RectF.
     */
    public RectF getRelativeScreenRect() {
        Rect screenRect = getStateModel(EditorShowState.class).getImageRect();
        if (screenRect != null) {
            final Rect r = new Rect(screenRect);
            r.offsetTo(0, 0);
            return getCurrentRelativeRect().mapTo(r);
        } else {
            return new RectF();
        }
    }

    public RectF getScreenRect() {
        Rect screenRect = getStateModel(EditorShowState.class).getImageRect();
        if (screenRect != null) {
            return getCurrentRelativeRect().mapTo(screenRect);
        } else {
            return new RectF();
        }
    }

    public CropRect getCropRect() {
        return cropRect;
    }

    public RelativeRect getCropRelativeRect() {
        return cropRect.getRelativeRect();
    }

    @Override
    protected void restoreFromConfig(final StateHandler stateHandler) {
        super.restoreFromConfig(stateHandler);

        final ImgLyConfig cfg = stateHandler.getSettingsModel(ImgLyConfig.class);
        // Takes the first aspect config; get(0) throws when the config list is empty.
        aspectConfig = cfg.getAspectConfigs().get(0);
    }

    protected RelativeRect getCurrentRelativeRect() {
        final RelativeRect cached = this.cachedRelativeRect;
        if (cached == null) {
            return cropRect.getRelativeRect();
        }

        // Rescale a copy of the cached rect to the current scale and move it to the current position
        final RelativeRect crpRelRect = new RelativeRect(cached);
        // scale is a target longest edge, so dividing it by the snapshot's longest edge gives the
        // factor passed to scale. Example: edges 0.5 by 0.25 and scale 0.25 give 0.25 / 0.5 = 0.5.
        final BigDecimal maxEdge = cached.getWidth().max(cached.getHeight());

        // With a zero-sized snapshot both scaling and translation are skipped, which avoids
        // dividing by zero.
        if (RelativeRect.Is.that(maxEdge).greaterThan(RelativeRect.ZERO)) {
            crpRelRect.scale(scale.divide(maxEdge, RelativeRect.DIVISION_CONTEXT));

            if (translateX != null && translateY != null) {
                crpRelRect.translateTo(translateX, translateY);
            }
        }
        return crpRelRect;
    }

    public CropSettings setAspectConfig(final AspectConfigInterface aspectConfig) {
        this.aspectConfig = aspectConfig;
        // Stores the rotation that is current when the aspect is chosen, next to the aspect
        // itself.
        orientation = getStateModel(OrientationSettings.class).getRotation();
        dispatchEvent(Event.ASPECT);

        return this;
    }

    protected void setTranslationAndScale(final BigDecimal translateX,
            final BigDecimal translateY,
            final BigDecimal scale) {

        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;

        dispatchEvent(Event.CROP_RECT_TRANSLATE);
    }

    public ScaleContext createScaleContext(final Rect stageRect) {
        return new ScaleContext(stageRect);
    }

    public class ScaleContext {
        private final Rect stageRect;

        public ScaleContext(final Rect stageRect) {
            this.stageRect = stageRect;
        }

        // Range in which the rect's position can move without leaving the image
        private RelativeRect computeBounds(final RelativeRect r) {
            final BigDecimal right = RelativeRect.ONE.subtract(r.getWidth());
            final BigDecimal bottom = RelativeRect.ONE.subtract(r.getHeight());
            return new RelativeRect(
                    RelativeRect.ZERO,
                    RelativeRect.ZERO,
                    right,
                    bottom,
                    BigDecimal.ONE);
        }

        public RectF scaleAndTranslateTo(final float left, final float top, float scale) {
            // Clamps the scale into 0.1 to 1; for example 1.4 becomes 1 and 0.05 becomes 0.1.
            scale = scale > 1f ? 1f : scale < 0.1f ? 0.1f : scale;
            // Stored before computeBounds runs, so the bounds reflect the rect at its new size.
            CropSettings.this.scale = new BigDecimal(scale);
            final RelativeRect r = computeBounds(getCurrentRelativeRect());

            // Pixel offset converted to a fraction of the stage, then clamped into the bounds.
            // Example: stage left 100 and width 800 with left 500 gives 0.5; if the rect is 0.6
            // wide the upper bound is 0.4, so 0.4 is used. A stage of zero width makes the divide
            // throw ArithmeticException.
            final BigDecimal translateX = new BigDecimal(left)
                    .subtract(new BigDecimal(stageRect.left))
                    .divide(new BigDecimal(stageRect.width()), RelativeRect.DIVISION_CONTEXT)
                    .max(r.getLeft())
                    .min(r.getRight());

            final BigDecimal translateY = new BigDecimal(top)
                    .subtract(new BigDecimal(stageRect.top))
                    .divide(new BigDecimal(stageRect.height()), RelativeRect.DIVISION_CONTEXT)
                    .max(r.getTop())
                    .min(r.getBottom());

            setTranslationAndScale(translateX, translateY, CropSettings.this.scale);
            // Returns the allowed position range mapped onto the stage in pixels, not the crop
            // rect itself.
            return r.mapTo(stageRect);
        }

        public void applyToCrop() {
            // Commits the merged rect; without this call the gesture state stays only in the
            // cached fields.
            applyRelativeRect(getCurrentRelativeRect());
        }

        public float[] getStageCropValues() {
            // Takes the snapshot that later scaleAndTranslateTo calls scale and move, so this must
            // run first in a gesture.
            cachedRelativeRect = cropRect.getRelativeRect();

            // Converts relative values back to stage pixels. Example: relative left 0.25 on a
            // stage with left 100 and width 800 gives 300.
            final float left = cachedRelativeRect.getLeft()
                    .multiply(new BigDecimal(stageRect.width()))
                    .add(new BigDecimal(stageRect.left))
                    .floatValue();

            final float top = cachedRelativeRect.getTop()
                    .multiply(new BigDecimal(stageRect.height()))
                    .add(new BigDecimal(stageRect.top))
                    .floatValue();

            final float scale = cachedRelativeRect.getWidth().max(cachedRelativeRect.getHeight()).floatValue();
            return new float[]{left, top, scale};
        }
    }

    protected void applyRelativeRect(final RelativeRect relativeRect) {
        cropRect.setRelativeRect(relativeRect);
        cachedRelativeRect = null;
        translateX = null;
        translateY = null;
        // scale is reset to the committed rect's longest edge, so getCurrentRelativeRect agrees
        // with cropRect once a new snapshot is taken.
        scale = relativeRect.getWidth().max(relativeRect.getHeight());

        dispatchEvent(Event.CROP_RECT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AspectConfigInterface getAspectConfig() {
        return aspectConfig;
    }

    @OnStateEvent(event = 2, model = EditorShowState.class)
    protected void setCropStageSize(final EditorShowState editorShowState) {
        // The stage update runs before saveInitialState, so the saved state includes the new stage
        // and image rects.
        cropRect.updateStage(editorShowState.getStageRect(), editorShowState.getImageRect());
        saveInitialState();
        notifyStateChanged();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
        dest.writeParcelable(aspectConfig, flags);
        dest.writeParcelable(cropRect, flags);
        // A null translation is written as a null serializable, and the parcel constructor reads
        // the values in the same order.
        dest.writeSerializable(translateX);
        dest.writeSerializable(translateY);
        dest.writeSerializable(scale);
    }

    public static enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        ASPECT,
        CROP_RECT,
        CROP_RECT_TRANSLATE
    }
}
