package ly.img.android.sdk.utils;

import android.graphics.Typeface;

import java.io.File;

public class TypefaceLoader {
    /**
     * @return the system family of that name (e.g. "serif"), or the default family if unknown
     */
    public static Typeface getTypefaceByName(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }

    /**
     * @return the font in the file, or null without one
     */
    public static Typeface getTypefaceFromFile(File file) {
        // Only a null file gives null. A file that can't be read as a font is not caught here.
        return file != null ? Typeface.createFromFile(file) : null;
    }
}
