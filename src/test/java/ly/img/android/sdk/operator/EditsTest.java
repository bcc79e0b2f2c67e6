/*
 * Checks single edits end to end: each test opens MainActivity2 on a generated photo, changes one
 * model through the activity's StateHandler, then save exports and decodes the file at
 * MainActivity2.imagePath. open builds a fresh activity before every test and clean deletes that
 * output after it, so no test reads another's result.
 */
package ly.img.android.sdk.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.velvoro.camerabeauty.photomakeup.MainActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import ly.img.android.sdk.brush.models.Brush;
import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.models.chunk.RelativeRect;
import ly.img.android.sdk.models.state.BrushLayerSettings;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.ImgLyConfig;
import ly.img.android.sdk.models.state.OrientationSettings;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.StateHandler;

/** Each edit made in the editor is in the saved image of a 200x100 photo, left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
public class EditsTest {
    /**
     * Handler of the activity built in open; replaced before each test.
     */
    private StateHandler handler;

    /** Writes the 200x100 photo, left half red, right half blue. */
    static Uri photo() throws IOException {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0 to 99 of the 200, all 100 rows, so red and blue meet at x = 100.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        // Same file name on every call, so each call overwrites the previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Loose thresholds instead of exact colours, so filtered, scaled or compressed pixels still
     * count; green is not checked.
     */
    static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 50;
    }

    @Before
    public void open() throws IOException {
        // setup runs the activity lifecycle with the photo's file URI as the intent data.
        handler = StateHandler.getInstance(Robolectric.buildActivity(MainActivity2.class, new Intent().setData(photo())).setup().get());
    }

    @After
    public void clean() {
        new File(MainActivity2.imagePath).delete();
    }

    private Bitmap save() {
        // startExport alone does not write the file here; idling the main looper runs the queued
        // work, and only then is the output decoded.
        handler.getStateModel(ProgressState.class).startExport();
        shadowOf(Looper.getMainLooper()).idle();
        return BitmapFactory.decodeFile(MainActivity2.imagePath);
    }

    @Test
    public void previewFollowsColorAdjustment() {
        EditorShowState showState = handler.getModel(EditorShowState.class);
        // (50, 50) lies in the red half.
        assertTrue(isRed(showState.getPreviewImage().getPixel(50, 50)));
        handler.getModel(ColorAdjustmentSettings.class).setBrightness(0.3f);
        // The red pixel starts with green 0, so green above 60 shows brightness reaches the
        // preview without saving.
        assertTrue(Color.green(showState.getPreviewImage().getPixel(50, 50)) > 60);
    }

    @Test
    public void cropToLeftHalfHalvesWidth() {
        // Width 0.5 of 200 keeps 100 columns over the full 100 rows, so the result is 100x100 and
        // (95, 50) sits in the red half near the crop's right edge.
        handler.getModel(CropSettings.class).getCropRect().setRelativeRect(new RelativeRect(
                RelativeRect.ZERO, RelativeRect.ZERO, new BigDecimal("0.5"), RelativeRect.ONE, new BigDecimal(2)));
        Bitmap saved = save();
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertTrue(isRed(saved.getPixel(95, 50)));
    }

    @Test
    public void rotationSwapsWidthAndHeight() {
        // Rotating 200x100 by 90 gives 100x200; the asserts expect the red half at the top and the
        // blue half below.
        handler.getModel(OrientationSettings.class).setRotation(90);
        Bitmap saved = save();
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(isRed(saved.getPixel(50, 50)));
        assertTrue(Color.blue(saved.getPixel(50, 150)) > 200 && Color.red(saved.getPixel(50, 150)) < 50);
    }

    @Test
    public void brightnessLightens() {
        handler.getModel(ColorAdjustmentSettings.class).setBrightness(0.3f);
        int pixel = save().getPixel(50, 50);
        // Red stays near its maximum while green and blue rise from 0 past 60.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) > 60 && Color.blue(pixel) > 60);
    }

    @Test
    public void brushStrokeIsDrawn() {
        Painting painting = handler.getModel(BrushLayerSettings.class).getPainting();
        painting.startStroke(new Brush(100, 1, Color.GREEN));
        // Relative point (0.25, 0.5) maps to pixel (50, 50) of the 200x100 photo.
        painting.addPoint(0.25f, 0.5f);
        painting.endStroke();
        Bitmap saved = save();
        assertTrue(Color.green(saved.getPixel(50, 50)) > 200);
        // (50, 10) lies 40 pixels above the stroke's point and stays red, so the stroke does not
        // cover it.
        assertTrue(isRed(saved.getPixel(50, 10)));
    }

    @Test
    public void frameCoversBorder() {
        // Uses the frame config at index 1 of the config's list.
        handler.getModel(FrameSettings.class).setFrameConfig(handler.getModel(ImgLyConfig.class).getFrameConfigs().get(1));
        Bitmap saved = save();
        // Corner (1, 1) is no longer red, so the frame covers it, while the centre (50, 50) keeps
        // the photo.
        assertTrue(!isRed(saved.getPixel(1, 1)));
        assertTrue(isRed(saved.getPixel(50, 50)));
    }

    @Test
    public void focusBlursFarPixelsOnly() {
        // Focus at (0.5, 0) is pixel (100, 0), top centre; (96, 2) lies beside it and keeps its
        // red, while (96, 97) is far below and near the colour boundary, so blur mixes in blue
        // above 60.
        handler.getModel(FocusSettings.class).setFocusPoint(0.5f, 0f);
        Bitmap saved = save();
        assertTrue(isRed(saved.getPixel(96, 2)));
        assertTrue(Color.blue(saved.getPixel(96, 97)) > 60);
    }
}
