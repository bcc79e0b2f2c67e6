/*
 * Fits a frame drawable into a parent rectangle: it measures the drawable once, treats frameBounds
 * as the inner area that has to fit the parent, and scales and centers either that area alone or
 * the whole drawable around it. getResourceBounds and getFrameBounds fill their caches on first
 * use, and the scale, placement, offset and default aspect methods all read through them. Equality
 * and hashing use only groupId. Parceling also writes the cached sizes, so a restored frame need
 * not decode the drawable again.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.operator.ChunkIntermediary;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

/**
 * A frame overlay drawn from frameResourceId, with an optional inner frame area and a lazily cached
 * size.
 */
public class FrameConfig extends AbstractConfig implements AbstractConfig.FrameConfigInterface {
    public static final Parcelable.Creator<FrameConfig> CREATOR = new Creator<FrameConfig>() {
        @Override
        public FrameConfig createFromParcel(Parcel source) {
            return new FrameConfig(source);
        }

        @Override
        public FrameConfig[] newArray(int size) {
            return new FrameConfig[size];
        }
    };
    private Rect cachedBounds = null;
    private final boolean rotatable;
    private final boolean flipEnabled;
    private final int frameResourceId;
    private final int frameHeight;
    private final int groupId;
    private final AspectConfigInterface aspectConfig;
    private Rect frameBounds;
    private boolean mirrored = false;

    /**
     * This path always sets frameResourceId to -1, so isDynamic is true and frameBounds falls back
     * to the resource bounds.
     */
    private FrameConfig(int resIdString, int resIdDrawable, int groupId) {
        super(resIdString, resIdDrawable);
        rotatable = false;
        flipEnabled = false;
        frameResourceId = -1;
        frameHeight = -1;
        frameBounds = null;
        aspectConfig = null;
        this.groupId = groupId;
    }

    /**
     * Field order must match writeToParcel exactly, after the inherited name and resourceId;
     * aspectConfig is read with the interface's class loader.
     */
    protected FrameConfig(Parcel source) {
        super(source);

        rotatable = source.readByte() != 0;
        flipEnabled = source.readByte() != 0;
        frameResourceId = source.readInt();
        frameHeight = source.readInt();
        aspectConfig = source.readParcelable(AspectConfigInterface.class.getClassLoader());
        frameBounds = source.readParcelable(Rect.class.getClassLoader());
        cachedBounds = source.readParcelable(Rect.class.getClassLoader());
        mirrored = source.readByte() != 0;
        groupId = source.readInt();
    }

    public static FrameConfig createFrameConfig(int resIdString, int resIdDrawable) {
        // The drawable doubles as the group id, so two different frames never compare equal.
        return new FrameConfig(resIdString, resIdDrawable, resIdDrawable);
    }

    /**
     * Scales the whole drawable and the inner area by the same factor, then shifts both so the
     * inner area is centered in parentRect; the drawable around it may reach past the parent.
     * Example: parent (0,0,1000,500) and a 400x400 drawable whose frame area is itself give scale
     * 1.25 and a 500x500 frameRect at the origin, so x = 0 - 0 + 250 = 250, y = 0 and the result
     * is (250,0,750,500).
     */
    @Override
    public Rect getFrameRect(Rect parentRect) {
        Rect resourceBounds = getUnionBounds();
        Rect frameBounds = getFrameBounds();
        float scale = getScale(parentRect);
        RectF scaledBounds = ChunkIntermediary.scaleRectF(new RectF(resourceBounds), scale);
        RectF frameRect = ChunkIntermediary.scaleRectF(new RectF(frameBounds), scale);

        float x = parentRect.left - frameRect.left + (parentRect.width() - frameRect.width()) / 2f;
        float y = parentRect.top - frameRect.top + (parentRect.height() - frameRect.height()) / 2f;
        scaledBounds.offset(x, y);

        Rect roundRect = new Rect();
        scaledBounds.round(roundRect);
        return roundRect;
    }

    /**
     * Same instance, or an equal ratio under Float.compare; names and groups are ignored.
     */
    @Override
    public boolean matchesAspect(AspectConfigInterface aspect) {
        return this == aspect || (aspect != null &&
                Float.compare(aspect.getAspectRatio(), getAspectRatio()) == 0);
    }

