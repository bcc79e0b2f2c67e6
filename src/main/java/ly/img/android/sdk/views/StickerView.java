/*
 * Draws one image or text sticker layer and moves it by touch, with every placement value kept in
 * StickerLayerSettings and read through a ScaleContext made for a given bounds rect on each call.
 * The bitmap is built lazily and rebuilt only when the settings hand back a different config
 * object; text configs are rendered into a padded bitmap at a fixed text size. Drawing centres the
 * bitmap on the context's screen position, rotates it, scales its longer side to the screen scale
 * and mirrors it when flipped. handleTouch hit-tests the first pointer against that same rotated
 * box, and onTouch applies each move as an offset from a stored baseline. setImageRect has to be
 * called before on-screen drawing and touch, which use the stored rect.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.StickerLayerSettings;
import ly.img.android.sdk.utils.ScaledMotionEventWrapper;

/**
 * The layer of an image or text sticker: drawn at its ScaleContext's position, rotation, size and
 * flip; one finger moves it, two fingers also pinch and rotate it.
 */
public class StickerView implements LayerListSettings.Layer {
    /**
     * Size limit handed to the config when it loads an image sticker bitmap.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Only sets the resolution of the rendered text bitmap; the drawing scale fits it to the
     * sticker size afterwards.
     */
    private static final float TEXT_SIZE = 100f;
    private final StickerLayerSettings settings;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect imageRect = new Rect();
    /**
     * Scale of the hosting view, used only to keep the outline stroke the same width on screen.
     */
    private float viewScale = 1f;
    private Bitmap bitmap;
    private AbstractConfig.StickerConfigInterface bitmapConfig;
    /**
     * Screen x, y, rotation and screen scale of the sticker when the current gesture baseline was
     * taken.
     */
    private float[] startPlacement;
    /**
     * Centre, distance and angle of the pointers at the baseline, as touchValues returns them.
     */
    private float[] startTouch;
    private int startPointers;

    public StickerView(Context context, StickerLayerSettings settings) {
        this.settings = settings;
    }

    private Bitmap getBitmap() {
        AbstractConfig.StickerConfigInterface config = settings.getConfig();
        // Compared by identity: a new config object rebuilds the bitmap even with the same
        // content, while changes made inside the same object do not.
        if (config != bitmapConfig) {
            bitmapConfig = config;
            // Any config that is not a TextStickerConfig must be an AbstractConfig, or this cast
            // throws.
            bitmap = config instanceof TextStickerConfig ? drawText((TextStickerConfig) config) : ((AbstractConfig) config).getBitmap(MAX_SIZE);
        }
        return bitmap;
    }

