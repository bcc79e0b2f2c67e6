/*
 * Decodes images from streams or resources in two passes. A bounds-only decode reads the size.
 * sampleSize then picks a power-of-two subsample that keeps the longer edge at or above maxSize.
 * fit then scales the decoded bitmap down so its longer edge equals maxSize. A maxSize of zero or
 * less turns off both steps.
 */
package ly.img.android.sdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images so that their longer edge is at most maxSize pixels (maxSize -1 = full size).
 */
public class BitmapFactoryUtils {

    public static Bitmap decodeStream(InputStream inputStream, int maxSize) {
        if (inputStream == null) {
            return null;
        }
        // The whole stream is buffered in memory because BitmapFactory needs the data twice, once
        // for bounds and once for pixels, and a general InputStream cannot be rewound.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        try {
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, maxSize);
        return fit(BitmapFactory.decodeByteArray(data, 0, data.length, options), maxSize);
    }

    /**
     * Decodes the resource at its pixel size (no density scaling).
     */
    public static Bitmap decodeResource(Resources resources, int resId, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, maxSize);
        return fit(BitmapFactory.decodeResource(resources, resId, options), maxSize);
    }

    /**
     * @return {width, height} of the resource image in pixels
     */
    public static float[] decodeResourceSize(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(resources, resId, options);
        return new float[]{options.outWidth, options.outHeight};
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxSize) {
        int sampleSize = 1;
        if (maxSize > 0) {
            // The sample size doubles while the next halving still leaves the longer edge at least
            // maxSize. For 4000 px and maxSize 1000: 4000/2=2000 and 4000/4=1000 both pass,
            // 4000/8=500 stops, so the result is 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    private static Bitmap fit(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        // For a 1200x800 decode with maxSize 1000, scale is about 0.833, giving 1000x667.
        // Math.max(1, …) keeps a very thin edge from rounding to 0.
        float scale = maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
