/*
 * Decides where the edited image is written. The setters store a folder or a prefix, clear the
 * cached path and dispatch OUTPUT_PATH. getOutputPath builds the path on its first call and caches
 * it, so later calls return the same name until a setter runs again. The folder, prefix, cached
 * path and policy all travel through the parcel.
 */
package ly.img.android.sdk.models.state;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.manager.Settings;

/**
 * Where the edited image is written: set up the way CameraSettings sets its output.
 */
public class EditorSaveSettings extends Settings<EditorSaveSettings.Event> {
    public static final Parcelable.Creator<EditorSaveSettings> CREATOR = new Parcelable.Creator<EditorSaveSettings>() {
        @Override
        public EditorSaveSettings createFromParcel(Parcel in) {
            return new EditorSaveSettings(in);
        }

        @Override
        public EditorSaveSettings[] newArray(int size) {
            return new EditorSaveSettings[size];
        }
    };

    /**
     * A null directory or prefix means the DCIM folder and "img_".
     */
    private String directoryPath = null;
    /**
     * When null, getOutputPath falls back to "img_".
     */
    private String fileNamePrefix = null;
    /**
     * The cached result of getOutputPath; null means it will be rebuilt on the next call.
     */
    private String outputPath = null;
    private SavePolicy savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT;

    public EditorSaveSettings() {
        super(Event.class);
    }

    protected EditorSaveSettings(Parcel in) {
        super(in);
        directoryPath = in.readString();
        fileNamePrefix = in.readString();
        outputPath = in.readString();
        // Stored as its ordinal; with one constant this is always 0.
        savePolicy = SavePolicy.values()[in.readInt()];
    }

    /**
     * Built once, as {@code <directory>/<prefix><millis>.jpg}, until a setter clears it.
     */
    public String getOutputPath() {
        if (outputPath == null) {
            String directory = directoryPath != null ? directoryPath
                    : Environment.getExternalStoragePublicDirectory(Directory.DCIM.directoryName).getAbsolutePath();
            String prefix = fileNamePrefix != null ? fileNamePrefix : "img_";
            // Example: folder <DCIM>/ImgLy with prefix "result_" at 123456 ms gives
            // <DCIM>/ImgLy/result_123456.jpg.
            outputPath = directory + "/" + prefix + System.currentTimeMillis() + ".jpg";
        }
        return outputPath;
    }

    public EditorSaveSettings setFileNamePrefix(String prefix) {
        // A null prefix brings back the "img_" default.
        fileNamePrefix = prefix;
        outputPath = null;
        dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    public EditorSaveSettings setOutputFile(Directory directory, String folderName) {
        // The folder sits inside the public directory: DCIM with "ImgLy" gives <DCIM>/ImgLy.
        directoryPath = new File(Environment.getExternalStoragePublicDirectory(directory.directoryName), folderName).getAbsolutePath();
        outputPath = null;
        dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    public SavePolicy getSavePolicy() {
        return savePolicy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(directoryPath);
        dest.writeString(fileNamePrefix);
        dest.writeString(outputPath);
        // The ordinal matches what the parcel constructor reads back.
        dest.writeInt(savePolicy.ordinal());
    }

    public enum Event {
        STATE_REVERTED,
        STATE_INVALID,
        OUTPUT_PATH
    }

    public enum SavePolicy {
        KEEP_SOURCE_AND_CREATE_OUTPUT
    }
}
