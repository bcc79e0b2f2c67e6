/*
 * A crop choice defined by an aspect ratio, where -1 means free cropping, plus a crop width and
 * height that the public constructor sets to -1. Equality and hashing use only these three values,
 * so two options with different names or icons but the same ratio count as the same crop.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;

public class CropAspectConfig extends AbstractConfig implements AbstractConfig.AspectConfigInterface {
    public static final Parcelable.Creator<CropAspectConfig> CREATOR =
            new Parcelable.Creator<CropAspectConfig>() {
                @Override
                public CropAspectConfig createFromParcel(Parcel source) {
                    return new CropAspectConfig(source);
                }

                @Override
                public CropAspectConfig[] newArray(int size) {
                    return new CropAspectConfig[size];
                }
            };
    private final float aspectRatio;
    private final int cropWidth;
    private final int cropHeight;

    public CropAspectConfig(int resIdString, int resIdDrawable, float aspectRatio) {
        super(resIdString, resIdDrawable);
        this.aspectRatio = aspectRatio;
        this.cropWidth = -1;
        this.cropHeight = -1;
    }

    /**
     * Reads ratio, width and height after the inherited fields, in writeToParcel order.
     */
    protected CropAspectConfig(Parcel source) {
        super(source);
        this.aspectRatio = source.readFloat();
        this.cropWidth = source.readInt();
        this.cropHeight = source.readInt();
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_crop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Float.compare separates 0.0f from -0.0f and treats NaN as equal to itself, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CropAspectConfig.class != o.getClass()) return false;

        CropAspectConfig that = (CropAspectConfig) o;

        if (Float.compare(that.aspectRatio, aspectRatio) != 0) return false;
        if (cropWidth != that.cropWidth) return false;
        return cropHeight == that.cropHeight;

    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * A ratio equal to zero, including -0.0f, contributes 0; configs that are equal under equals
     * still get the same hash. Multiplying by 31 may wrap around on overflow.
     */
    @Override
    public int hashCode() {
        int result = (aspectRatio != 0 ? Float.floatToIntBits(aspectRatio) : 0);
        result = 31 * result + cropWidth;
        result = 31 * result + cropHeight;
        return result;
    }

    /**
     * Exact float comparison with -1, so a ratio such as -1.0001f is not free.
     */
    @Override
    public boolean isFreeAspect() {
        return aspectRatio == -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.aspectRatio);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
    }
}
