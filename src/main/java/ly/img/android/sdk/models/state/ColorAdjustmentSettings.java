/*
 * Stores contrast, brightness and saturation for colour adjustment, starting at 0, 0 and 1. Each
 * setter stores its value and then dispatches the matching event, so listeners always read the new
 * value. The three floats are parcelled in the order contrast, brightness, saturation, and the
 * parcel constructor reads them back in that same order.
 */
package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.models.state.manager.Settings;

public class ColorAdjustmentSettings extends Settings<ColorAdjustmentSettings.Event> {
    public static final Parcelable.Creator<ColorAdjustmentSettings> CREATOR = new Parcelable.Creator<ColorAdjustmentSettings>() {
        @Override
        public ColorAdjustmentSettings createFromParcel(final Parcel in) {
            return new ColorAdjustmentSettings(in);
        }

        @Override
        public ColorAdjustmentSettings[] newArray(final int size) {
            return new ColorAdjustmentSettings[size];
        }
    };

    @RevertibleField
    private float contrast = 0.0f;

    @RevertibleField
    private float brightness = 0.0f;

    @RevertibleField
    private float saturation = 1.0f;

    public ColorAdjustmentSettings() {
        super(Event.class);
    }

    /**
     * Read order must match writeToParcel: contrast, then brightness, then saturation.
     */
    protected ColorAdjustmentSettings(Parcel in) {
        super(in);
        contrast = in.readFloat();
        brightness = in.readFloat();
        saturation = in.readFloat();
    }

    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so calls can be chained; each setter dispatches only its own event.
     */
    public ColorAdjustmentSettings setBrightness(final float brightness) {
        this.brightness = brightness;
        dispatchEvent(Event.BRIGHTNESS);
        return this;
    }

    public ColorAdjustmentSettings setContrast(final float contrast) {
        this.contrast = contrast;
        dispatchEvent(Event.CONTRAST);
        return this;
    }

    public ColorAdjustmentSettings setSaturation(final float saturation) {
        this.saturation = saturation;
        dispatchEvent(Event.SATURATION);
        return this;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(contrast);
        dest.writeFloat(brightness);
        dest.writeFloat(saturation);
    }

    public static enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        CONTRAST,
        BRIGHTNESS,
        SATURATION
    }
}
