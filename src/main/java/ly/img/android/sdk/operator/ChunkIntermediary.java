/*
 * Scales rects by one factor; the integer version rounds each edge on its own.
 */
package ly.img.android.sdk.operator;

import android.graphics.Rect;
import android.graphics.RectF;

public class ChunkIntermediary {
    /**
     * @return a new rect with every edge multiplied by scale, rounded
     */
    public static Rect scaleRect(Rect rect, float scale) {
        // Rounding edges separately can change the width: left 1 and right 4 at scale 0.5 give
        // 1..2, a width of 1 rather than 1.5.
        return new Rect(Math.round(rect.left * scale), Math.round(rect.top * scale),
                Math.round(rect.right * scale), Math.round(rect.bottom * scale));
    }

    public static RectF scaleRectF(RectF rect, float scale) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }
}
