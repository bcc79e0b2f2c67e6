/*
 * Keeps a stack of preview views in step with the editor's shared state: a picture preview, a
 * layer container, a crop overlay and a frame view. The StateHandler for the context supplies the
 * models, and the annotated methods below react to crop, frame, orientation, load and tool-menu
 * events. The orientation sensor feeds screen rotation while the view is attached. A tool change
 * sets the single current mode, which decides whether layers take touches and how animateLayout
 * fits the crop rect into the preview. The Operator built in the constructor runs its operation
 * chain on each notifyImageReady call.
 */
package ly.img.android.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.HashSet;

import ly.img.android.R;
import ly.img.android.sdk.cropper.cropwindow.CropOverlayView;
import ly.img.android.sdk.cropper.util.ImageViewUtil;
import ly.img.android.sdk.models.chunk.ChunkModelInterface;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.OrientationSettings;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.ColorAdjustmentOperation;
import ly.img.android.sdk.operator.CropOperation;
import ly.img.android.sdk.operator.FilterOperation;
import ly.img.android.sdk.operator.FocusOperation;
import ly.img.android.sdk.operator.FrameOperation;
import ly.img.android.sdk.operator.ImageLoadOperation;
import ly.img.android.sdk.operator.ImageSaveOperation;
import ly.img.android.sdk.operator.LayerOperation;
import ly.img.android.sdk.operator.Operator;
import ly.img.android.sdk.operator.OrientationOperation;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.CropEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.utilities.OrientationSensor;

/**
 * Implements the orientation listener so sensor rotation reaches setScreenRotation; it is
 * registered only between attach and detach, and never in edit mode.
 */
public class EditorPreview extends FrameLayout implements OrientationSensor.OrientationListener {
    final FrameView frameView;
    final CropOverlayView cropOverlayView;
    private final PicturePreviewView picturePreviewView;
    private final LayerContainerView layerContainerView;
    /**
     * Only one mode is active at a time; each setXMode(false) returns to NORMAL only if that same
     * mode is active, so turning off another mode leaves the current one alone.
     */
    private MODE mode = MODE.NORMAL;
    /**
     * Set on the first onSizeChanged; invalidatePreview does nothing until then.
     */
    private boolean sizeKnown = false;
    private StateHandler stateHandler;
    /**
     * Stays -1 until onSourceImagePath stores the loaded dimensions; hasImageSize needs both to be
     * positive.
     */
    private int sourceHeight = -1;
    private int sourceWidth = -1;
    /**
     * Sensor rotation in degrees, added to the image rotation from OrientationSettings in
     * setImageRotation.
     */
    private int screenRotation = 0;
    /**
     * The last applied flips, compared with new settings to decide whether a flip animation is
     * needed.
     */
    private boolean lastVerticalFlip = false;
    private boolean lastHorizontalFlip = false;
    /**
     * panScale and imageScale multiply into this view's scaleX and scaleY, so either can be
     * animated without losing the other; for example 0.9 and 0.75 give 0.675.
     */
    private float panScale = 1f;
    private float imageScale = 1f;
    private CropSettings cropSettings;
    private Operator operator;

    /**
     * One-shot: notifyImageReady clears it after the first delivery.
     */
    private OnImageReadyCallback imageReadyCallback;

    public EditorPreview(Context context) {
        this(context, null);
    }

    public EditorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot true, so the returned root is this layout and the child ids
        // are looked up inside it.
        View root = LayoutInflater.from(context).inflate(R.layout.imgly_editor_preview_view, this, true);

        frameView = root.findViewById(R.id.frameView);
        picturePreviewView = root.findViewById(R.id.imageResultView);
        cropOverlayView = root.findViewById(R.id.cropOverlayView);
        layerContainerView = root.findViewById(R.id.stickerHolderView);

        // Must run before setCropMode and initOperator, because animateLayout reads cropSettings
        // and the Operator is built with stateHandler.
        initState();

        setLayerInteractive(true);
        // Mode is still NORMAL, so this keeps the mode unchanged but applies the non-crop overlay
        // alpha, frame visibility and layout.
        setCropMode(false);

