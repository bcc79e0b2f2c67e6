package ly.img.android;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context that the editor library reads its resources and services from.
 */
public class ImgLySdk {
    /**
     * Null until init runs. Until then every getter below either returns null or throws
     * NullPointerException.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Only the application context is kept, so a static field never holds an activity past its
        // life.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResource() {
        return appContext.getResources();
    }

    public static Object getSystemService(String name) {
        return appContext.getSystemService(name);
    }
}