    private static Bitmap drawText(TextStickerConfig config) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(config.getColor());
        textPaint.setTypeface(config.getFont().getTypeface());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // 10 px of padding on each side at the 100 px text size.
        int padding = (int) (TEXT_SIZE / 10);
        // A text measuring 180.3 px wide gives ceil(180.3) + 20 = 201 px of width; the height is
        // ascent to descent plus the same 20.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(config.getText())) + 2 * padding,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(config.getBackgroundColor());
        // Ascent is negative, so a baseline of padding - ascent puts the top of the glyphs at the
        // padding.
        canvas.drawText(config.getText(), padding, padding - metrics.ascent, textPaint);
        return bitmap;
    }

    private void draw(Canvas canvas, Rect bounds, boolean outline) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        StickerLayerSettings.ScaleContext context = settings.createScaleContext(bounds);
        // The longer bitmap side maps to the screen scale: a 201 x 137 bitmap with screen scale
        // 300 gets 300 / 201, about 1.49.
        float scale = context.getScreenScale() / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Read bottom up, the steps centre the bitmap on the origin, scale and possibly mirror it
        // about its own centre, rotate it, then move it to the screen position.
        canvas.save();
        canvas.translate(context.getScreenX(), context.getScreenY());
        canvas.rotate(context.getRotation());
        canvas.scale(context.isFlipped() ? -scale : scale, scale);
        canvas.translate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (outline) {
            Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(Color.WHITE);
            // Dividing by both scales makes the stroke come out 2 px wide on screen at any sticker
            // and view scale.
            outlinePaint.setStrokeWidth(2f / (scale * viewScale));
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), outlinePaint);
        }
        canvas.restore();
    }

    @Override
    public void draw(Canvas viewCanvas) {
        // The outline appears only while the layer is in edit mode.
        draw(viewCanvas, imageRect, settings.isEditMode());
    }

    /**
     * Draws the sticker onto a canvas of the part viewRect of the full image fullImage.
     */
    @Override
    public void drawClipped(Canvas viewCanvas, Rect viewRect, Rect fullImage) {
        viewCanvas.save();
        // Shifts the full-image coordinates so the part in viewRect lands at the canvas origin;
        // with viewRect left 500, a sticker at x 600 is drawn at x 100.
        viewCanvas.translate(-viewRect.left, -viewRect.top);
        draw(viewCanvas, fullImage, false);
        viewCanvas.restore();
    }

    @Override
    public boolean handleTouch(ScaledMotionEventWrapper event) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return false;
        }
        StickerLayerSettings.ScaleContext context = settings.createScaleContext(imageRect);
        float scale = context.getScreenScale() / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float[] point = {event.getX(0), event.getY(0)};
        Matrix matrix = new Matrix();
        // Rotating the touch point back by the sticker's rotation around its centre lets an
        // axis-aligned box test stand in for the rotated sticker.
        matrix.setRotate(-context.getRotation(), context.getScreenX(), context.getScreenY());
        matrix.mapPoints(point);
        // Hit when the point lies within half the drawn width and height of the centre; a 200 x
        // 100 drawn sticker at x 300 accepts x from 200 to 400.
        return Math.abs(point[0] - context.getScreenX()) <= bitmap.getWidth() * scale / 2
                && Math.abs(point[1] - context.getScreenY()) <= bitmap.getHeight() * scale / 2;
    }

    /**
     * Each gesture step is applied to the placement the gesture (or its current pointer count)
     * started with.
     */
    @Override
    public void onTouch(ScaledMotionEventWrapper event) {
        StickerLayerSettings.ScaleContext context = settings.createScaleContext(imageRect);
        float[] touch = touchValues(event);
        // A new baseline is taken on each checkpoint and whenever a finger is added or lifted, so
        // the jump of the centre to a new midpoint never moves the sticker.
        if (event.isCheckpoint() || event.getPointerCount() != startPointers) {
            startPlacement = new float[]{context.getScreenX(), context.getScreenY(), context.getRotation(), context.getScreenScale()};
            startTouch = touch;
            startPointers = event.getPointerCount();
            return;
        }
        // With one pointer both distances are 0, so pinch stays 1 and the size is unchanged.
        float pinch = startTouch[2] > 0 ? touch[2] / startTouch[2] : 1f;
        // A finger that started at x 200 over a sticker at x 250 and is now at x 230 moves the
        // sticker to 250 + 30 = 280.
        context.applyTransform(startPlacement[0] + touch[0] - startTouch[0], startPlacement[1] + touch[1] - startTouch[1],
                startPlacement[2] + touch[3] - startTouch[3], startPlacement[3] * pinch);
    }

    // centre, distance and angle of the first two pointers
    private static float[] touchValues(ScaledMotionEventWrapper event) {
        float x = event.getX(0);
        float y = event.getY(0);
        if (event.getPointerCount() < 2) {
            // Single pointer: its own position, with distance and angle 0.
            return new float[]{x, y, 0, 0};
        }
        float dx = event.getX(1) - x;
        float dy = event.getY(1) - y;
        // Two fingers at (0, 0) and (100, 0) give centre (50, 0), distance 100 and angle 0
        // degrees.
        return new float[]{x + dx / 2, y + dy / 2, (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }

    @Override
    public View createView(Context context) {
        // Returns no view; this layer is drawn through draw instead.
        return null;
    }

    @Override
    public void setScale(float scale) {
        viewScale = scale;
    }

    @Override
    public void setImageRect(Rect imageRect) {
        this.imageRect.set(imageRect);
    }

    @Override
    public void setRotation(float rotate) {
    }

    @Override
    public void setTranslationX(float translationX) {
    }

    @Override
    public void setTranslationY(float translationY) {
    }

    @Override
    public long getRequestedByteCount() {
        return getAllocatedByteCount();
    }

    @Override
    public int getAllocatedByteCount() {
        // 0 until getBitmap has built a bitmap.
        return bitmap != null ? bitmap.getByteCount() : 0;
    }
}