    /**
     * Places only the scaled inner area, centered using integer division. Example: a 500x500
     * scaled area at the origin inside (0,0,1000,500) is offset by (250, 0).
     */
    @Override
    public Rect getCenteredRect(Rect parent) {
        float scale = getScale(parent);
        Rect bounds = getFrameBounds();
        bounds = ChunkIntermediary.scaleRect(bounds, scale);
        bounds.offset(parent.left + (parent.width() - bounds.width()) / 2,
                parent.top + (parent.height() - bounds.height()) / 2);
        return bounds;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    /**
     * Fit-inside scaling: a parent that is relatively narrower than the frame area is matched by
     * width, otherwise by height, so the scaled area stays within the parent. Example: parent
     * 1000x500 (ratio 2) and area 400x400 (ratio 1) take the height branch, 500/400 = 1.25, which
     * gives 500x500.
     */
    @Override
    public float getScale(Rect parentRect) {
        final Rect maskBounds = getFrameBounds();
        float scale;
        if (parentRect.width() / (float) parentRect.height() <
                maskBounds.width() / (float) maskBounds.height()) {
            scale = parentRect.width() / (float) maskBounds.width();
        } else {
            scale = parentRect.height() / (float) maskBounds.height();
        }
        return scale;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_sticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FrameConfig.class != o.getClass()) return false;

        FrameConfig that = (FrameConfig) o;
        return groupId == that.groupId;
    }

    /**
     * True for every frame built by createFrameConfig; any other frameResourceId can only come
     * from a parcel.
     */
    @Override
    public boolean isDynamic() {
        return frameResourceId == -1;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    /**
     * Falls back to the frame area's own width to height ratio when no aspect is attached or the
     * attached one is free. The private constructor never attaches one, for example a 300x200 area
     * gives 1.5.
     */
    @Override
    public float getAspectRatio() {
        if (aspectConfig == null || aspectConfig.isFreeAspect()) {
            return getDefaultAspectRatio();
        }
        return aspectConfig.getAspectRatio();
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    /**
     * Maps the whole drawable onto the inner area: the scale matches widths when the drawable is
     * relatively narrower than the area, otherwise heights, and the offsets are the area's left
     * and top times that scale. When frameBounds fell back to the resource bounds the ratios are
     * equal, so the height branch gives scale 1 and the result is {0, 0, 1}.
     */
    @Override
    public float[] getOffsetAndScale() {
        Rect resourceBounds = getUnionBounds();
        Rect frameBounds = getFrameBounds();
        float scale;
        if (resourceBounds.width() / (float) resourceBounds.height() <
                frameBounds.width() / (float) frameBounds.height()) {
            scale = frameBounds.width() / (float) resourceBounds.width();
        } else {
            scale = frameBounds.height() / (float) resourceBounds.height();
        }

        float[] offsetAndScale = new float[3];
        offsetAndScale[0] = frameBounds.left * scale;
        offsetAndScale[1] = frameBounds.top * scale;
        offsetAndScale[2] = scale;
        return offsetAndScale;
    }

    @Override
    public int getFrameHeight() {
        return frameHeight;
    }

    @Override
    public boolean isFreeAspect() {
        return false;
    }

    @Override
    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    @Override
    public int getFrameResourceId() {
        return frameResourceId;
    }

    public float getDefaultAspectRatio() {
        Rect bounds = getFrameBounds();
        return bounds.width() / (float)bounds.height();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.rotatable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flipEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frameResourceId);
        dest.writeInt(this.frameHeight);
        dest.writeParcelable(this.aspectConfig, flags);
        dest.writeParcelable(this.frameBounds, flags);
        dest.writeParcelable(this.cachedBounds, flags);
        dest.writeByte(this.mirrored ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupId);
    }

    /**
     * A dynamic frame has no frameResourceId, so its own drawable is measured. Decoded once and
     * cached. Later calls return the same Rect, so callers must not mutate it.
     */
    public Rect getResourceBounds() {
        // The int cast truncates the decoded width and height, and the rect always starts at the
        // origin.
        if (cachedBounds == null) {
            final float[] bounds = BitmapFactoryUtils
                    .decodeResourceSize(ImgLySdk.getAppResource(), isDynamic() ? getResourceId() : frameResourceId);
            cachedBounds = new Rect(0, 0, (int) bounds[0], (int) bounds[1]);
        }
        return cachedBounds;
    }

    /**
     * Assigns the resource bounds to frameBounds on first use, so from then on both fields hold
     * the same Rect object.
     */
    public Rect getFrameBounds() {
        return frameBounds == null ? (frameBounds = getResourceBounds()) : frameBounds;
    }

    /**
     * Smallest rect covering both, built new on each call; it equals the resource bounds when
     * frameBounds fell back to them.
     */
    public Rect getUnionBounds() {
        Rect resourceBounds = getResourceBounds();
        Rect frameBounds = getFrameBounds();
        return new Rect(
                Math.min(resourceBounds.left, frameBounds.left),
                Math.min(resourceBounds.top, frameBounds.top),
                Math.max(resourceBounds.right, frameBounds.right),
                Math.max(resourceBounds.bottom, frameBounds.bottom));
    }
}
