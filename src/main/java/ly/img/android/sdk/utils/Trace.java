package ly.img.android.sdk.utils;

import android.util.Log;

import java.util.Arrays;

public class Trace {
    /**
     * Logs the message and its arguments when the tag is loggable at VERBOSE.
     */
    public static void log(String tag, String message, Object... args) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            // The message string is built only when verbose logging is enabled for the tag.
            Log.v(tag, message + " " + Arrays.toString(args));
        }
    }
}
