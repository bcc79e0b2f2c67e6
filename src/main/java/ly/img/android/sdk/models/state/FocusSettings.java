/*
 * Holds a focus point relative to the source image, where -1 in either coordinate means no focus.
 * Both coordinates are revertible through Settings and are carried through a Parcel after the
 * event class name.
 */
package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.models.state.manager.Settings;

/**
 * The focus point, relative (0..1) to the source image; -1 means none.
 */
public class FocusSettings extends Settings<FocusSettings.Event> {
    public static final Parcelable.Creator<FocusSettings> CREATOR = new Parcelable.Creator<FocusSettings>() {
        @Override
        public FocusSettings createFromParcel(Parcel in) {
            return new FocusSettings(in);
        }

        @Override
        public FocusSettings[] newArray(int size) {
            return new FocusSettings[size];
        }
    };

    @RevertibleField
    private float focusX = -1;
    @RevertibleField
    private float focusY = -1;

    public FocusSettings() {
        super(Event.class);
    }

    /**
     * Reads the coordinates after super(in) has consumed the event class name, in the order
     * writeToParcel wrote them; changing one side without the other shifts the values.
     */
    protected FocusSettings(Parcel in) {
        super(in);
        focusX = in.readFloat();
        focusY = in.readFloat();
    }

    /**
     * No range check: the values are stored as given, so passing a negative coordinate turns the
     * focus off as far as hasFocus() is concerned.
     */
    public FocusSettings setFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
        dispatchEvent(Event.FOCUS_POINT);
        return this;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Both coordinates must be non-negative; the default (-1, -1), or a point with either
     * coordinate negative, counts as no focus.
     */
    public boolean hasFocus() {
        return focusX >= 0 && focusY >= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(focusX);
        dest.writeFloat(focusY);
    }

    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        FOCUS_POINT
    }
}
