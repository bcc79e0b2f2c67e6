/*
 * A list option that shows a solid color: it carries an int color after the inherited name and
 * resourceId, and renders its preview as a one-pixel bitmap of that color instead of loading a
 * resource or URI.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;

public class ColorConfig extends AbstractConfig implements AbstractConfig.ColorConfigInterface {
    public static final Parcelable.Creator<ColorConfig> CREATOR =
            new Parcelable.Creator<ColorConfig>() {
                @Override
                public ColorConfig createFromParcel(Parcel source) {
                    return new ColorConfig(source);
                }

                @Override
                public ColorConfig[] newArray(int size) {
                    return new ColorConfig[size];
                }
            };
    private final int color;

    /**
     * Reads color after super has read name and resourceId, matching writeToParcel.
     */
    protected ColorConfig(Parcel source) {
        super(source);
        color = source.readInt();
    }

    public ColorConfig(int resIdString, int color) {
        super(resIdString);
        this.color = color;
    }

    /**
     * maxSize is ignored; the result is always a new 1x1 ARGB_8888 bitmap whose pixel is color.
     */
    @Override
    public Bitmap getBitmap(int maxSize) {
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public Bitmap getThumbnail() {
        return getBitmap(1);
    }

    /**
     * Always false, so the inherited createBindData builds the 1x1 color thumbnail and
     * ConfigViewHolder shows that instead of a resource.
     */
    @Override
    public boolean hasResourceId() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
    }
}
