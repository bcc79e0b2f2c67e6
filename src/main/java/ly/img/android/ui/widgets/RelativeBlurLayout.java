/*
 * Gives a RelativeLayout a background made by drawing the whole window at one eighth scale into a
 * small bitmap, then stretching that bitmap back up with filtering, which blurs it. Nothing extra
 * is drawn until updateBlur has been called, and each call captures anew.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background is a blurred copy of the window content behind it.
 */
public class RelativeBlurLayout extends RelativeLayout {
    private static final int DOWNSCALE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap blur;
    private boolean capturing;

    public RelativeBlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so the blur is drawn.
        setWillNotDraw(false);
    }

    /**
     * Takes a downscaled copy of the window without this layout; drawing it scaled up blurs it.
     */
    public void updateBlur() {
        View root = getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        // The + 1 covers the remainder of the integer division: a 1081 px wide window gives 135 +
        // 1 = 136 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth() / DOWNSCALE + 1, root.getHeight() / DOWNSCALE + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        // While set, this layout skips its own drawing, so it never appears in its own background.
        capturing = true;
        root.draw(canvas);
        capturing = false;
        blur = bitmap;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!capturing) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blur != null) {
            int[] self = new int[2];
            int[] root = new int[2];
            getLocationInWindow(self);
            getRootView().getLocationInWindow(root);
            canvas.save();
            // Moves the origin to the root's top-left corner; a layout at window y 1500 under a
            // root at y 0 shifts up by 1500, so the blur lines up with what lies behind it.
            canvas.translate(root[0] - self[0], root[1] - self[1]);
            // Undoes the capture's 1/8 scale; filtering while scaling up gives the blur.
            canvas.scale(DOWNSCALE, DOWNSCALE);
            canvas.drawBitmap(blur, 0, 0, paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
