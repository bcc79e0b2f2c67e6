/*
 * Records brush strokes as lists of points relative to the image and draws them into whatever rect
 * the image takes on a canvas. Recording runs startStroke, then addPoint any number of times, then
 * endStroke; points added while no stroke is open are dropped. Every method is synchronized on the
 * instance, so drawing never sees a stroke list that is half changed.
 */
package ly.img.android.sdk.brush.models;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Brush strokes with points relative (0..1) to the image, so they draw at any image size.
 */
public class Painting {
    /**
     * Strokes are kept in drawing order, so later strokes paint over earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke that takes new points; it is null from endStroke until the next startStroke.
     */
    private Stroke currentStroke;

    public synchronized void startStroke(Brush brush) {
        currentStroke = new Stroke(brush);
        // The stroke joins the list as soon as it starts, so it is drawn while it is still being
        // recorded.
        strokes.add(currentStroke);
    }

    public synchronized void addPoint(float x, float y) {
        if (currentStroke != null) {
            currentStroke.points.add(new PointF(x, y));
        }
    }

    public synchronized void endStroke() {
        currentStroke = null;
    }

    public synchronized List<Stroke> getStrokes() {
        // Only the list is copied: a later startStroke won't change it, but the Stroke objects and
        // their point lists are shared.
        return new ArrayList<>(strokes);
    }

    /**
     * Draws every stroke mapped into imageRect; a stroke is brush size / 1000 of the rect's
     * longer edge wide.
     */
    public synchronized void draw(Canvas canvas, Rect imageRect) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Example: a 1920 x 1080 rect gives a unit of 1.92, so a brush of size 10 draws 19.2 px
        // wide.
        float unit = Math.max(imageRect.width(), imageRect.height()) / 1000f;
        for (Stroke stroke : strokes) {
            Brush brush = stroke.brush;
            float width = brush.getSize() * unit;
            // Hardness 1 gives no blur; hardness 0.5 at width 19.2 gives a radius of 4.8.
            float blur = (1 - brush.getHardness()) * width / 2;
            paint.setColor(brush.getColor());
            paint.setStrokeWidth(width);
            // The paint is reused across strokes, so the filter is cleared for a hard brush rather
            // than kept from a soft one before it.
            paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
            Path path = new Path();
            for (int i = 0; i < stroke.points.size(); i++) {
                PointF p = stroke.points.get(i);
                // Example: point (0.5, 0.25) in rect (100, 50, 1100, 550) lands at (600, 175).
                float x = imageRect.left + p.x * imageRect.width();
                float y = imageRect.top + p.y * imageRect.height();
                if (i == 0) {
                    path.moveTo(x, y);
                }
                // after the moveTo this draws a dot, so a single point shows
                path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
    }

    public static class Stroke {
        public final Brush brush;
        public final List<PointF> points = new ArrayList<>();

        Stroke(Brush brush) {
            this.brush = brush;
        }
    }
}
