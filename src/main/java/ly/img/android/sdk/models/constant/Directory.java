/*
 * Maps a few standard public storage folders to the folder name that Environment uses to resolve
 * them.
 */
package ly.img.android.sdk.models.constant;

import android.os.Environment;

public enum Directory {
    DCIM(Environment.DIRECTORY_DCIM),
    DOWNLOADS(Environment.DIRECTORY_DOWNLOADS),
    DOCUMENTS(Environment.DIRECTORY_DOCUMENTS),
    PICTURES(Environment.DIRECTORY_PICTURES);
    public final String directoryName;

    Directory(String directoryName) {
        this.directoryName = directoryName;
    }
}
