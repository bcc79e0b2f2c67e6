/*
 * Holds the chosen frame configuration, revertible through Settings, and writes it to a Parcel
 * after the event class name. setFrameConfig dispatches FRAME_CONFIG to the handler's listeners.
 */
package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.manager.Settings;

/**
 * The frame drawn over the image; null means no frame.
 */
public class FrameSettings extends Settings<FrameSettings.Event> {
    public static final Parcelable.Creator<FrameSettings> CREATOR = new Parcelable.Creator<FrameSettings>() {
        @Override
        public FrameSettings createFromParcel(Parcel in) {
            return new FrameSettings(in);
        }

        @Override
        public FrameSettings[] newArray(int size) {
            return new FrameSettings[size];
        }
    };

    /**
     * Saved and restored by reference, since cloneRevert is left false.
     */
    @RevertibleField
    private AbstractConfig.FrameConfigInterface frameConfig = null;

    public FrameSettings() {
        super(Event.class);
    }

    protected FrameSettings(Parcel in) {
        super(in);
        // Mirrors writeToParcel: the frame is read only after super(in) has consumed the event
        // class name, and a null frame written by writeParcelable reads back as null.
        frameConfig = in.readParcelable(AbstractConfig.FrameConfigInterface.class.getClassLoader());
    }

    public AbstractConfig.FrameConfigInterface getFrameConfig() {
        return frameConfig;
    }

    /**
     * Dispatches FRAME_CONFIG even when the same config is set again, and returns this so calls
     * can be chained.
     */
    public FrameSettings setFrameConfig(AbstractConfig.FrameConfigInterface frameConfig) {
        this.frameConfig = frameConfig;
        dispatchEvent(Event.FRAME_CONFIG);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(frameConfig, flags);
    }

    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        FRAME_CONFIG
    }
}
