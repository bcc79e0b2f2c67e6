/*
 * Robolectric tests open the editor activity on a 200x100 solid blue PNG, written to the cache
 * directory and passed as the Intent data. They check results mostly through the StateHandler
 * models rather than through pixels. Each test opens tools through EditorMenuState or a list tap,
 * sends synthetic touch gestures through drag and idles the main looper so that posted work runs.
 * The tests cover the tool list, text stickers, crop, brush, focus, frames, sticker touch and
 * orientation.
 */
package com.velvoro.camerabeauty.photomakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.config.ToolConfig;
import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.ImgLyConfig;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.OrientationSettings;
import ly.img.android.sdk.models.state.StickerLayerSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.CropEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.sdk.tools.TextEditorTool;
import ly.img.android.sdk.views.EditorPreview;
import ly.img.android.sdk.views.FrameView;
import ly.img.android.sdk.views.LayerContainerView;
import ly.img.android.ui.widgets.HorizontalListView;

/** The editor screen, started as Gallery_Activity starts it, on a 200x100 photo. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private MainActivity2 activity;
    private StateHandler handler;
    private EditorPreview preview;

    @Before
    public void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The photo is written to a real file so the activity loads it from a file URI like any
        // picked image.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity2.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        // Lets the work the activity posted while loading run before any model is read.
        idle();
        handler = StateHandler.getInstance(activity);
        preview = activity.findViewById(R.id.editorPreview);
    }

    @Test
    public void menuListsToolsAndEachChangesTheMode() {
        HorizontalListView list = activity.findViewById(R.id.optionList);
        List<AbstractConfig.ToolConfigInterface> tools = handler.getModel(ImgLyConfig.class).getToolConfigs();
        // A 200x100 photo should give a 2:1 image rect; the 0.05 tolerance covers the integer
        // rounding of the rect.
        assertEquals(2f, imageRect().width() / (float) imageRect().height(), 0.05f);
        assertNotNull(handler.getModel(EditorShowState.class).getPreviewImage());
        assertEquals(tools.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < tools.size(); i++) {
            list = activity.findViewById(R.id.optionList);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            Class<?> tool = ((ToolConfig) tools.get(i)).getToolClass();
            assertSame(tool, menu().getCurrentTool().getClass());
            // The expected mode comes from the tool class name: CropEditorTool gives CROP. The
            // text tool is expected to leave the mode at NORMAL.
            String mode = tool.getSimpleName().replace("EditorTool", "").toUpperCase();
            assertEquals(mode.equals("TEXT") ? "NORMAL" : mode, mode());
            // Cancel must always lead back to the tool menu and to NORMAL mode, before the next
            // item is tried.
            activity.findViewById(R.id.cancelButton).performClick();
            idle();
            assertTrue(menu().getCurrentTool() instanceof EditorToolMenu);
            assertEquals("NORMAL", mode());
        }
    }

    @Test
    public void textActionAddsTextStickerAndReopeningKeepsItsLook() {
        menu().openTool(TextEditorTool.class);
        // The Done action on the input field commits the text, which the test expects to add a
        // sticker and return to the menu.
        typeAndDone("Hello");
        assertTrue(menu().getCurrentTool() instanceof EditorToolMenu);
        // The new sticker is expected to become the selected layer.
        StickerLayerSettings sticker = (StickerLayerSettings) layers().getSelectedLayer();
        assertEquals("Hello", ((TextStickerConfig) sticker.getConfig()).getText());

        AbstractConfig.FontConfigInterface font = new FontConfig("Serif", "serif");
        // Gives the sticker a font and colours that differ from the defaults, so the checks below
        // show that reopening keeps them.
        sticker.setConfig(new TextStickerConfig("Hello", Paint.Align.LEFT, font, Color.RED, Color.BLUE));
        // The sticker names its own tool class, so this reopens the text tool for editing it.
        menu().openTool(sticker.getToolClass());
        typeAndDone("Bye");
        TextStickerConfig config = (TextStickerConfig) sticker.getConfig();
        assertEquals("Bye", config.getText());
        assertSame(font, config.getFont());
        assertEquals(Color.RED, config.getColor());
        assertEquals(Color.BLUE, config.getBackgroundColor());
        // Two layers mean the second edit changed the existing sticker instead of adding one.
        assertEquals(2, layers().getLayers().size()); // the brush layer and the one sticker
    }

    @Test
    public void cropDragScalesAndMovesTheWindowAndCancelRestoresIt() {
        menu().openTool(CropEditorTool.class);
        idle();
        CropSettings crop = handler.getModel(CropSettings.class);
        View overlay = preview.findViewById(R.id.cropOverlayView);
        RectF before = crop.getScreenRect();
        // Drags from 2 px inside the bottom-right corner 58 px inward on both axes; the window
        // must shrink by more than 40 px.
        drag(overlay, before.right - 2, before.bottom - 2, before.right - 60, before.bottom - 60);
        RectF scaled = crop.getScreenRect();
        assertTrue(scaled.width() < before.width() - 40);
        // A drag from the centre moves the window 20 px to the right; the tolerance of 1 allows
        // for rounding.
        drag(overlay, scaled.centerX(), scaled.centerY(), scaled.centerX() + 20, scaled.centerY());
        assertEquals(scaled.left + 20, crop.getScreenRect().left, 1);

        activity.findViewById(R.id.cancelButton).performClick();
        idle();
        // Cancel must restore the exact rect from before the first drag.
        assertEquals(before, crop.getScreenRect());
    }

    @Test
    public void brushStrokeLandsInThePainting() {
        menu().openTool(BrushEditorTool.class);
        idle();
        Rect image = imageRect();
        // Drags from near the top-left of the image to its centre, which should end the stroke at
        // half the image width.
        drag(preview, image.left + 5, image.top + 5, image.centerX(), image.centerY());
        BrushLayerSettings brush = handler.getModel(BrushLayerSettings.class);
        List<Painting.Stroke> strokes = brush.getPainting().getStrokes();
        assertEquals(1, strokes.size());
        // The stroke keeps the brush size and colour that were set when it was drawn.
        assertEquals(brush.getSize(), strokes.get(0).brush.getSize(), 0);
        assertEquals(brush.getColor(), strokes.get(0).brush.getColor());
        // 0.5 shows that painting points are stored relative to the image width, not in view
        // pixels.
        assertEquals(0.5f, strokes.get(0).points.get(strokes.get(0).points.size() - 1).x, 0.05f);
    }

    @Test
    public void focusTapSetsTheFocusPoint() {
        menu().openTool(FocusEditorTool.class);
        idle();
        Rect image = imageRect();
        // A drag with the same start and end acts as a tap at a quarter of the image width; (w /
        // 4) / w gives the expected 0.25, and the vertical centre gives 0.5.
        drag(preview, image.left + image.width() / 4f, image.centerY(), image.left + image.width() / 4f, image.centerY());
        FocusSettings focus = handler.getModel(FocusSettings.class);
        assertEquals(0.25f, focus.getFocusX(), 0.02f);
        assertEquals(0.5f, focus.getFocusY(), 0.02f);
    }

    @Test
    public void frameTapSetsTheNextFrameOverTheImage() {
        menu().openTool(FrameEditorTool.class);
        idle();
        List<AbstractConfig.FrameConfigInterface> frames = handler.getModel(ImgLyConfig.class).getFrameConfigs();
        // Each tap at (100, 100) sets the next frame config in the list, the first tap giving the
        // first one; the test needs at least three configured frames.
        drag(preview, 100, 100, 100, 100);
        assertSame(frames.get(0), handler.getModel(FrameSettings.class).getFrameConfig());
        drag(preview, 100, 100, 100, 100);
        assertSame(frames.get(1), handler.getModel(FrameSettings.class).getFrameConfig());
        drag(preview, 100, 100, 100, 100);
        assertSame(frames.get(2), handler.getModel(FrameSettings.class).getFrameConfig());
        idle();
        FrameView frameView = preview.findViewById(R.id.frameView);
        // The frame view is expected to be at scale 1 once idle.
        assertEquals(1f, frameView.getScale(), 0);
        Bitmap drawn = Bitmap.createBitmap(frameView.getWidth(), frameView.getHeight(), Bitmap.Config.ARGB_8888);
        frameView.draw(new Canvas(drawn));
        Rect image = imageRect();
        // A pixel one in from the image's left edge at mid height must not be fully transparent,
        // so the frame covers the image edge.
        assertNotEquals(0, Color.alpha(drawn.getPixel(image.left + 1, image.centerY())));
    }

    @Test
    public void touchSelectsAndDragsAStickerAndOrientationTurnsThePreview() {
        // A white-on-black text sticker in the first configured font is added straight to the
        // layer list.
        StickerLayerSettings sticker = new StickerLayerSettings(new TextStickerConfig("Hi", Paint.Align.LEFT,
                handler.getModel(ImgLyConfig.class).getFontConfigs().get(0), Color.WHITE, Color.BLACK));
        // The state handler is set before the layer is added to the list.
        sticker.setStateHandler(handler);
        layers().addLayer(sticker);
        LayerContainerView container = preview.findViewById(R.id.stickerHolderView);
        // Screen x and y of the sticker centre in the container's content space, before scale and
        // translation.
        float x = sticker.createScaleContext(imageRect()).getScreenX();
        float y = sticker.createScaleContext(imageRect()).getScreenY();
        // Content to view coordinates, the reverse of the container's canvas transform: with scale
        // 0.5, translation 40 and x 100, the view x is 0.5 * 140 = 70.
        float viewX = container.getScale() * (x + container.getTranslationX());
        float viewY = container.getScale() * (y + container.getTranslationY());
        // Starting on the sticker's centre, the drag must select it and move it 30 view px to the
        // right.
        drag(preview, viewX, viewY, viewX + 30, viewY);
        assertSame(sticker, layers().getSelectedLayer());
        assertSame(TextEditorTool.Options.class, menu().getCurrentTool().getClass());
        // 30 view px are 30 / scale content px; the tolerance of 1 allows for rounding.
        assertEquals(x + 30 / container.getScale(), sticker.createScaleContext(imageRect()).getScreenX(), 1);
        activity.findViewById(R.id.cancelButton).performClick();
        // Cancel restores the position the sticker had before the drag.
        assertEquals(x, sticker.createScaleContext(imageRect()).getScreenX(), 0.01f);
        drag(preview, viewX, viewY, viewX + 30, viewY);
        // After the same drag again, accept keeps the move and returns to the tool menu.
        activity.findViewById(R.id.acceptButton).performClick();
        assertTrue(menu().getCurrentTool() instanceof EditorToolMenu);
        assertEquals(x + 30 / container.getScale(), sticker.createScaleContext(imageRect()).getScreenX(), 1);

        // A horizontal flip is expected to show as a 180 degree Y rotation of the image result
        // view.
        handler.getModel(OrientationSettings.class).setFlipHorizontal(true);
        idle();
        assertEquals(180f, preview.findViewById(R.id.imageResultView).getRotationY(), 0.5f);
        // One clockwise turn is expected to rotate the whole preview by 90 degrees.
        handler.getModel(OrientationSettings.class).rotateCw();
        idle();
        assertEquals(90f, preview.getRotation(), 0.5f);
    }

    private void typeAndDone(String text) {
        // Idling first lets the text tool put up its input field before it is looked up.
        idle();
        EditText input = activity.findViewById(R.id.textInputField);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private EditorMenuState menu() {
        return handler.getStateModel(EditorMenuState.class);
    }

    private LayerListSettings layers() {
        return handler.getModel(LayerListSettings.class);
    }

    private Rect imageRect() {
        return handler.getModel(EditorShowState.class).getImageRect();
    }

    private String mode() {
        // Reads the preview's private mode field by reflection and compares its text.
        return ReflectionHelpers.getField(preview, "mode").toString();
    }

    private static void idle() {
        // Runs the main looper tasks that fall due within one second of paused time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // DOWN at the start point, then MOVE and UP at the end point; with equal points this is a
        // tap.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // Down time and event time are both 0 for every event.
            MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x0 : x1, action == MotionEvent.ACTION_DOWN ? y0 : y1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
