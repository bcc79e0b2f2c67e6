package com.velvoro.camerabeauty.photomakeup;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Real image files for the screens' tests, and waits for what the screens draw. */
public final class TestImages {
    /**
     * Lies under /mnt/sdcard, which TestApplication makes the external storage root.
     */
    public static final File CREATIONS = new File("/mnt/sdcard/DCIM/ImgLy/");
    private static final List<File> written = new ArrayList<>();

    /** Noise: at 64 px well over 1 KB, a 2 px png far below. */
    public static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seeded with the size, so each size gives the same pixels on every run.
        Random random = new Random(size);
        for (int i = 0; i < size * size; i++) {
            // Column i % size, row i / size; forcing the alpha byte to 0xff keeps every pixel
            // opaque, and random noise compresses poorly.
            bitmap.setPixel(i % size, i / size, random.nextInt() | 0xff000000);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a .png name gives PNG; any other name is written as JPEG at quality 90.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        written.add(file);
        return file;
    }

    /** Deletes the files written here, then the creations folder and its parents if left empty. */
    public static void clean() {
        written.forEach(File::delete);
        written.clear();
        // Walks up while the path is under /mnt/ and stops before /mnt itself. delete removes only
        // empty folders, so folders still holding files stay.
        for (File dir = CREATIONS; dir.getPath().startsWith("/mnt/"); dir = dir.getParentFile()) {
            dir.delete();
        }
    }

    /** Glide decodes off the main thread: idle until the view has its picture. */
    public static void idleUntilDrawn(ImageView view) throws InterruptedException {
        // Up to 300 rounds of about 10 ms, roughly 3 s, before the assert fails.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    public static String adText(LinearLayout adView) {
        // The ad view's first child must be a TextView, or this throws ClassCastException.
        return ((TextView) adView.getChildAt(0)).getText().toString();
    }
}
