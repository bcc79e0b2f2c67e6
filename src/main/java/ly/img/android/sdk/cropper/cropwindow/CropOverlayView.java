/*
 * Overlay for crop mode, driven by the shared StateHandler: it registers in its constructor so
 * that every CropSettings event triggers a redraw. Drawing and touch handling both need cropMode
 * to be on and the preview's image rect to be known. A touch down chooses scaling or moving and
 * opens a scale context with its starting stage values. Each move recomputes from those starting
 * values instead of adding up deltas, and up or cancel applies the result to the crop.
 */
package ly.img.android.sdk.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * In crop mode, shows the crop window over the image with the outside dimmed. A drag that starts
 * at the bottom right corner scales the window, any other drag moves it.
 */
public class CropOverlayView extends View {
    /**
     * The touch radius around the corner, in dp; the drawn circle uses half of it, and the outline
     * width an eighth.
     */
    private static final float HANDLE_RADIUS_DP = 24;
    private final StateHandler stateHandler;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean cropMode;
    private CropSettings.ScaleContext scaleContext;
    private float[] startValues;
    private float startX;
    private float startY;
    private float startWidth;
    private boolean scaling;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateHandler = StateHandler.getInstance(context);
        stateHandler.registerListener(this);
        // Example: at density 2 this is 48 px, so the circle has radius 24 and the lines are 6 px
        // wide.
        handleRadius = HANDLE_RADIUS_DP * getResources().getDisplayMetrics().density;
        // Semi-transparent black over the area outside the crop.
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(handleRadius / 8);
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    @OnStateEvent(model = CropSettings.class)
    protected void onCropChanged() {
        // postInvalidate can be called from any thread, so the redraw is queued whichever thread
        // dispatches the event.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect imageRect = stateHandler.getModel(EditorShowState.class).getImageRect();
        if (!cropMode || imageRect == null) {
            return;
        }
        RectF crop = stateHandler.getModel(CropSettings.class).getScreenRect();
        // The top and bottom bands span the full image width, while the side bands only fill
        // between crop.top and crop.bottom, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, dimPaint);
        canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, linePaint);
        canvas.drawCircle(crop.right, crop.bottom, handleRadius / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect imageRect = stateHandler.getModel(EditorShowState.class).getImageRect();
        if (!cropMode || imageRect == null) {
            // Returning false leaves the touch to other views when the overlay is not active.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                CropSettings cropSettings = stateHandler.getModel(CropSettings.class);
                RectF crop = cropSettings.getScreenRect();
                // A touch down within handleRadius of the bottom right corner starts a scale, and
                // anywhere else starts a move.
                scaling = Math.hypot(event.getX() - crop.right, event.getY() - crop.bottom) < handleRadius;
                startX = event.getX();
                startY = event.getY();
                // The crop's width on screen when the touch started, used as the base of the scale
                // ratio.
                startWidth = crop.width();
                scaleContext = cropSettings.createScaleContext(imageRect);
                // These values are the base for every later move: [0] and [1] are offset by the
                // drag, and [2] is multiplied while scaling.
                startValues = scaleContext.getStageCropValues();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - startX;
                if (scaling) {
                    // Only horizontal drag scales: with a start width of 200 and dx = 50, [2] is
                    // multiplied by 250 / 200 = 1.25, and vertical movement is ignored.
                    scaleContext.scaleAndTranslateTo(startValues[0], startValues[1], startValues[2] * (startWidth + dx) / startWidth);
                } else {
                    // Screen drag deltas are added straight to [0] and [1], and [2] is left
                    // unchanged.
                    scaleContext.scaleAndTranslateTo(startValues[0] + dx, startValues[1] + event.getY() - startY, startValues[2]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture's result goes to the crop settings here, at its end.
                scaleContext.applyToCrop();
                break;
        }
        // Every event in crop mode is consumed; taking ACTION_DOWN is what makes Android send the
        // later move and up events to this view.
        return true;
    }
}
