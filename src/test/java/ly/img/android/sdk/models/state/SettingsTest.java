/*
 * Tests the editor's settings models. Each comes back from writeToParcel and its CREATOR with the
 * value set before, and orientation wraps into 0 to 359. The crop and sticker scale contexts clamp
 * what a gesture asks for, and the layer list keeps order, selection and edit mode together.
 * Progress events fire once per export, and output paths are built from a folder and a file name
 * prefix.
 */
package ly.img.android.sdk.models.state;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import ly.img.android.sdk.models.chunk.RelativeRect;
import ly.img.android.sdk.models.config.FontConfig;
import ly.img.android.sdk.models.config.FrameConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static StickerLayerSettings sticker(String text) {
        return new StickerLayerSettings(new TextStickerConfig(text, Paint.Align.LEFT, new FontConfig("Sans", "sans-serif"), Color.RED, 0));
    }

    /**
     * Unlike writeParcelable, writeToParcel puts no class name in, so the copy must be read with
     * the matching CREATOR directly.
     */
    private static <T extends Parcelable> T roundTrip(T settings, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void everySettingsModelSurvivesAParcel() {
        // The size survives, and a fresh brush layer still has an empty painting after the trip.
        BrushLayerSettings brush = roundTrip(new BrushLayerSettings().setSize(40), BrushLayerSettings.CREATOR);
        assertEquals(40f, brush.getSize(), 0);
        assertTrue(brush.getPainting().getStrokes().isEmpty());
        CameraSettings camera = new CameraSettings().setFileNamePrefix("x_");
        // The copy's output path must equal the original's, so a generated name is kept through
        // the parcel.
        assertEquals(camera.getOutputPath(), roundTrip(camera, CameraSettings.CREATOR).getOutputPath());
        assertEquals(0.5f, roundTrip(new ColorAdjustmentSettings().setBrightness(0.5f), ColorAdjustmentSettings.CREATOR).getBrightness(), 0);
        CropSettings crop = new CropSettings();
        // The third value is the one read back as the right edge, 0.5, after the trip.
        crop.getCropRect().setRelativeRect(new RelativeRect(RelativeRect.ZERO, RelativeRect.ZERO, new BigDecimal("0.5"), RelativeRect.ONE, RelativeRect.ONE));
        assertEquals(0.5f, roundTrip(crop, CropSettings.CREATOR).getCropRelativeRect().getRight().floatValue(), 0);
        LayerListSettings layers = new LayerListSettings().addLayer(sticker("hi"));
        layers.setSelectedLayer(layers.getLayers().get(0));
        LayerListSettings layersCopy = roundTrip(layers, LayerListSettings.CREATOR);
        StickerLayerSettings layer = (StickerLayerSettings) layersCopy.getLayers().get(0);
        assertEquals("hi", ((TextStickerConfig) layer.getConfig()).getText());
        // The selected layer comes back as the very object in the copied list, not a second copy,
        // while its runtime layer is not carried and reads null.
        assertSame(layer, layersCopy.getSelectedLayer());
        assertNull(layer.getLayer());
        assertEquals(270, roundTrip(new OrientationSettings().setRotation(270), OrientationSettings.CREATOR).getRotation());
        TextStickerConfig text = (TextStickerConfig) roundTrip(sticker("yo"), StickerLayerSettings.CREATOR).getConfig();
        assertEquals("Sans", ((FontConfig) text.getFont()).getDisplayName());
        assertEquals(Color.RED, text.getColor());

        EditorLoadSettings load = new EditorLoadSettings().setImageSource(Uri.parse("file:///none.jpg"));
        assertEquals("file:///none.jpg", roundTrip(load, EditorLoadSettings.CREATOR).getSourcePath());
        EditorSaveSettings save = new EditorSaveSettings().setFileNamePrefix("y_");
        assertEquals(save.getOutputPath(), roundTrip(save, EditorSaveSettings.CREATOR).getOutputPath());
        ImgLyConfig config = new ImgLyConfig();
        // The third default frame is carried through FrameSettings and compared by resource id.
        FrameConfig gold = (FrameConfig) config.getFrameConfigs().get(2);
        FrameConfig goldCopy = (FrameConfig) roundTrip(new FrameSettings().setFrameConfig(gold), FrameSettings.CREATOR).getFrameConfig();
        assertEquals(gold.getResourceId(), goldCopy.getResourceId());
        assertEquals(0.75f, roundTrip(new FocusSettings().setFocusPoint(0.25f, 0.75f), FocusSettings.CREATOR).getFocusY(), 0);
        ImgLyConfig configCopy = roundTrip(config, ImgLyConfig.CREATOR);
        // A default config carries five tools, a free first aspect and white as its first color.
        assertEquals(5, configCopy.getToolConfigs().size());
        assertTrue(configCopy.getAspectConfigs().get(0).isFreeAspect());
        assertEquals(Color.WHITE, configCopy.getColorConfigs().get(0).getColor());
    }

    @Test
    public void orientationStaysWithin0To359() {
        OrientationSettings orientation = new OrientationSettings();
        // Rotations wrap modulo 360 into 0..359: -90 gives 270, 450 gives 90 and -360 gives 0.
        assertEquals(270, orientation.setRotation(-90).getRotation());
        assertEquals(90, orientation.setRotation(450).getRotation());
        assertEquals(0, orientation.setRotation(-360).getRotation());
    }

    @Test
    public void cropScaleContextClampsScaleAndPosition() {
        CropSettings crop = new CropSettings();
        CropSettings.ScaleContext context = crop.createScaleContext(new Rect(0, 0, 200, 100));
        // Each gesture here reads the stage crop values before scaling and applies them to the
        // crop afterwards.
        context.getStageCropValues();
        // On the 200 by 100 image, a scale of 0.01 is raised to the smallest crop, a tenth of the
        // image or 20 by 10 px. That leaves 180 by 90 px for the crop's corner to move in, so x
        // 500 clamps to 180 and y -50 to 0.
        RectF movable = context.scaleAndTranslateTo(500, -50, 0.01f);
        assertEquals(new RectF(0, 0, 180, 90), movable);
        context.applyToCrop();
        RelativeRect rect = crop.getCropRelativeRect();
        // Once applied, 180 of 200 px becomes a left of 0.9, and the width stays at 0.1.
        assertEquals(0.9f, rect.getLeft().floatValue(), 1e-6);
        assertEquals(0f, rect.getTop().floatValue(), 1e-6);
        assertEquals(0.1f, rect.getWidth().floatValue(), 1e-6);

        context.getStageCropValues();
        // A scale of 5 is capped at the whole image, which pins the crop to left 0 and full size.
        context.scaleAndTranslateTo(100, 50, 5f);
        context.applyToCrop();
        rect = crop.getCropRelativeRect();
        assertEquals(0f, rect.getLeft().floatValue(), 1e-6);
        assertEquals(1f, rect.getWidth().floatValue(), 1e-6);
        assertEquals(1f, rect.getHeight().floatValue(), 1e-6);
    }

    @Test
    public void stickerScaleContextMapsScreenAndClampsScaleOnRead() {
        StickerLayerSettings sticker = sticker("a");
        StickerLayerSettings.ScaleContext context = sticker.createScaleContext(new Rect(100, 0, 500, 600));
        // On the stage spanning x 100 to 500 and y 0 to 600, a screen size of 300 against the 600
        // px height gives a scale of 0.5, and the position reads back as given.
        context.applyTransform(300, 150, 45, 300);
        assertEquals(0.5f, sticker.getScale().floatValue(), 1e-6);
        assertEquals(300f, context.getScreenX(), 1e-3);
        assertEquals(150f, context.getScreenY(), 1e-3);
        assertEquals(300f, context.getScreenScale(), 1e-3);
        context.applyTransform(300, 150, 45, 1200);
        // 1200 asks for a scale of 2, yet it reads back as 900, which is 1.5 times the 600 px
        // height.
        assertEquals(900f, context.getScreenScale(), 1e-3);
        context.applyTransform(300, 150, 45, 6);
        // 6 px would be 0.01, below the 0.05 floor the scale reads back as.
        assertEquals(0.05f, sticker.getScale().floatValue(), 1e-6);
    }

    @Test
    public void layerListAddsBringsToFrontSelectsAndRemoves() {
        StickerLayerSettings a = sticker("a");
        StickerLayerSettings b = sticker("b");
        LayerListSettings layers = new LayerListSettings().addLayer(a).addLayer(b);
        layers.bringToFront(a);
        // Bringing a to the front moves it behind b, to the end of the list.
        assertEquals(List.of(b, a), layers.getLayers());
        layers.setSelectedLayer(a);
        // Selecting a layer puts it in edit mode and takes edit mode from the one selected before.
        assertTrue(a.isEditMode());
        layers.setSelectedLayer(b);
        assertFalse(a.isEditMode());
        assertTrue(b.isEditMode());
        layers.removeLayer(b);
        // Removing the selected layer clears the selection and its edit mode.
        assertNull(layers.getSelectedLayer());
        assertFalse(b.isEditMode());
        assertEquals(List.of(a), layers.getLayers());
    }

    /**
     * Counts how often the handler calls each method marked for ProgressState events 2 and 3.
     */
    static class ProgressListener {
        int starts, finishes;

        @OnStateEvent(model = ProgressState.class, event = 2)
        void start() {
            starts++;
        }

        @OnStateEvent(model = ProgressState.class, event = 3)
        void finish() {
            finishes++;
        }
    }

    @Test
    public void progressStartsAndFinishesOnce() {
        StateHandler handler = StateHandler.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()));
        ProgressListener listener = new ProgressListener();
        handler.registerListener(listener);
        ProgressState progress = handler.getModel(ProgressState.class);
        // Starting and finishing twice each must still call each listener method only once.
        progress.startExport();
        progress.startExport();
        progress.updateProgress(0, 1, 4);
        // updateProgress(0, 1, 4) reports 1 within 0..4, which is a quarter.
        assertEquals(0.25f, progress.getProgress(), 1e-6);
        progress.finishExport();
        progress.finishExport();
        assertEquals(1, listener.starts);
        assertEquals(1, listener.finishes);
        assertFalse(progress.isExporting());
        assertEquals(0f, progress.getProgress(), 0);
    }

    @Test
    public void outputPathComesFromDirectoryAndPrefix() {
        // The expected path is DCIM under the storage that TestApplication sets up, then ImgLy and
        // the prefix.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/ImgLy/result_";
        CameraSettings camera = new CameraSettings().setOutputFile(Directory.DCIM, "ImgLy").setFileNamePrefix("result_");
        // The name must be the prefix, digits and .jpg, and a second read must give the same path
        // rather than a new name.
        assertTrue(camera.getOutputPath(), camera.getOutputPath().matches(dir + "\\d+\\.jpg"));
        assertEquals(camera.getOutputPath(), camera.getOutputPath());
        EditorSaveSettings save = new EditorSaveSettings().setOutputFile(Directory.DCIM, "ImgLy").setFileNamePrefix("result_");
        assertTrue(save.getOutputPath(), save.getOutputPath().matches(dir + "\\d+\\.jpg"));
    }
}
