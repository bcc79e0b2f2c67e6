/*
 * Holds the state of one sticker layer: its config, a rotation, a flip flag, and a position and
 * scale stored relative to the image rect rather than in pixels. Each mutator stores its values
 * and then dispatches events, and every geometry change ends with PLACEMENT_INVALID. createLayer
 * builds the StickerView on demand and keeps it only weakly. ScaleContext converts between screen
 * pixels inside a given rect and these relative values, and writes back through setTransform. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package ly.img.android.sdk.models.state;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Parcel;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.sdk.tools.TextEditorTool;
import ly.img.android.sdk.views.StickerView;

public class StickerLayerSettings extends Settings<StickerLayerSettings.Event> implements LayerListSettings.LayerSettings {
    //-------------
    // Scale settings
    private static final BigDecimal MIN_SCALE = new BigDecimal("0.05");
    /**
     * The bounds apply only when getScale reads the value; setTransform stores any scale
     * unchecked.
     */
    private static final BigDecimal MAX_SCALE = new BigDecimal("1.5");

    /**
     * MathContext for the BigDecimal divisions, without it a non-terminating expansion would throw.
     */
    private static final MathContext SCALE_MATH_CONTEXT = MathContext.DECIMAL32;

    /**
     * Weak, so this settings object does not keep the StickerView reachable; once the view is
     * collected, createLayer builds a new one.
     */
    private WeakReference<LayerListSettings.Layer> layerRef;
    @Settings.RevertibleField
    private float rotation = 0;
    @Settings.RevertibleField
    private BigDecimal positionX = new BigDecimal("0.5");
    @Settings.RevertibleField
    private BigDecimal positionY = new BigDecimal("0.5");
    @Settings.RevertibleField
    private BigDecimal scale = new BigDecimal("0.75");
    @Settings.RevertibleField
    private boolean flipped = false;
    @Settings.RevertibleField
    private ColorFilter colorFilter = null;
    /**
     * Not revertible and not parcelled; the parcel constructor resets it to false.
     */
    private boolean editMode = false;

    public StickerLayerSettings(AbstractConfig.StickerConfigInterface config) {
        super(Event.class);
        this.config = config;
    }

    /**
     * A horizontal flip
     *
     * @return A StickerLayerSettings
     */
    public StickerLayerSettings flipHorizontal() {
        flipped = !isFlipped();
        dispatchEvent(Event.FLIP_HORIZONTAL);
        dispatchEvent(Event.PLACEMENT_INVALID);
        return this;
    }

    /**
     * A vertical flip, which is simulated by a 180° rotation and a axis mirror
     *
     * @return A StickerLayerSettings
     */
    public StickerLayerSettings flipVertical() {
        // Rotation stays in the range 0 to 360 for non-negative input, for example 270 becomes 450
        // % 360 = 90.
        rotation = (rotation + 180) % 360;
        flipped = !isFlipped();
        dispatchEvent(Event.FLIP_VERTICAL);
        dispatchEvent(Event.PLACEMENT_INVALID);
        return this;
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * A revertible field declared among the methods; setConfig replaces it and dispatches CONFIG.
     */
    @Settings.RevertibleField
    private AbstractConfig.StickerConfigInterface config;

    public AbstractConfig.StickerConfigInterface getConfig() {
        return config;
    }

    public BigDecimal getScale() {
        // Clamps on read, so a stored 2.0 returns 1.5 and a stored 0.01 returns 0.05.
        return scale.max(MIN_SCALE).min(MAX_SCALE);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public LayerListSettings.Layer createLayer(Context context) {
        // Reuses the view while it is still referenced elsewhere; otherwise a fresh StickerView is
        // created and remembered weakly.
        LayerListSettings.Layer layer = layerRef != null ? layerRef.get() : null;
        if (layer == null) {
            layer = new StickerView(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    public StickerLayerSettings setTransform(BigDecimal positionX, BigDecimal positionY, float rotation, BigDecimal scale) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotation = rotation;
        this.scale = scale;
        // POSITION is sent before PLACEMENT_INVALID, the same order the flip methods use.
        dispatchEvent(Event.POSITION);
        dispatchEvent(Event.PLACEMENT_INVALID);
        return this;
    }

    public StickerLayerSettings setConfig(AbstractConfig.StickerConfigInterface config) {
        this.config = config;
        dispatchEvent(Event.CONFIG);
        return this;
    }

    /**
     * Called by LayerListSettings.setSelectedLayer on selection changes; EDIT_MODE is dispatched
     * even when the value does not change.
     */
    @Override
    public void setEditMode(boolean edit) {
        editMode = edit;
        dispatchEvent(Event.EDIT_MODE);
    }

    public ScaleContext createScaleContext(Rect imageRect) {
        return new ScaleContext(imageRect);
    }

    public enum Event {
        /**
         * Will send when the State revert
         */
        STATE_REVERTED,
        /**
         * Will send when a revert invalidates the state
         */
        STATE_INVALID,
        /**
         * When the config for the sticker changes
         */
        CONFIG,
        /**
         * When the position of the sticker changes
         */
        POSITION,
        /**
         * When the edit mode of the sticker changes
         */
        EDIT_MODE,
        /**
         * When the color filter of the sticker changes
         */
        COLOR_FILTER,
        /**
         * a vertical flip event
         */
        FLIP_VERTICAL,
        /**
         * a horizontal flip event
         */
        FLIP_HORIZONTAL,
        /**
         * When the placement of the sticker is invalidated
         */
        PLACEMENT_INVALID
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel. The color filter is not restored, and layerRef
     * stays null, so getLayer returns null until createLayer runs again.
     */
    protected StickerLayerSettings(Parcel in) {
        super(in);
        rotation = in.readFloat();
        positionX = (BigDecimal) in.readSerializable();
        positionY = (BigDecimal) in.readSerializable();
        scale = (BigDecimal) in.readSerializable();
        flipped = in.readByte() != 0;
        config = in.readParcelable(AbstractConfig.StickerConfigInterface.class.getClassLoader());
        editMode = false;
    }

    @Override
    public Class<? extends AbstractEditorTool> getToolClass() {
        // A TextStickerConfig opens the text tool; any other config, including null, opens the
        // sticker tool.
        return getConfig() instanceof TextStickerConfig ? TextEditorTool.Options.class : StickerEditorTool.Options.class;
    }

    @Override
    public LayerListSettings.Layer getLayer() {
        // layerRef stays null until createLayer has run, and then there is no layer.
        return layerRef != null ? layerRef.get() : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(rotation);
        dest.writeSerializable(positionX);
        dest.writeSerializable(positionY);
        dest.writeSerializable(scale);
        dest.writeByte(flipped ? (byte) 1 : (byte) 0);
        dest.writeParcelable(config, flags);
    }

    public static final Creator<StickerLayerSettings> CREATOR = new Creator<StickerLayerSettings>() {
        @Override
        public StickerLayerSettings createFromParcel(Parcel source) {
            return new StickerLayerSettings(source);
        }

        @Override
        public StickerLayerSettings[] newArray(int size) {
            return new StickerLayerSettings[size];
        }
    };

    /**
     * A non-static inner class, so its getters read the outer sticker's current fields and
     * applyTransform changes that sticker; bounds is the image rect in screen pixels.
     */
    public class ScaleContext {
        private final Rect bounds;

        public ScaleContext(Rect bounds) {
            this.bounds = bounds;
        }

        /**
         * Get the current rotation in degree
         *
         * @return the rotation in degree
         */
        public float getRotation() {
            return StickerLayerSettings.this.getRotation();
        }

        public void applyTransform(float screenX, float screenY, float screenRotation, float pinchScale) {
            BigDecimal sx = new BigDecimal(screenX).subtract(new BigDecimal(bounds.left));
            // Subtracts the rect origin, then divides by the rect size. For example, left 100,
            // width 800 and screenX 500 give (500 - 100) / 800 = 0.5. A rect with zero width or
            // height makes the division throw ArithmeticException.
            BigDecimal newPositionX = sx.divide(new BigDecimal(bounds.width()), SCALE_MATH_CONTEXT);
            BigDecimal sy = new BigDecimal(screenY).subtract(new BigDecimal(bounds.top));
            BigDecimal newPositionY = sy.divide(new BigDecimal(bounds.height()), SCALE_MATH_CONTEXT);
            // The pinch size in pixels is divided by the longer rect side, so 600 on an 800 by 600
            // rect gives a scale of 0.75. The screen rotation is stored unchanged.
            BigDecimal newScale = new BigDecimal(pinchScale).divide(new BigDecimal(Math.max(bounds.width(), bounds.height())),
                    SCALE_MATH_CONTEXT);
            setTransform(newPositionX, newPositionY, screenRotation, newScale);
        }

        public float getScreenScale() {
            // Inverse of applyTransform but based on the clamped scale, so a stored 0.75 on an 800
            // by 600 rect gives 600, while a stored 2.0 gives 1.5 * 800 = 1200.
            return getScale().multiply(new BigDecimal(Math.max(bounds.width(), bounds.height()))).floatValue();
        }

        public float getScreenX() {
            // Inverse of the position division in applyTransform: 0.5 * 800 + 100 = 500.
            return positionX.multiply(new BigDecimal(bounds.width())).add(new BigDecimal(bounds.left)).floatValue();
        }

        public float getScreenY() {
            return positionY.multiply(new BigDecimal(bounds.height())).add(new BigDecimal(bounds.top)).floatValue();
        }

        public boolean isFlipped() {
            return StickerLayerSettings.this.isFlipped();
        }
    }
}
