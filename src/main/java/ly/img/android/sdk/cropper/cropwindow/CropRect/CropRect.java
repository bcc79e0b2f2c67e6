package ly.img.android.sdk.cropper.cropwindow.CropRect;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import ly.img.android.sdk.models.chunk.RelativeRect;

/**
 * The crop state: a rect relative to the image, the whole image at first.
 */
public class CropRect implements Parcelable, Cloneable {
    public static final Parcelable.Creator<CropRect> CREATOR = new Parcelable.Creator<CropRect>() {
        @Override
        public CropRect createFromParcel(Parcel in) {
            return new CropRect(in);
        }

        @Override
        public CropRect[] newArray(int size) {
            return new CropRect[size];
        }
    };

    /**
     * Starts as the whole image with aspect 1, until updateStage sees the image.
     */
    private RelativeRect relativeRect = new RelativeRect(RelativeRect.ZERO, RelativeRect.ZERO, RelativeRect.ONE, RelativeRect.ONE, RelativeRect.ONE);

    public CropRect() {
    }

    protected CropRect(Parcel in) {
        // Must read exactly what writeToParcel writes: one serialized RelativeRect.
        relativeRect = (RelativeRect) in.readSerializable();
    }

    /**
     * @return a copy of the crop rect
     */
    public RelativeRect getRelativeRect() {
        // Copies in both directions, so callers can never change the stored rect directly.
        return new RelativeRect(relativeRect);
    }

    public void setRelativeRect(RelativeRect relativeRect) {
        this.relativeRect = new RelativeRect(relativeRect);
    }

    /**
     * The rect is relative to the image, so a new stage keeps it; only the image aspect is noted.
     */
    public void updateStage(Rect stageRect, Rect imageRect) {
        // A zero-height image is skipped, since BigDecimal division by zero throws
        // ArithmeticException.
        if (imageRect != null && imageRect.height() > 0) {
            // For example, 4000x3000 gives 1.333333333333333, rounded to 16 digits.
            relativeRect.setSourceAspect(new BigDecimal(imageRect.width()).divide(new BigDecimal(imageRect.height()), RelativeRect.DIVISION_CONTEXT));
        }
    }

    @Override
    public CropRect clone() {
        try {
            CropRect clone = (CropRect) super.clone();
            // The rect is copied so edits on the clone leave this one unchanged.
            clone.relativeRect = new RelativeRect(relativeRect);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(relativeRect);
    }
}
