package ly.img.android.sdk.cropper.util;

import android.graphics.Rect;

public class ImageViewUtil {
    /**
     * @return a w x h rect scaled to fit inside the view and centred in it
     */
    public static Rect fitRect(float width, float height, int viewWidth, int viewHeight) {
        // Fitting 4000x3000 into 1080x1920 gives scale 0.27, so the result is 1080x810 at left 0,
        // top 555.
        float scale = Math.min(viewWidth / width, viewHeight / height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        int left = (viewWidth - w) / 2;
        int top = (viewHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
