/*
 * Decides where a captured camera image is written. The output path is built on first request from
 * a directory (DCIM when none is set), a file name prefix ("img_" when none is set) and the
 * current time in milliseconds. Setting the prefix or the output directory clears the cached path
 * and dispatches OUTPUT_PATH, so the next read builds a new path with a fresh timestamp. All four
 * strings are parcelled in a fixed order and read back in that same order.
 */
package ly.img.android.sdk.models.state;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.manager.Settings;

public class CameraSettings extends Settings<CameraSettings.Event> {

    public static final Parcelable.Creator<CameraSettings> CREATOR = new Parcelable.Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel in) {
            return new CameraSettings(in);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };
    private String directoryPath = null;
    private String fileNamePrefix = null;
    private String outputPath = null;
    private String cameraRollPath = null;

    public CameraSettings() {
        super(Event.class);
    }

    protected CameraSettings(Parcel in) {
        super(in);
        directoryPath = in.readString();
        fileNamePrefix = in.readString();
        outputPath = in.readString();
        cameraRollPath = in.readString();
    }

    /**
     * Example with nothing configured: the result is the DCIM public directory's absolute path,
     * then "/img_", then System.currentTimeMillis(), then ".jpg". The timestamp is fixed once
     * cached, so repeated calls return the same path.
     */
    public String getOutputPath() {
        // Built lazily with a timestamped file name, cleared whenever the directory or prefix changes
        if (outputPath == null) {
            String directoryPath = this.directoryPath
                    != null
                    ? this.directoryPath
                    : Environment.getExternalStoragePublicDirectory(Directory.DCIM.directoryName)
                    .getAbsolutePath();

            String prefix = this.fileNamePrefix != null
                    ? this.fileNamePrefix
                    : "img_";

            outputPath = new File(directoryPath).getAbsolutePath() + "/" + prefix + System
                    .currentTimeMillis() + ".jpg";
        }
        return outputPath;
    }

    public CameraSettings setFileNamePrefix(final String prefix) {
        this.fileNamePrefix = prefix;
        // Clearing the cache is needed; otherwise getOutputPath would keep returning the path
        // built with the old prefix.
        outputPath = null;
        dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    public CameraSettings setOutputFile(final Directory directory, final String imageName) {
        // imageName is joined onto the public directory and the result becomes directoryPath, so
        // getOutputPath places its prefixed, timestamped file inside that path rather than naming
        // the file imageName.
        File file = new File(Environment.getExternalStoragePublicDirectory(directory.directoryName), imageName);
        outputPath = null;
        directoryPath = file.getAbsolutePath();
        dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(directoryPath);
        dest.writeString(fileNamePrefix);
        dest.writeString(outputPath);
        dest.writeString(cameraRollPath);
    }

    public enum Event {
        OUTPUT_PATH,
        CAMERA_ROLL_INTENT
    }

}
