package com.velvoro.camerabeauty.photomakeup;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's host setup, picked up by its name for every run: storage laid out as on a phone,
 * where external storage, its public folders and /mnt/sdcard are one place.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        // Both are set before super.onCreate, so anything the app does at start already sees
        // /mnt/sdcard.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/mnt/sdcard"));
        super.onCreate();
    }

    /** Stands in for Robolectric's WallpaperManager shadow, which names an API 36 class and fails on sdk 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so it keeps the last bitmap set in this JVM until the next set replaces it.
         */
        public static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = fullImage;
            // Returns a nonzero id, since 0 marks a failed set.
            return 1;
        }
    }
}