        initOperator();
    }

    /**
     * Captures the view's current padding when the animator is created, not when it starts, and
     * moves each side linearly toward its target; the animator is returned unstarted for the
     * caller's set.
     */
    private ValueAnimator createPaddingAnimator(final View view, final int left, final int top, final int right, final int bottom) {
        final int paddings[] = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        final int deltas[] = new int[]{left - paddings[0], top - paddings[1], right - paddings[2], bottom - paddings[3]};

        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // The int cast truncates toward zero; for example start 0, target 40 and progress
                // 0.5 give 20, and progress 1 reaches the target exactly.
                int dx = paddings[0] + (int) (deltas[0] * progress);
                int dy = paddings[1] + (int) (deltas[1] * progress);
                int ex = paddings[2] + (int) (deltas[2] * progress);
                int ey = paddings[3] + (int) (deltas[3] * progress);
                view.setPadding(dx, dy, ex, ey);
            }
        });
        va.setInterpolator(new LinearInterpolator());
        return va;
    }

    // Returns the preview paddings (left, top, right, bottom) followed by the image rect paddings.
    private int[] computePaddings(int w, int h) {
        int[] paddings = new int[4];
        int[] masterPaddings = new int[4];

        // The stage crop rect is in screen space, while the image rect comes from EditorShowState.
        RectF cropRect = getCropRectStage();
        Rect imageRect = getImageRect();

        // A null image rect becomes an empty rect at the origin; for example w=1000 and h=800 then
        // give paddings 0, 0, 1000, 800.
        if (imageRect == null) {
            imageRect = new Rect();
        }


        // A missing crop rect, or one whose left edge lies past the width, falls back to the image
        // rect, so both branches then pad the same way.
        if (cropRect == null || cropRect.left > w) {
            cropRect = new RectF(imageRect);
        }

        // Crop mode pads to the whole image so the full picture stays visible while cropping;
        // every other mode pads to the crop rect, rounded; for example w=1080 with crop left 100.4
        // and right 980.6 gives left 100 and right round(99.4)=99.
        switch (mode) {
            case CROP:
                paddings[0] = imageRect.left;
                paddings[1] = imageRect.top;
                paddings[2] = w - imageRect.right;
                paddings[3] = h - imageRect.bottom;

                masterPaddings[0] = imageRect.left;
                masterPaddings[1] = imageRect.top;
                masterPaddings[2] = w - imageRect.right;
                masterPaddings[3] = h - imageRect.bottom;

                break;
            default:
                paddings[0] = Math.round(cropRect.left);
                paddings[1] = Math.round(cropRect.top);
                paddings[2] = Math.round(w - cropRect.right);
                paddings[3] = Math.round(h - cropRect.bottom);

                masterPaddings[0] = imageRect.left;
                masterPaddings[1] = imageRect.top;
                masterPaddings[2] = w - imageRect.right;
                masterPaddings[3] = h - imageRect.bottom;
        }

        // animateLayout uses only the first four entries.
        return new int[]{
                paddings[0],
                paddings[1],
                paddings[2],
                paddings[3],

                masterPaddings[0],
                masterPaddings[1],
                masterPaddings[2],
                masterPaddings[3]
        };
    }

    private int[] getPreviewPaddings() {
        // Measured against the picture preview view's size, not this layout's size.
        return computePaddings(picturePreviewView.getWidth(), picturePreviewView.getHeight());
    }

    private boolean hasImageSize() {
        return sourceHeight > 0 && sourceWidth > 0;
    }

    private void initOperator() {
        // Operations are added in the listed order, from image load through save.
        operator = new Operator(stateHandler, false);
        operator.addOperations(
                new ImageLoadOperation(),
                new FilterOperation(),
                new FocusOperation(),
                new ColorAdjustmentOperation(),
                new LayerOperation(),
                new CropOperation(),
                new FrameOperation(),
                new OrientationOperation(),
                new ImageSaveOperation()
        );
    }

    private void refreshLayout() {
        // Always animated; the 400 ms duration is used.
        animateLayout(false);
    }

    private void setScreenRotation(int screenRotation) {
        // Reapplies the current OrientationSettings so the combined rotation picks up the new
        // screen value.
        this.screenRotation = screenRotation;
        setImageRotation(getStateHandler().getModel(OrientationSettings.class));
    }

    /**
     * Caches CropSettings for the crop-rect getters, registers this object so the annotated
     * handlers get events, and resets EditorShowState.
     */
    public void initState() {
        stateHandler = StateHandler.getInstance(getContext());
        cropSettings = stateHandler.getModel(CropSettings.class);
        stateHandler.registerListener(this);
        stateHandler.getModel(EditorShowState.class).reset();
    }

    public void setOnImageReadyCallback(OnImageReadyCallback imageReadyCallback) {
        this.imageReadyCallback = imageReadyCallback;
        // Each call adds one more operator callback; every callback routes back into
        // notifyImageReady, which delivers to imageReadyCallback at most once.
        operator.addCallback(new Operator.Callback() {
            @Override
            public void onOperatorCallback(Operator operator, ChunkModelInterface.SourceRequestAnswer sourceRequestAnswer) {
                notifyImageReady();
            }
        });
    }

    @Override
    public void onOrientationChange(OrientationSensor.ScreenOrientation newOrientation) {
        setScreenRotation(newOrientation.getRotation());
    }

    public void setBrushMode(final boolean brushMode) {
        // Entering brush mode disables layer touches; false reverts to NORMAL only if brush mode
        // was active, but the brush edit flag is always forwarded.
        if (brushMode) {
            mode = MODE.BRUSH;
            setLayerInteractive(false);
        } else if (mode == MODE.BRUSH) {
            mode = MODE.NORMAL;
            setLayerInteractive(true);
        }
        stateHandler.getModel(BrushLayerSettings.class).setEditMode(brushMode);

        // Posted so the pan animation starts on a later pass of the UI thread; it runs from the
        // current panScale to 0.9 in brush mode or 1 otherwise, over 500 ms.
        post(new Runnable() {
            @Override
            public void run() {

                float range = brushMode ? 0.9f : 1f;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new SetHardwareAnimatedViews(EditorPreview.this));
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(EditorPreview.this, "panScale",
                                getPanScale(), range)

                );
                animatorSet.setDuration(500);
                animatorSet.start();
            }
        });
    }

    public void invalidatePreview() {
        // Skipped until the first size change, so the preview is never asked to redraw before it
        // has been laid out.
        if (sizeKnown) {
            picturePreviewView.invalidatePreview();
        }
    }

    /**
     * Sets the mode first so the animateLayout call below computes paddings for crop or non-crop
     * layout.
     */
    public void setCropMode(final boolean mode) {
        if (mode) {
            this.mode = MODE.CROP;
            setLayerInteractive(false);
        } else if (this.mode == MODE.CROP) {
            this.mode = MODE.NORMAL;
            setLayerInteractive(true);
        }

        animateLayout(false);

        cropOverlayView.setCropMode(mode);
        // When entering crop mode, the overlay starts at alpha 0 and fades to 1, and the frame
        // view starts at 1 and fades to 0. When leaving, the frame fades from 0 to 1.
        cropOverlayView.setAlpha(mode ? 0f : 1f);
        frameView.setAlpha(mode ? 1f : 0f);
        // Made visible before fading so it can fade back in when leaving crop mode; onAnimationEnd
        // hides it again only after entering crop mode.
        frameView.setVisibility(VISIBLE);

        post(new Runnable() {
            @Override
            public void run() {

                float range = mode ? 0.9f : 1f;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new SetHardwareAnimatedViews(EditorPreview.this, cropOverlayView));
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(cropOverlayView, "alpha", cropOverlayView.getAlpha(), 1f),

                        ObjectAnimator.ofFloat(frameView,
                                "alpha",
                                frameView.getAlpha(),
                                mode ? 0f : 1f
                        ),

                        ObjectAnimator.ofFloat(EditorPreview.this, "panScale",
                                getPanScale(), range)
                );
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // mode is the captured method parameter, so the frame view is hidden only
                        // after a fade-out triggered by entering crop mode.
                        if (mode) {
                            frameView.setVisibility(INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animatorSet.setDuration(500);
                animatorSet.start();
            }
        });
    }

    public void notifyImageReady() {
        if (imageReadyCallback != null) {

            // The source path comes from the load settings and the output path and save policy
            // from the save settings, read at delivery time.
            String imageSource = stateHandler.getModel(EditorLoadSettings.class).getSourcePath();

            EditorSaveSettings saveSettings = stateHandler.getModel(EditorSaveSettings.class);
            String imageDest = saveSettings.getOutputPath();

            imageReadyCallback.onImageReady(imageSource, imageDest, saveSettings.getSavePolicy());

            // Cleared so the callback fires once; operator.execute below still runs on every call.
            imageReadyCallback = null;
        }
        operator.execute();
    }

    /**
     * No animation here; only the picture preview's interaction mode changes, to FOCUS or back to
     * PAN_AND_ZOOM.
     */
    public void setFocusMode(final boolean mode) {
        if (mode) {
            this.mode = MODE.FOCUS;
            picturePreviewView.setPreviewMode(PicturePreviewView.PREVIEW_MODE.FOCUS);
            setLayerInteractive(false);
        } else if (this.mode == MODE.FOCUS) {
            this.mode = MODE.NORMAL;
            picturePreviewView.setPreviewMode(PicturePreviewView.PREVIEW_MODE.PAN_AND_ZOOM);
            setLayerInteractive(true);
        }
    }

    public synchronized void setFrameMode(final boolean mode) {
        if (mode) {
            this.mode = MODE.FRAME;
            setLayerInteractive(false);
        } else if (this.mode == MODE.FRAME) {
            this.mode = MODE.NORMAL;
            setLayerInteractive(true);
        }

        // The frame view is enabled only while frame mode is on, even when a call with false
        // leaves another mode active.
        frameView.setEnabled(mode);

        post(new Runnable() {
            @Override
            public void run() {

                // The pan shrinks to 0.9 in frame mode and returns to 1 otherwise; the crop
                // overlay fades to full alpha either way.
                float range = mode ? 0.9f : 1f;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new SetHardwareAnimatedViews(EditorPreview.this, cropOverlayView));
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(cropOverlayView, "alpha", cropOverlayView.getAlpha(), 1f),

                        ObjectAnimator.ofFloat(EditorPreview.this, "panScale",
                                getPanScale(), range)
                );
                animatorSet.setDuration(500);
                animatorSet.start();
            }
        });
    }

    public void setLayerInteractive(boolean interactive) {
        layerContainerView.setInteractive(interactive);
    }

    /**
     * Outside crop mode, and once the preview is more than 10 px wide, this fits the crop rect
     * into the preview. In crop mode, or before layout, it resets to scale 1 and no translation.
     * Paddings are applied in both cases.
     */
    public void animateLayout(boolean skipAnimation) {

        int[] allPaddings = getPreviewPaddings();
        float scale = 1f;
        float x = 0;
        float y = 0;

        if (mode != MODE.CROP && picturePreviewView.getWidth() > 10) {
            Rect imageRect = getImageRect();
            RectF cropRect = getCropRectImage();
            if (imageRect == null || cropRect == null) {
                // With no image or crop rect the method returns before any animator is built, so
                // paddings are not updated either.
                return;
            }

            int pw = picturePreviewView.getWidth();
            int ph = picturePreviewView.getHeight();


            Rect previewRect = ImageViewUtil.fitRect(cropRect.width(), cropRect.height(), pw, ph);
            float ratioX = previewRect.width() / cropRect.width();
            float ratioY = previewRect.height() / cropRect.height();

            // The smaller axis ratio wins; for example, if fitRect returns a 1000x500 rect for a
            // 500x250 crop, both ratios are 2 and the scale is 2.
            scale = Math.min(ratioX, ratioY);

            // Integer division: with pw 1080 and an image width 1000 the centring term is 40, so a
            // crop left of 100 gives deltaLeft -140.
            float deltaLeft = -cropRect.left - (pw - imageRect.width()) / 2;
            float deltaTop = -cropRect.top - (ph - imageRect.height()) / 2;

            // The preview offset is divided by scale before adding the crop delta; for example
            // previewRect.left 0 with deltaLeft -140 gives x = -140.
            x = previewRect.left / scale + deltaLeft;
            y = previewRect.top / scale + deltaTop;
        }

        // The layers and the picture preview get identical scale, translation and padding targets
        // so they stay aligned; the frame view uses the values cached by invalidFrameScale.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layerContainerView, "scale", layerContainerView.getScale(), scale),
                ObjectAnimator.ofFloat(layerContainerView, "translationX", layerContainerView.getTranslationX(), x),
                ObjectAnimator.ofFloat(layerContainerView, "translationY", layerContainerView.getTranslationY(), y),
                ObjectAnimator.ofFloat(picturePreviewView, "scale", picturePreviewView.getScale(), scale),
                ObjectAnimator.ofFloat(picturePreviewView, "translationX", picturePreviewView.getTranslationX(), x),
                ObjectAnimator.ofFloat(picturePreviewView, "translationY", picturePreviewView.getTranslationY(), y),

                ObjectAnimator.ofFloat(frameView,
                        "scale",
                        frameView.getScale(),
                        frameScale
                ),
                ObjectAnimator.ofFloat(frameView,
                        "translationX",
                        frameView.getTranslationX(),
                        frameTranslationX
                ),
                ObjectAnimator.ofFloat(frameView,
                        "translationY",
                        frameView.getTranslationY(),
                        frameTranslationY
                ),

                createPaddingAnimator(picturePreviewView, allPaddings[0], allPaddings[1], allPaddings[2], allPaddings[3]),
                createPaddingAnimator(layerContainerView, allPaddings[0], allPaddings[1], allPaddings[2], allPaddings[3])
        );

        animatorSet.addListener(new SetHardwareAnimatedViews(picturePreviewView, layerContainerView));
        animatorSet.setInterpolator(new LinearInterpolator());
        // Zero duration still runs the animators, so instant updates jump straight to the same
        // targets.
        animatorSet.setDuration(skipAnimation ? 0 : 400);
        animatorSet.start();
    }

    public RectF getCropRectImage() {
        // Crop rect relative to the image, used for fitting and for rotation.
        return cropSettings.getRelativeScreenRect();
    }

    public RectF getCropRectStage() {
        // Crop rect in stage coordinates, used for paddings.
        return cropSettings.getScreenRect();
    }

    public Rect getImageRect() {
        // May be null; computePaddings and animateLayout handle that case.
        return stateHandler.getModel(EditorShowState.class).getImageRect();
    }

    public float getImageScale() {
        return imageScale;
    }

    public float getPanScale() {
        return panScale;
    }

    protected StateHandler getStateHandler() {
        return stateHandler;
    }

    /**
     * Frame transform cached by invalidFrameScale and read by the next animateLayout call.
     */
    private float frameScale = 1f;
    private float frameTranslationX = 0f;
    private float frameTranslationY = 0f;
    /**
     * Only stores values: an absent or dynamic frame config resets to identity, otherwise array
     * entries 0, 1 and 2 supply x offset, y offset and scale.
     */
    @OnStateEvent(event = 2, model = FrameSettings.class)
    protected void invalidFrameScale(FrameSettings frameSettings) {

        AbstractConfig.FrameConfigInterface frameConfig = frameSettings.getFrameConfig();
        float scale;
        if(frameConfig == null || frameConfig.isDynamic()) {
            frameTranslationX = 0f;
            frameTranslationY = 0f;
            scale = 1f;
        } else {
            float[] result = frameConfig.getOffsetAndScale();
            frameTranslationX = result[0];
            frameTranslationY = result[1];
            scale = result[2];
        }
        frameScale = scale;
    }


    /**
     * Any CropSettings event triggers an animated relayout.
     */
    @OnStateEvent(model = CropSettings.class)
    protected void invalidateCropAnimated() {
        animateLayout(false);
    }

    /**
     * These events relayout at once; the CropSettings event is excluded on invalidation and
     * revert.
     */
    @OnMultipleStateEvents({
    @OnStateEvent(event = 2, model = FrameSettings.class),
    @OnStateEvent(event = 4, model = CropSettings.class, onInvalidation = false, onRevert = false),
    })
    protected void invalidateCropInstant() {
        animateLayout(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode is true in layout-editor previews, where the sensor singleton is not
        // touched.
        if(!isInEditMode()){
            OrientationSensor.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration in onAttachedToWindow, so the sensor stops calling back once
        // the view is detached.
        if(!isInEditMode()){
            OrientationSensor.getInstance().removeListener(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        sizeKnown = true;

        EditorShowState showState = stateHandler.getModel(EditorShowState.class);
        // Publishes the new size to EditorShowState; apply below runs synchronously, before the
        // posted relayout.
        showState.setSize(w, h);

        if (hasImageSize()) {
            // Layout and rotation wait for a later pass and run only once the source dimensions
            // are known.
            post(new Runnable() {
                @Override
                public void run() {
                    animateLayout(true);
                    setScreenRotation(OrientationSensor.getScreenOrientation().getRotation());
                }
            });
        }
        showState.apply();
    }

    @OnStateEvent(event = 3, model = EditorLoadSettings.class)
    protected void onSourceImagePath(EditorLoadSettings loadSettings) {
        // The size is stored now so hasImageSize passes on later size changes; rotation is
        // reapplied on a later pass.
        sourceHeight = loadSettings.getSourceHeight();
        sourceWidth = loadSettings.getSourceWidth();

        post(new Runnable() {
            @Override
            public void run() {
                setScreenRotation(screenRotation);
            }
        });
    }

    @OnStateEvent(event = 2, model = EditorMenuState.class)
    protected void onToolChange(EditorMenuState menuState) {
        // Branches are checked in order and the first assignable class wins; tools matching none
        // leave the mode unchanged.
        Class cls = menuState.getCurrentTool().getClass();
        if (EditorToolMenu.class.isAssignableFrom(cls) || StickerEditorTool.class.isAssignableFrom(cls)) {
            // Leaves whichever mode is active; NORMAL and STICKER fall through with no action.
            switch (mode) {
                case CROP:
                    setCropMode(false);
                    break;

                case FOCUS:
                    setFocusMode(false);
                    break;

                case FRAME:
                    setFrameMode(false);
                    break;

                case BRUSH:
                    setBrushMode(false);
                    break;
            }
            // Layers become interactive whatever the previous mode was.
            setLayerInteractive(true);

        } else if (CropEditorTool.class.isAssignableFrom(cls)) {
            setCropMode(true);

        } else if (FocusEditorTool.class.isAssignableFrom(cls)) {
            setFocusMode(true);

        } else if (FrameEditorTool.class.isAssignableFrom(cls)) {
            setFrameMode(true);

        } else if (BrushEditorTool.class.isAssignableFrom(cls)) {
            setBrushMode(true);

        }
    }

    @OnStateEvent(model = OrientationSettings.class)
    protected void setImageRotation(final OrientationSettings orientationSettings) {

        final int toRotation = orientationSettings.getRotation();
        boolean isFlipHorizontally = orientationSettings.isFlipHorizontal();
        boolean isFlipVertically = orientationSettings.isFlipVertical();

        // Example: screen 270 plus image 180 gives 450 % 360 = 90.
        int rotation = (screenRotation + toRotation) % 360;
        float currentRotation = getRotation() % 360;

        // Rotate along the shorter way
        if (Math.abs(currentRotation - rotation) > 180) {
            if (currentRotation > rotation) {
                rotation += 360;
            } else {
                rotation -= 360;
            }
        }
        final float width;
        final float height;

        // rotationHorizontal depends on the image rotation alone, while nowHorizontal uses the
        // combined rotation, which can be adjusted by plus or minus 360.
        boolean rotationHorizontal = toRotation % 180 == 0;
        boolean nowHorizontal = rotation % 180 == 0;

        RectF cropRect = getCropRectImage();

        width = cropRect.width();
        height = cropRect.height();

        // When the combined rotation is sideways, the crop is fitted into the swapped preview
        // width and height.
        Rect previewRectStart = ImageViewUtil.fitRect(width, height,
                nowHorizontal ? picturePreviewView.getWidth() : picturePreviewView.getHeight(),
                nowHorizontal ? picturePreviewView.getHeight() : picturePreviewView.getWidth()
        );


        // The larger of the fitted-to-preview ratios becomes the target imageScale; for example a
        // 500x1000 fit in a 1000x800 preview gives max(0.5, 1.25) = 1.25.
        float scaleDelta = Math.max(
                previewRectStart.width() / (float) picturePreviewView.getWidth(),
                previewRectStart.height() / (float) picturePreviewView.getHeight()
        );


        final AnimatorSet animatorSetRotate = new AnimatorSet();

        final Collection<Animator> subAnimation = new HashSet<Animator>();

        // Rotation and scale are animated only when the rotation actually changes; the set plays
        // all its animators together, so their order does not matter.
        if (rotation != currentRotation) {
            subAnimation.add(ObjectAnimator.ofFloat(this, "rotation", currentRotation, rotation));

            subAnimation.add(ObjectAnimator.ofFloat(this, "imageScale", getImageScale(), scaleDelta));
        }

        if (lastVerticalFlip != isFlipVertically || lastHorizontalFlip != isFlipHorizontally) {
            // Any flip change also squashes the preview to 0.25 and back to 1.
            subAnimation.add(ObjectAnimator.ofFloat(picturePreviewView, "scaleX", picturePreviewView.getScaleX(), 0.25f, 1f));
            subAnimation.add(ObjectAnimator.ofFloat(picturePreviewView, "scaleY", picturePreviewView.getScaleY(), 0.25f, 1f));
        }

        // With the image at 0 or 180 degrees, a vertical flip turns around the X axis; at 90 or
        // 270, a horizontal flip does. Each toggle swaps between 0 and 180, and the overlay jumps
        // without animation.
        if (rotationHorizontal && lastVerticalFlip != isFlipVertically
                || !rotationHorizontal && lastHorizontalFlip != isFlipHorizontally
                ) {
            int rotate = picturePreviewView.getRotationX() == 0 ? 180 : 0;
            subAnimation.add(ObjectAnimator.ofFloat(picturePreviewView, "rotationX", picturePreviewView.getRotationX(), rotate));
            subAnimation.add(ObjectAnimator.ofFloat(layerContainerView, "rotationX", layerContainerView.getRotationX(), rotate));
            cropOverlayView.setRotationX(rotate);

        } else if (!rotationHorizontal && lastVerticalFlip != isFlipVertically
                || rotationHorizontal && lastHorizontalFlip != isFlipHorizontally
                ) {
            int rotate = picturePreviewView.getRotationY() == 0 ? 180 : 0;
            subAnimation.add(ObjectAnimator.ofFloat(picturePreviewView, "rotationY", picturePreviewView.getRotationY(), rotate));
            subAnimation.add(ObjectAnimator.ofFloat(layerContainerView, "rotationY", layerContainerView.getRotationY(), rotate));
            cropOverlayView.setRotationY(rotate);
        }
        animatorSetRotate.playTogether(subAnimation);
        animatorSetRotate.addListener(new SetHardwareAnimatedViews(this));

        // The rotation starts on a later pass, followed by an animated relayout.
        post(new Runnable() {
            @Override
            public void run() {
                animatorSetRotate.start();

                refreshLayout();
            }
        });

        // Stored after the animations are built, so the next call compares against the flips just
        // applied.
        lastVerticalFlip = isFlipVertically;
        lastHorizontalFlip = isFlipHorizontally;
    }


    /**
     * Sets the view scale directly to imageScale times panScale, so it is the target of the
     * "imageScale" animator.
     */
    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
        super.setScaleX(imageScale * panScale);
        super.setScaleY(imageScale * panScale);
    }

    public void setPanScale(float panScale) {
        this.panScale = panScale;
        super.setScaleX(imageScale * panScale);
        super.setScaleY(imageScale * panScale);
    }

    public void setPanX(int panX) {
        // Pan is applied as the view's own translation.
        setTranslationX(panX);
    }

    public void setPanY(int panY) {
        setTranslationY(panY);
    }

    enum MODE {
        NORMAL, CROP, BRUSH, FOCUS, STICKER, FRAME
    }

    /**
     * Receives the source path, output path and save policy once, from notifyImageReady.
     */
    public interface OnImageReadyCallback {
        void onImageReady(String inputImagePath, String outputImagePath, EditorSaveSettings.SavePolicy savePolicy);
    }
}
