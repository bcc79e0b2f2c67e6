package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.models.state.manager.Settings;

/**
 * Holds information about rotation and image mirror states.
 */
public class OrientationSettings extends Settings<OrientationSettings.Event> {

    @RevertibleField
    private int rotation = 0;
    @RevertibleField
    private boolean flipVertical = false;
    @RevertibleField
    private boolean flipHorizontal = false;

    public OrientationSettings() {
        super(Event.class);
    }


    /**
     * Returns image rotation in degree as modulo 360 degree. No negative values!
     *
     * @return Returns image rotation in degree
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Returns true if image should flipped horizontal
     *
     * @return is image flipped horizontally
     */
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Returns true if image should flipped vertical
     *
     * @return is image flipped vertical
     */
    public boolean isFlipVertical() {
        return flipVertical;
    }


    /**
     * This rotates the image by the degree -90 and send a ROTATION_CCW event.
     *
     * @return OrientationSettings with the new rotation
     */
    public OrientationSettings rotateCcw() {
        // setRotation already dispatches ROTATION, so a counter-clockwise turn sends ROTATION and
        // then ROTATION_CCW; 0 turns into 270.
        setRotation(getRotation() - 90);
        dispatchEvent(Event.ROTATION_CCW);
        return this;
    }

    /**
     * This rotates the image by the degree 90 and send a ROTATION_CW event.
     *
     * @return OrientationSettings with the new rotation
     */
    public OrientationSettings rotateCw() {
        // Sends ROTATION and then ROTATION_CW; 270 wraps to 0.
        setRotation(getRotation() + 90);
        dispatchEvent(Event.ROTATION_CW);
        return this;
    }

    /**
     * Sets the rotation value in degree.
     * It send a ROTATION event.
     *
     * @param rotation a degree value, negative values are normalized
     * @return OrientationSettings with the new rotation
     */
    public OrientationSettings setRotation(int rotation) {
        // Negative degrees are folded into range, for example -90 becomes 360 - 90 = 270.
        if (rotation < 0) {
            // For an exact negative multiple such as -360 this gives 360, which the following
            // modulo turns into 0.
            rotation = (360 - (-rotation % 360));
        }
        // Keeps the stored value in 0 to 359, for example 450 becomes 90.
        rotation = rotation % 360;
        this.rotation = rotation;
        dispatchEvent(Event.ROTATION);
        return this;
    }

    /**
     * Sets horizontal flip state.
     * It send a FLIP_HORIZONTAL event.
     *
     * @param flip the horizontal flip value
     * @return OrientationSettings with the new horizontal flip value
     */
    public OrientationSettings setFlipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
        dispatchEvent(Event.FLIP_HORIZONTAL);
        return this;
    }

    /**
     * Sets vertical flip state.
     * It send a FLIP_VERTICAL event.
     *
     * @param flip the vertical flip value
     * @return OrientationSettings with the new vertical flip value
     */
    public OrientationSettings setFlipVertical(boolean flip) {
        this.flipVertical = flip;
        dispatchEvent(Event.FLIP_VERTICAL);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum Event {
        STATE_REVERTED, STATE_INVALID, ROTATION, ROTATION_CW, ROTATION_CCW, FLIP_VERTICAL, FLIP_HORIZONTAL
    }

    protected OrientationSettings(Parcel in) {
        super(in);
        rotation = in.readInt();
        // The read order must match writeToParcel: rotation, then vertical flip, then horizontal
        // flip.
        flipVertical = in.readByte() != 0;
        flipHorizontal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(rotation);
        dest.writeByte(flipVertical ? (byte) 1 : (byte) 0);
        dest.writeByte(flipHorizontal ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<OrientationSettings> CREATOR = new Parcelable.Creator<OrientationSettings>() {
        @Override
        public OrientationSettings createFromParcel(Parcel source) {
            return new OrientationSettings(source);
        }

        @Override
        public OrientationSettings[] newArray(int size) {
            return new OrientationSettings[size];
        }
    };
}
