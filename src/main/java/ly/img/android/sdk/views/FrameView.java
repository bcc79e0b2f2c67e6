/*
 * View that draws the chosen frame drawable over the image area and lets the user cycle frames by
 * tapping. It redraws on frame, crop and show-state events. The drawable is placed with
 * ImageViewUtil.fitRect from the crop rect's size and the view size, and it is zoomed by its own
 * scale around the view centre. Touches are ignored until the view is enabled.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import ly.img.android.sdk.cropper.util.ImageViewUtil;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.ImgLyConfig;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Draws the frame of FrameSettings stretched over the shown (cropped) image. While enabled (frame
 * mode) a tap moves to the next configured frame, after the last one to no frame.
 */
public class FrameView extends View {
    private final StateHandler stateHandler;
    private float scale = 1f;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateHandler = StateHandler.getInstance(context);
        stateHandler.registerListener(this);
        // The view starts disabled, so onTouchEvent returns false and touches fall through to the
        // views below until setEnabled(true) is called.
        setEnabled(false);
    }

    @OnMultipleStateEvents({
            @OnStateEvent(model = FrameSettings.class),
            @OnStateEvent(model = CropSettings.class),
            @OnStateEvent(model = EditorShowState.class, event = 2)
    })
    protected void onFrameChanged() {
        // postInvalidate may be called from any thread, so this works whichever thread delivers
        // the state event.
        postInvalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AbstractConfig.FrameConfigInterface frame = stateHandler.getModel(FrameSettings.class).getFrameConfig();
        // Nothing is drawn until there is a frame config and EditorShowState holds an image rect.
        if (frame == null || stateHandler.getModel(EditorShowState.class).getImageRect() == null) {
            return;
        }
        RectF crop = stateHandler.getModel(CropSettings.class).getRelativeScreenRect();
        // Only the crop rect's width and height go into fitRect, together with the view's size.
        // Its position is not used.
        Rect rect = ImageViewUtil.fitRect(crop.width(), crop.height(), getWidth(), getHeight());
        Drawable drawable = getContext().getResources().getDrawable(((AbstractConfig) frame).getResourceId(), null);
        drawable.setBounds(rect);
        canvas.save();
        // Scaling about the view centre keeps the frame centred as setScale zooms. At scale 2 it
        // grows outward from the middle.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            FrameSettings frameSettings = stateHandler.getModel(FrameSettings.class);
            List<AbstractConfig.FrameConfigInterface> frames = stateHandler.getModel(ImgLyConfig.class).getFrameConfigs();
            // indexOf returns -1 for no frame or for a frame not in the list, so next becomes 0
            // and the first frame is picked. With 3 frames and the last one shown, next is 3,
            // which equals size, so the frame is cleared.
            int next = frames.indexOf(frameSettings.getFrameConfig()) + 1;
            frameSettings.setFrameConfig(next < frames.size() ? frames.get(next) : null);
        }
        // Every event is claimed while the view is enabled, so the gesture stays with this view
        // and its ACTION_UP arrives here.
        return true;
    }
}
